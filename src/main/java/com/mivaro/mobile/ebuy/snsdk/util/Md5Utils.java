/*
 * Hex digests of strings and files built on java.security.MessageDigest. md5String hashes a
 * string's bytes, and if the digest algorithm is unavailable it falls back to the decimal
 * String.hashCode. getMd5ByFile memory-maps a whole file and returns null on any failure, and both
 * routes turn the digest bytes into lowercase hex through the shared bytesToHexString.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * getBytes() uses the platform default charset, so the same text can hash differently under
     * different charsets. On NoSuchAlgorithmException the result is the hashCode as a decimal
     * string, e.g. "a" gives "97", so the length of the result is not fixed.
     */
    public static String md5String(String algorithm) {
        try {
            final MessageDigest md = MessageDigest.getInstance("");
            md.update(algorithm.getBytes());
            return bytesToHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            final int hashCode = algorithm.hashCode();
            return String.valueOf(hashCode);
        }
    }

    /**
     * The whole file is mapped read-only from offset 0 to file.length() and fed to the digest in
     * one update. Any exception, including a missing file, is logged and yields null, and the
     * stream is closed in finally whether or not hashing succeeded.
     */
    public static String getMd5ByFile(File file) {
        String value = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("");
            md5.update(byteBuffer);
            value = bytesToHexString(md5.digest());
        } catch (Exception e) {
            if (SuningLog.logEnabled) {
                SuningLog.e("", e);
            }
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    if (SuningLog.logEnabled) {
                        SuningLog.e("", e);
                    }
                }
            }
        }
        return value;
    }

    /**
     * Masking with 0xFF stops negative bytes from sign-extending, so -1 becomes "ff" rather than
     * "ffffffff". Single-digit values get a leading zero, e.g. 0x0A gives "0a", so the output is
     * always two characters per input byte.
     */
    private static String bytesToHexString(byte[] algorithm) {
        StringBuilder ret = new StringBuilder();
        for (byte anAlgorithm : algorithm) {
            String hex = Integer.toHexString(anAlgorithm & 0xFF);
            if (hex.length() == 1) {
                ret.append('0');
            }
            ret.append(hex);
        }
        return ret.toString();
    }
}
