/*
 * Turns Base64 key text into RSA keys through KeyFactory on every call, with no caching, and
 * passes them to a JCA Cipher or Signature. doFinal splits the input into the blocks the padding
 * allows and concatenates each block's output.
 */
package com.mivaro.framework.security.asymmetric.impl;

import com.mivaro.framework.security.digest.impl.Base64Coder;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with keys given as Base64 text: public keys X.509, private keys PKCS#8. Encryption is
 * RSA/ECB/PKCS1Padding in blocks, so data longer than one block is split; signatures are
 * SHA1withRSA, returned as Base64.
 */
public class RSACoder {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    public byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, getPublicKey(publicKey), data);
    }

    public byte[] decryptByPrivateKey(byte[] data, String privateKey) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, getPrivateKey(privateKey), data);
    }

    public String sign(byte[] data, String privateKey) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(getPrivateKey(privateKey));
        signature.update(data);
        return Base64Coder.encryptBase64String(signature.sign());
    }

    private static PublicKey getPublicKey(String key) throws Exception {
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(Base64Coder.decryptBase64(key)));
    }

    private static PrivateKey getPrivateKey(String key) throws Exception {
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(Base64Coder.decryptBase64(key)));
    }

    private static byte[] doFinal(int mode, Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(mode, key);
        // Modulus length in bytes, rounded up: a 2048-bit key gives (2048 + 7) / 8 = 256.
        int keyBytes = (((java.security.interfaces.RSAKey) key).getModulus().bitLength() + 7) / 8;
        // PKCS#1 v1.5 padding takes 11 bytes of each block, so plaintext blocks hold 245 bytes for
        // a 2048-bit key, while each ciphertext block is a full 256.
        int block = mode == Cipher.ENCRYPT_MODE ? keyBytes - 11 : keyBytes;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example with a 2048-bit key: 600 bytes encrypt as 245 + 245 + 110, giving 768 bytes;
        // decrypting those 768 runs three 256-byte blocks. Empty input returns an empty array.
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
