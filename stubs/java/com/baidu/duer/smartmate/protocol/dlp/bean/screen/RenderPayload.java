// Stand-in for a render payload the speaker sends (its kind and its JSON).
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

import com.google.gson.Gson;

public class RenderPayload {
    private transient RenderType renderType;
    private transient String json;

    public RenderPayload(RenderType renderType, String json) {
        this.renderType = renderType;
        this.json = json;
    }

    public RenderType getRenderType() {
        return renderType;
    }

    /** The payload as JSON: the given text, or the payload's own fields. */
    public String getJson() {
        return json != null ? json : new Gson().toJson(this);
    }

    @Override
    public String toString() {
        return renderType + " " + getJson();
    }
}
