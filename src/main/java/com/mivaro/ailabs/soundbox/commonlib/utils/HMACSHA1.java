/*
 * Computes HMAC-SHA1 signatures of UTF-8 text as lowercase hex strings, and separately converts
 * byte arrays to lowercase hex.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 使用hMac_SHA1加密方法
 *
 */
public class HMACSHA1 {
    private static final String TAG = "HMACSHA1";
    private static final String MAC_NAME = "HmacSHA1";
    private static final String ENCODING = "UTF-8";

    public static String hMacSHA1Encrypt(String encryptText, String signKey) {
        String mac = null;
        // Any failure, including a null argument, is caught and logged, and the method then
        // returns null.
        try {
            Mac mac1 = Mac.getInstance(MAC_NAME);
            SecretKeySpec secret = new SecretKeySpec(signKey.getBytes(ENCODING), mac1.getAlgorithm());
            mac1.init(secret);
            byte[] digest = mac1.doFinal(encryptText.getBytes(ENCODING));
            StringBuilder stringBuilder = new StringBuilder(digest.length);
            if (digest != null && digest.length > 0) {
                for (byte b1 : digest) {
                    // Each byte gives two hex digits, and they are lowercased afterwards: byte -1
                    // gives FF, then ff, so the 20-byte digest makes 40 characters.
                    stringBuilder.append(String.format("%02X", b1));
                }
            }
            mac = stringBuilder.toString().toLowerCase();
        } catch (Exception e1) {
            LogX.e("---计算hMacSha1签名失败", e1.toString());
        }
        return mac;
    }

    public static String byte2hex(byte[] b) {
        StringBuilder hs = new StringBuilder();
        String stmp;
        for (int n = 0; b != null && n < b.length; n++) {
            // Masking with 0xFF makes byte -1 read as 255 (ff). A one-digit result such as a is
            // padded to 0a. Null input yields an empty string.
            stmp = Integer.toHexString(b[n] & 0XFF);
            if (stmp.length() == 1) hs.append('0');
            hs.append(stmp);
        }
        return hs.toString();
    }
}
