/*
 * Encrypts a string with AES under a key the caller supplies and returns Base64 text; one shared
 * instance with no state serves every caller.
 */
package com.mivaro.statistics.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of upload values with a one-time key (the result in Base64).
 */
public final class AesCipher {

    private static final AesCipher INSTANCE = new AesCipher();

    private AesCipher() {
    }

    public static AesCipher getInstance() {
        return INSTANCE;
    }

    public String encrypt(String value, String key) throws Exception {
        // A fresh Cipher on each call keeps the shared instance free of state.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        // A null value is encrypted as the empty string.
        byte[] out = cipher.doFinal((value == null ? "" : value).getBytes("UTF-8"));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
