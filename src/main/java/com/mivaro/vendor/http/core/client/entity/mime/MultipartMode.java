package com.mivaro.vendor.http.core.client.entity.mime;

/**
 * How a multipart body writes each part's headers: STRICT writes the transfer encoding too,
 * BROWSER_COMPATIBLE only the disposition and the content type, as browsers do.
 */
public enum MultipartMode {
    STRICT,
    BROWSER_COMPATIBLE
}
