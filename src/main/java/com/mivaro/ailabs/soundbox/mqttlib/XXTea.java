/*
 * Implements XXTEA block encryption over byte arrays and strings with a string key, plus Base64
 * wrappers. encrypt zero-pads the input to a multiple of eight bytes, packs it into little-endian
 * 32-bit words, runs btea with a positive word count, and unpacks the words. decrypt rejects
 * lengths that are not multiples of eight and runs btea with the negated count. Both directions
 * use the same byte order, so encrypt's output decrypts back to the padded input, whose trailing
 * zeros callers remove with trim.
 */
package com.mivaro.ailabs.soundbox.mqttlib;

import android.text.TextUtils;

import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.org.Base64;

import java.util.Arrays;

public class XXTea {
    private static final int DELTA = 0x9e3779b9;
    private static final int XXTEA_ALIGNMENT_BYTES = 8;

    private XXTea() {
    }

    public static String encryptBase64(String source, String key) {
        return Base64.encodeBase64String(encrypt(source, key));
    }

    /**
     * base64的字符串解密
     */
    public static String decryptBase64Str(String encrypt, String key) {
        String origin = "";
        try {
            if (TextUtils.isEmpty(encrypt)) {
                return "";
            }
            // Any failure in decoding or decryption is logged and yields an empty string.
            byte[] destr = decrypt(Base64.decodeBase64(encrypt), key);
            origin = new String(destr, "UTF-8").trim();
        } catch (Exception e) {
            LogX.e("XXTEA解密异常:", e.getMessage(), e);
        }
        return origin;
    }

    /**
     * Decrypt encryptText with key.
     *
     * @param encryptText the text to be decrypted
     * @param key         the decrypt password
     * @return the decrypted text data
     */
    public static byte[] decrypt(byte[] encryptText, String key) {
        int length = encryptText.length;

        // Ciphertext that is not a whole number of 8-byte blocks returns an empty array rather
        // than throwing; an empty input passes with n = 0 and comes back empty.
        int remainder=length%8;
        if(remainder>0){
            return new byte[0];
        }
        // n counts 32-bit words, so 16 bytes give 4 words; the negative sign passed to btea
        // selects decoding.
        int n = (length/ XXTEA_ALIGNMENT_BYTES)*2;
        // to buffer
        int[] buffer = toIntArray(encryptText);
        // decrypt
        btea(buffer, -n, toIntArray(key.getBytes()));

        byte[] temp=toByteArray(buffer);
        byte[] decryptText = Arrays.copyOf(temp, temp.length);

        return decryptText;
    }

    /**
     * Encrypt content with key.
     *
     * @param content content to be encrypted
     * @param key     the encrypt password
     * @return the encrypted content
     */
    public static byte[] encrypt(String content, String key) {
        return encrypt(content.getBytes(), key);
    }

    /**
     * Encrypt data with key.
     *
     * @param data the text to be encrypted
     * @param key  the encrypt password
     * @return the encrypted text data
     */
    public static byte[] encrypt(byte[] data, String key) {
        int length = data.length;
        // Rounds the block count up: 10 bytes give remainder 1 and n = 2 blocks, so data2 is 16
        // bytes with six trailing zeros.
        int remainder = data.length%8 > 0 ?1: 0;
        int n = length/ XXTEA_ALIGNMENT_BYTES+remainder;
        byte[] data2 = new byte[n* XXTEA_ALIGNMENT_BYTES];
        System.arraycopy(data, 0, data2, 0, data.length);

        // to buffer
        int[] buffer = toIntArray(data2);
        // encrypt
        btea(buffer, n * 2, toIntArray(key.getBytes()));
        byte[] encryptData = toByteArray(buffer);

        return encryptData;
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        // (p & 3) ^ e picks one of four key words, since & binds tighter than ^.
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
    }

    private static void btea(int[] v, int n, int[] k) {
        int y, z, sum;
        int p, rounds, e;

        if (n > 1) { /* Encoding Part */

            // Fewer words mean more rounds: 4 words give 6 + 13 = 19 rounds, and 2 words give 32.
            rounds = 6 + 52 / n;
            sum = 0;
            z = v[n - 1];
            do {
                sum += DELTA;
                e = (sum >> 2) & 3;
                for (p = 0; p < n - 1; p++) {
                    y = v[p + 1];
                    z = v[p] += mx(sum, y, z, p, e, k);
                }
                y = v[0];
                // The last word wraps around and uses v[0] as its neighbour, with p equal to n - 1
                // after the loop.
                z = v[n - 1] += mx(sum, y, z, p, e, k);
            } while (--rounds > 0);
        } else if (n < -1) { /* Decoding Part */
            n = -n;
            rounds = 6 + 52 / n;
            // Decoding starts from the sum the encoder ended on and subtracts DELTA each round
            // until it reaches zero again; int overflow wraps the same way in both directions, so
            // the round counts match.
            sum = rounds * DELTA;
            y = v[0];
            do {
                e = (sum >> 2) & 3;
                // Words are undone in reverse order, v[n-1] down to v[1], then v[0] last with p =
                // 0 after the loop.
                for (p = n - 1; p > 0; p--) {
                    z = v[p - 1];
                    y = v[p] -= mx(sum, y, z, p, e, k);
                }
                z = v[n - 1];
                y = v[0] -= mx(sum, y, z, p, e, k);
            } while ((sum -= DELTA) != 0);
        }
    }

    private static int[] toIntArray(byte[] data) {
        int[] result=null;

        // Rounds up to whole words; the missing high bytes of the last word stay zero.
        if ((data.length & 3) == 0) {
            result = new int[data.length >>> 2];
        }
        else {
            result = new int[(data.length >>> 2) + 1];
        }

        for (int i = 0, len = data.length; i < len; ++i) {
            // Byte i goes into word i / 4 at bit offset 8 * (i % 4), so the first byte is the
            // least significant.
            result[i >>> 2] |= (0x000000ff & data[i]) << ((i & 3) << 3);
        }

        return result;
    }

    private static byte[] toByteArray(int[] data) {
        return toByteArray2(data);
    }

    private static byte[] toByteArray2(int[] data) {
        byte[] results = new byte[data.length * 4];

        int index = 0;
        for (int value : data) {
            byte[] bytes = intToByteArray(value);
            // Writing bytes[3] first emits the low byte first, the inverse of toIntArray.
            results[index++] = bytes[3];
            results[index++] = bytes[2];
            results[index++] = bytes[1];
            results[index++] = bytes[0];
        }

        return results;
    }

    private static byte[] intToByteArray(int value) {
        byte[] src = new byte[4];
        src[0] = (byte) ((value >> 24) & 0xFF);
        src[1] = (byte) ((value >> 16) & 0xFF);
        src[2] = (byte) ((value >> 8) & 0xFF);
        src[3] = (byte) (value & 0xFF);
        return src;
    }


}
