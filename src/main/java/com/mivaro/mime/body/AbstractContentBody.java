/*
 * Keeps a MIME type string for a content body and splits it at the first slash into type and
 * subtype.
 */
package com.mivaro.mime.body;

public abstract class AbstractContentBody
  implements ContentBody
{
  private final String mimeType;
  private final String type;
  private final String subtype;

  public AbstractContentBody(String mimeType)
  {
    if (mimeType == null) {
      throw new IllegalArgumentException("MIME type may not be null");
    }
    this.mimeType = mimeType;
    // "image/png" gives type "image" and subtype "png"; "text" gives type "text" and a null
    // subtype.
    int i = mimeType.indexOf('/');
    if (i != -1) {
      this.type = mimeType.substring(0, i);
      this.subtype = mimeType.substring(i + 1);
    } else {
      this.type = mimeType;
      this.subtype = null;
    }
  }

  @Override
  public final String getMimeType()
  {
    return this.mimeType;
  }
}
