// Stand-in for the header-plus-payload body of a message the app sends to the speaker.
package com.baidu.duer.smartmate.protocol.dlp.bean;

import com.google.gson.JsonObject;

public class ToServerPayload {
    private Header header;
    private JsonObject payload;

    public ToServerPayload(Header header, JsonObject payload) {
        this.header = header;
        this.payload = payload;
    }

    public Header getHeader() {
        return header;
    }

    public JsonObject getPayload() {
        return payload;
    }
}
