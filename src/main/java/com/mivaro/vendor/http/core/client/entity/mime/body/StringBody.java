/*
 * Holds a text form field already encoded to bytes, so its length, charset name and content are
 * fixed once built; MultipartEntity reads these getters to write the part header and count its
 * size.
 */
package com.mivaro.vendor.http.core.client.entity.mime.body;

import com.mivaro.mime.body.AbstractContentBody;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A text form field of a multipart body.
 */
public class StringBody extends AbstractContentBody {

    private final byte[] content;
    private final Charset charset;

    public StringBody(String text, Charset charset) {
        super("text/plain");
        if (text == null) {
            throw new IllegalArgumentException("Text may not be null");
        }
        // A null charset means US-ASCII; characters the chosen charset cannot encode become its
        // replacement byte.
        this.charset = charset == null ? Charset.forName("US-ASCII") : charset;
        this.content = text.getBytes(this.charset);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
        out.flush();
    }

    @Override
    public String getFilename() {
        return null;
    }

    @Override
    public String getCharset() {
        return charset.name();
    }

    @Override
    public String getTransferEncoding() {
        return "8bit";
    }

    @Override
    public long getContentLength() {
        return content.length;
    }
}
