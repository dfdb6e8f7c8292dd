/*
 * Plain-text response item; both constructors fix its type to ResponseType.STRING, and the
 * no-argument one leaves content null until setContent is called.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 文字响应
 */
public class StringResponseItem extends BaseResponseItem {

    private String content;

    public StringResponseItem() {
        super(ResponseType.STRING);
    }

    public StringResponseItem(String content) {
        super(ResponseType.STRING);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
