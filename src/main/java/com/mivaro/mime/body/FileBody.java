/*
 * Streams a file's bytes as a binary content body with MIME type application/octet-stream,
 * reporting the file's name and current length.
 */
package com.mivaro.mime.body;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileBody
  extends AbstractContentBody
{
  private final File file;
  private final String fileName;
  private final String charset;

  public FileBody(File file)
  {
    // Reaches the two-argument constructor through the char and byte overloads, passing the fixed
    // MIME type.
    this(file, "application/octet-stream", (char)0);
  }

  private FileBody(File file, String mimeType, char c)
  {
    this(file, mimeType, (byte)0);
  }

  private FileBody(File file, String mimeType, byte b)
  {
    this(file, mimeType);
  }

  private FileBody(File file, String mimeType) {
    super(mimeType);
    // super runs before this check, so the MIME type is validated first and a null file is
    // rejected here.
    if (file == null) {
      throw new IllegalArgumentException("File may not be null");
    }
    this.file = file;
    this.fileName = file.getName();
    // The charset stays null for every instance.
    this.charset = null;
  }

  @Override
  public final void writeTo(OutputStream outstream)
  {
    if (outstream == null) {
      throw new IllegalArgumentException("Output stream may not be null");
    }
    try {
      InputStream in = new FileInputStream(this.file);
      // Copies in 4096-byte chunks until read returns -1, then flushes; the input is closed in
      // finally even on failure, while the caller's stream is left open.
      try {
        byte[] tmp = new byte[4096];
        int l;
        while ((l = in.read(tmp)) != -1)
          outstream.write(tmp, 0, l);
        outstream.flush();
      } finally {
        in.close();
      }
    } catch (IOException e) {
      // rethrows I/O errors without declaring them
      throw sneakyThrow(e);
    }
  }

  @Override
  public final String getFilename()
  {
    return this.fileName;
  }

  @Override
  public final String getCharset()
  {
    return this.charset;
  }

  @Override
  public final String getTransferEncoding()
  {
    return "binary";
  }

  @Override
  public final long getContentLength()
  {
    // Read from the file system on each call, so it reflects the current size, and File.length
    // gives 0 for a missing file.
    return this.file.length();
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
