/*
 * Reads all bytes behind a content Uri through the content resolver and returns them as a String,
 * giving "" for a null Uri or any failure.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

    private static final String TAG = "FileUtils";

    public static String read(Context context, Uri uri) {

        if (uri == null) {
            return "";
        }

        // Try-with-resources closes both the descriptor and the stream on every path, including
        // exceptions.
        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
             FileInputStream fs = new FileInputStream(descriptor.getFileDescriptor())) {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            byte[] byteArray = new byte[1024];
            int count;
            while ((count = fs.read(byteArray)) != -1) {
                stream.write(byteArray, 0, count);
            }
            stream.close();
            fs.close();

            // The bytes are decoded with the platform default charset.
            return stream.toString();
        } catch (IOException e) {
            // Errors are only logged; the caller sees "".
            LogX.e(TAG, "e=" + e);
        } catch (Exception e) {
            LogX.e(TAG, "e=" + e);
        }
        return "";
    }
}
