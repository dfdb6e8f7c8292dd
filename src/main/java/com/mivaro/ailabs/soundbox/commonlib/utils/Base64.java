/*
 * Wraps java.util.Base64, with the basic encoder for output and the MIME decoder for input; the
 * decoder also skips characters outside the alphabet.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

/**
 * Base64 编解码（标准字母表，不换行）
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * 解码时忽略空白字符
     */
    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
