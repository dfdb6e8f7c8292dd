/*
 * Wraps the JDK's Base64: null input returns null, encoding uses the basic encoder.
 */
package com.mivaro.org;

/**
 * Base64 编解码（标准字母表，不换行）
 */
public class Base64 {

    public static String encodeBase64String(byte[] data) {
        return data == null ? null : java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * 解码时忽略空白字符
     */
    public static byte[] decodeBase64(String data) {
        // The MIME decoder is used so line-broken input still decodes.
        return data == null ? null : java.util.Base64.getMimeDecoder().decode(data);
    }
}
