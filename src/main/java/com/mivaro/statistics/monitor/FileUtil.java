package com.mivaro.statistics.monitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers of the APM SDK.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** Writes text (UTF-8) to the file, replacing what it held. */
    public static void writeToFile(String text, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write((text == null ? "" : text).getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
