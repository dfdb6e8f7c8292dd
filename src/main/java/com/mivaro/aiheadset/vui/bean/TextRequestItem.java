/*
 * Typed-text request item; both constructors fix its type to RequestType.TEXT_REQUEST, and the
 * no-argument one leaves content null until setContent is called.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 文本输入请求
 */
public class TextRequestItem extends BaseRequestItem {

    private String content;

    public TextRequestItem() {
        super(RequestType.TEXT_REQUEST);
    }

    public TextRequestItem(String content) {
        super(RequestType.TEXT_REQUEST);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
