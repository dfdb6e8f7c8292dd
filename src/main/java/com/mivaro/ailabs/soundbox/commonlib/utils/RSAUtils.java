/*
 * Verifies a SHA1withRSA signature over the UTF-8 bytes of a string, decoding both the X.509
 * public key and the signature from Base64.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA 验签：用 Base64 编码的公钥（X.509）校验内容的 SHA1withRSA 签名（Base64）。
 */
public class RSAUtils {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    public static boolean verify(String content, String publicKey, String sign) throws Exception {
        // A null content or signature returns false, but malformed key or Base64 text throws to
        // the caller.
        if (content == null || sign == null) {
            return false;
        }
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(keyBytes));
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(key);
        // The signer must have signed exactly these UTF-8 bytes for verify to return true.
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
    }
}
