/*
 * Encrypts a string under an RSA public key given as Base64 X.509 bytes and returns Base64
 * ciphertext. The one shared instance holds no state, so the key is parsed again on every call.
 */
package com.mivaro.statistics.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the server's public key (X.509, Base64), used to wrap the one-time AES key.
 */
public final class RsaCipher {

    private static final RsaCipher INSTANCE = new RsaCipher();

    private RsaCipher() {
    }

    public static RsaCipher getInstance() {
        return INSTANCE;
    }

    public String encrypt(String data, String publicKeyBase64) throws Exception {
        byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.NO_WRAP);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // With PKCS#1 padding the UTF-8 input may be at most the key's byte length minus 11, so a
        // short value such as an AES key fits; longer data makes doFinal throw to the caller.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
