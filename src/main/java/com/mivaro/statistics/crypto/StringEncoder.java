/*
 * Turns a string into the lower-case hex of the MD5 digest of its UTF-8 bytes, or "" for null
 * input or any failure.
 */
package com.mivaro.statistics.crypto;

import java.security.MessageDigest;

/**
 * Short fixed-length fingerprints of strings (MD5, lower-case hex).
 */
public class StringEncoder {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff stops a negative byte from sign-extending, so -1 prints as ff
                // and each of the 16 bytes gives exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
