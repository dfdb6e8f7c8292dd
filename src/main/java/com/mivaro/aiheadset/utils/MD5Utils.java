/*
 * Computes MD5 digests of strings, salted strings and file contents, each turned by toHexString
 * into uppercase hexadecimal. On a missing algorithm or an I/O error the exception is printed and
 * null is returned instead of being thrown.
 */
package com.mivaro.aiheadset.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * Lookup table from a 4-bit value to its uppercase hex digit.
     */
    private static final String[] HEX_DIGITS =
            {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};

    private static String toHexString(byte[] values) {
        StringBuilder md5Str = new StringBuilder(2 * values.length);
        for (int i = 0; i < values.length; i++) {
            // Masking with 0xf0 before the unsigned shift keeps negative bytes in range: byte -1
            // (0xFF) gives index 15 twice, producing "FF".
            md5Str.append(HEX_DIGITS[(values[i] & 0xf0) >>> 4]);
            md5Str.append(HEX_DIGITS[values[i] & 0x0f]);
        }
        return md5Str.toString();
    }

    /**
     * generate md5 hex of input src
     *
     * @param src original data
     * @return hex string of md5
     */
    public static String calculateMD5(String src) {
        String md5Str = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() encodes with the platform default charset, which therefore determines the
            // digest of non-ASCII input.
            md5.update(src.getBytes());
            md5Str = toHexString(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Str;
    }

    /**
     * generate md5 hex of input src with salt
     *
     * @param src original data
     * @return hex string of md5
     */
    public static String calculateMD5(String src, String salt) {
        String md5Str = null;
        try {
            // The digest covers the salt bytes and then the src bytes; the result puts the raw
            // salt before the 16-byte digest, so a 2-byte salt gives 36 hex characters, the first
            // 4 being the salt itself.
            byte[] srcBytes = salt.getBytes();
            int saltLen = srcBytes.length;
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(srcBytes);
            md5.update(src.getBytes());
            byte[] resultBytes = md5.digest();
            byte[] buffer = new byte[resultBytes.length + saltLen];
            System.arraycopy(srcBytes, 0, buffer, 0, saltLen);
            System.arraycopy(resultBytes, 0, buffer, saltLen, resultBytes.length);
            md5Str = toHexString(buffer);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Str;
    }

    public static String calculateFileMD5(File file) {
        String md5Str = null;
        try {
            // Reads in 8 KiB chunks so a large file is never loaded whole; the finally closes the
            // stream even when a read fails.
            byte[] buffer = new byte[8192];
            int len;
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(file);
            try {
                while ((len = fis.read(buffer)) != -1) {
                    md5.update(buffer, 0, len);
                }
            } finally {
                fis.close();
            }
            md5Str = toHexString(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return md5Str;
    }
}
