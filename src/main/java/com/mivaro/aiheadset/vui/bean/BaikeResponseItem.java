/*
 * Reply of type BAIKE holding its data as raw JSON text; built without arguments, content stays
 * null until setContent runs, and nothing here parses it.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 百科响应，content为百科信息的JSON
 */
public class BaikeResponseItem extends BaseResponseItem {

    private String content;

    public BaikeResponseItem() {
        super(ResponseType.BAIKE);
    }

    public BaikeResponseItem(String content) {
        super(ResponseType.BAIKE);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
