/*
 * Reply of type CONSTELLATION_FATE holding its data as raw JSON text; the no-argument constructor
 * leaves content null until setContent, and this class does not parse it.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 星座运势响应，content为运势信息的JSON
 */
public class ConstellationFateResponseItem extends BaseResponseItem {

    private String content;

    public ConstellationFateResponseItem() {
        super(ResponseType.CONSTELLATION_FATE);
    }

    public ConstellationFateResponseItem(String content) {
        super(ResponseType.CONSTELLATION_FATE);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
