/*
 * Reply of type CONSTELLATION_MATCH holding its data as raw JSON text; the no-argument constructor
 * leaves content null until setContent, and this class does not parse it.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 星座配对响应，content为配对信息的JSON
 */
public class ConstellationMatchResponseItem extends BaseResponseItem {

    private String content;

    public ConstellationMatchResponseItem() {
        super(ResponseType.CONSTELLATION_MATCH);
    }

    public ConstellationMatchResponseItem(String content) {
        super(ResponseType.CONSTELLATION_MATCH);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
