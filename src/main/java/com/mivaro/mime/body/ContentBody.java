package com.mivaro.mime.body;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One part of a multipart body: its MIME type, file name, charset, transfer encoding, length and
 * content.
 */
public interface ContentBody {

    String getMimeType();

    String getFilename();

    String getCharset();

    String getTransferEncoding();

    long getContentLength();

    void writeTo(OutputStream out) throws IOException;
}
