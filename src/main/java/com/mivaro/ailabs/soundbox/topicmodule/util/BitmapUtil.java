/*
 * Static helpers for preparing a picture: ratio decodes a file at reduced size, readPictureDegree
 * reads its EXIF orientation, and rotaingImageView turns a bitmap by that angle. The degree from
 * readPictureDegree can go straight into rotaingImageView, which returns its input unchanged for
 * 0.
 */
package com.mivaro.ailabs.soundbox.topicmodule.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 上传前缩放并旋正图片
 */
public class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Decodes the picture at path, sampled down so that it fits within width x height.
     */
    public static Bitmap ratio(String path, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (options.outWidth > 0 && options.outHeight > 0) {
            // Doubles the sample until both sides fit. For 4000x3000 into 800x600, 4000 needs a
            // sample of 8 (giving 500), and 3000/8 = 375 also fits, so the decode is about
            // 500x375. If the bounds could not be read, the sample stays 1.
            while ((float) options.outWidth / sample > width || (float) options.outHeight / sample > height) {
                sample *= 2;
            }
        }
        // The second pass decodes pixels with the chosen power-of-two sample; the result is null
        // if the file cannot be decoded.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The rotation the picture's EXIF data asks for: 0, 90, 180 or 270.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped or transposed orientations also fall through to 0, just as an unreadable
                // file does.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The bitmap turned by degree (the same bitmap when degree is 0 or bitmap is null).
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotating by 90 or 270 swaps the sides, so a 500x375 bitmap becomes 375x500; a new bitmap
        // is returned and the input is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
