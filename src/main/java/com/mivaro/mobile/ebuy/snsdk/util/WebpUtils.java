/*
 * Loads a native library once, when the class is first used, and records whether it loaded.
 * Callers can check that flag before decoding. Decoding turns a WebP byte array into an ARGB_8888
 * Bitmap through a_2.a, and a helper drains an InputStream into a byte array that can be fed to
 * the decoder.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import android.graphics.Bitmap;

import com.google.webp.a_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class WebpUtils {
    /**
     * Set only by the static initializer. An UnsatisfiedLinkError is caught and logged rather than
     * thrown, so class loading still succeeds when the library is absent.
     */
    private static boolean isLibraryLoadSuccess;
    static {
        try {
            System.loadLibrary("");
            isLibraryLoadSuccess = true;
        } catch (UnsatisfiedLinkError e) {
            isLibraryLoadSuccess = false;
            if (SuningLog.logEnabled) {
                SuningLog.e("", e);
            }
        }
    }

    /**
     * 判断 so 库是否加载成功
     */
    public static boolean isLibraryLoadSuccess() {
        return isLibraryLoadSuccess;
    }

    /**
     * webp字节数组解码转成Bitmap对象
     */
    public static Bitmap webpToBitmap(byte[] mWebPByte) {

        // One-element arrays are passed so the call can hand back the dimensions; width[0] and
        // height[0] are read after it returns.
        int[] width = new int[1];
        int[] height = new int[1];

        byte[] bytes = a_2.a(mWebPByte, mWebPByte.length, width, height);

        // ByteBuffer is big-endian by default, so each group of four returned bytes becomes one
        // int pixel, e.g. 400 bytes give 100 pixels. Any bytes left over beyond a multiple of four
        // are dropped.
        int[] mBitmapPixels = new int[bytes.length / 4];

        ByteBuffer mByteBuffer = ByteBuffer.wrap(bytes);

        mByteBuffer.asIntBuffer().get(mBitmapPixels);

        try {
            return Bitmap.createBitmap(mBitmapPixels, width[0], height[0], Bitmap.Config.ARGB_8888);
        } catch (ArrayIndexOutOfBoundsException e) {
            // createBitmap throws this when the pixel array is shorter than width times height,
            // and the mismatch is turned into a null return.
            return null;
        }
    }

    /**
     * 把输入流转出字节数组
     */
    public static byte[] streamToBytes(InputStream inputStream) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);

        byte[] buf = new byte[1024];

        int len;

        try {
            // Loops until read returns a negative value at end of stream. An IOException stops
            // reading, but the bytes gathered so far are still returned.
            while ((len = inputStream.read(buf)) >= 0) {
                baos.write(buf, 0, len);
                baos.flush();
            }
        } catch (IOException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e("streamToBytes", e);
            }
        } finally {
            // The passed stream is always closed here, even after a read failure, so the caller
            // must not reuse it.
            try {
                inputStream.close();
            } catch (Exception e) {
                if (SuningLog.logEnabled) {
                    SuningLog.w("streamToBytes", e);
                }
            }
        }

        return baos.toByteArray();
    }
}
