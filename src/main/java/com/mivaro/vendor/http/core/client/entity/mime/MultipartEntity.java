/*
 * Builds a multipart/form-data body from parts added in order by addPart, each a name plus a
 * ContentBody. The boundary is chosen once at construction and put into the Content-Type header;
 * writeTo then emits, for each part, a header block from partHeader, the body's bytes and a CRLF,
 * and finally the closing delimiter. getContentLength adds up the same pieces writeTo writes, and
 * getContent buffers a full writeTo in memory.
 */
package com.mivaro.vendor.http.core.client.entity.mime;

import com.mivaro.mime.body.ContentBody;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A multipart/form-data request body made of named parts (form fields and files).
 */
public class MultipartEntity extends AbstractHttpEntity {

    private static final Charset ASCII = Charset.forName("US-ASCII");
    /**
     * 64 symbols; each boundary character is drawn uniformly from them.
     */
    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final MultipartMode mode;
    private final String boundary;
    /**
     * names and bodies are parallel lists: index i of one belongs with index i of the other, which
     * addPart keeps by always appending to both.
     */
    private final List<String> names = new ArrayList<String>();
    private final List<ContentBody> bodies = new ArrayList<ContentBody>();

    /**
     * The second argument is not used.
     */
    public MultipartEntity(MultipartMode mode, byte unused) {
        // A null mode falls back to STRICT.
        this.mode = mode == null ? MultipartMode.STRICT : mode;
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        // nextInt(11) yields 0 to 10, so the boundary is 30 to 40 characters long; a draw of 4,
        // for example, gives 34.
        int count = random.nextInt(11) + 30;
        for (int i = 0; i < count; i++) {
            sb.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
        }
        this.boundary = sb.toString();
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    public void addPart(String name, ContentBody body) {
        names.add(name);
        bodies.add(body);
    }

    private byte[] partHeader(int index) {
        ContentBody body = bodies.get(index);
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(boundary).append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"").append(names.get(index)).append('"');
        if (body.getFilename() != null) {
            sb.append("; filename=\"").append(body.getFilename()).append('"');
        }
        sb.append("\r\n");
        sb.append("Content-Type: ").append(body.getMimeType());
        if (body.getCharset() != null) {
            sb.append("; charset=").append(body.getCharset());
        }
        sb.append("\r\n");
        if (mode == MultipartMode.STRICT) {
            sb.append("Content-Transfer-Encoding: ").append(body.getTransferEncoding()).append("\r\n");
        }
        sb.append("\r\n");
        // In BROWSER_COMPATIBLE mode the header block is encoded in the part's own charset when it
        // has one, otherwise in US-ASCII; STRICT always uses US-ASCII.
        Charset charset = mode == MultipartMode.BROWSER_COMPATIBLE && body.getCharset() != null
                ? Charset.forName(body.getCharset()) : ASCII;
        return sb.toString().getBytes(charset);
    }

    private byte[] closing() {
        return ("--" + boundary + "--\r\n").getBytes(ASCII);
    }

    @Override
    public boolean isRepeatable() {
        return getContentLength() >= 0;
    }

    @Override
    public long getContentLength() {
        long length = 0;
        for (int i = 0; i < bodies.size(); i++) {
            long bodyLength = bodies.get(i).getContentLength();
            // One part of unknown (negative) length makes the whole length unknown, reported as
            // -1, which also makes isRepeatable false.
            if (bodyLength < 0) {
                return -1;
            }
            // Header bytes plus body bytes plus the 2-byte CRLF that writeTo adds after each body;
            // a 100-byte header and a 5-byte body count 107.
            length += partHeader(i).length + bodyLength + 2;
        }
        return length + closing().length;
    }

    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (int i = 0; i < bodies.size(); i++) {
            out.write(partHeader(i));
            bodies.get(i).writeTo(out);
            out.write("\r\n".getBytes(ASCII));
        }
        out.write(closing());
        out.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
