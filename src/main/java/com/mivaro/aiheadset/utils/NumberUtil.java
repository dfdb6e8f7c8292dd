/*
 * Text helpers: a test for the ASCII digits 0–9, and hex dumps of byte arrays that show a null
 * array as "null".
 */
package com.mivaro.aiheadset.utils;

/**
 * Digits and bytes as text.
 */
public class NumberUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static boolean isNumber(char c) {
        return c >= '0' && c <= '9';
    }

    public static String byteArrayToHexString(byte[] data) {
        return data == null ? "null" : byteArrayToHexString(data, data.length);
    }

    /**
     * The first length bytes as "0A 1B ...".
     */
    public static String byteArrayToHexString(byte[] data, int length) {
        if (data == null) {
            return "null";
        }
        // A length beyond the array is cut to its size, so byteArrayToHexString(data, 100) on 3
        // bytes prints 3.
        int count = Math.min(length, data.length);
        StringBuilder sb = new StringBuilder(count * 3);
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // The mask drops the sign bits that shift brings in: byte -85 (0xAB) shifts to -6,
            // which masks to 10 for 'A', and its low nibble is 11 for 'B', giving "AB".
            sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
        }
        return sb.toString();
    }
}
