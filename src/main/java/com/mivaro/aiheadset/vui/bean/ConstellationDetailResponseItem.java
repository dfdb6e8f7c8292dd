/*
 * Reply of type CONSTELLATION_DETAIL holding its data as raw JSON text; the no-argument
 * constructor leaves content null until setContent, and this class does not parse it.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 星座详情响应，content为星座信息的JSON
 */
public class ConstellationDetailResponseItem extends BaseResponseItem {

    private String content;

    public ConstellationDetailResponseItem() {
        super(ResponseType.CONSTELLATION_DETAIL);
    }

    public ConstellationDetailResponseItem(String content) {
        super(ResponseType.CONSTELLATION_DETAIL);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
