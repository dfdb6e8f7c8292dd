/*
 * Runs one upload: the bean's text is turned into UTF-8 bytes, gzip-compressed in memory when the
 * bean asks for it, and handed with the file name to HttpFileHelper.upload, after which the
 * listener, if one is set, hears once whether it worked.
 */
package com.mivaro.statistics.upload;

import com.mivaro.statistics.CloudytraceLogFileUploadListener;
import com.mivaro.statistics.beans.LogFileBean;
import com.mivaro.statistics.http.HttpFileHelper;
import com.mivaro.statistics.tools.Logger;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Uploads one log file (gzip-compressed when asked) and tells the listener the result.
 */
public class LogFileUploader implements Runnable {

    private final LogFileBean fileBean;
    private final CloudytraceLogFileUploadListener listener;

    public LogFileUploader(LogFileBean fileBean, CloudytraceLogFileUploadListener listener) {
        this.fileBean = fileBean;
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            // A null content becomes zero bytes instead of a NullPointerException.
            byte[] bytes = (fileBean.getContent() == null ? "" : fileBean.getContent()).getBytes("UTF-8");
            if (fileBean.isCompress()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream gz = new GZIPOutputStream(bos);
                gz.write(bytes);
                // Closing before reading the buffer is required: close writes the remaining
                // compressed data and the gzip trailer, so toByteArray would otherwise return an
                // incomplete stream.
                gz.close();
                bytes = bos.toByteArray();
            }
            success = HttpFileHelper.upload(fileBean.getFileName(), bytes);
        } catch (Exception e) {
            Logger.error("LogFileUploader", e);
        }
        if (listener != null) {
            listener.onUploadResult(success);
        }
    }
}
