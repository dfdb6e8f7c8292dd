package com.mivaro.framework.security.digest.impl;

import android.util.Base64;

/**
 * Base64 (no line breaks) of the login encryption helpers.
 */
public class Base64Coder {

    public static String encryptBase64String(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decryptBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
