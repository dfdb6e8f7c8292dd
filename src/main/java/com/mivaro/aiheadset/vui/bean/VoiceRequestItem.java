/*
 * Voice request item; both constructors fix its type to RequestType.VOICE_REQUEST, and the content
 * can be given at construction or later through setContent.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 语音请求，content为识别出的文字
 */
public class VoiceRequestItem extends BaseRequestItem {

    private String content;

    public VoiceRequestItem() {
        super(RequestType.VOICE_REQUEST);
    }

    public VoiceRequestItem(String content) {
        super(RequestType.VOICE_REQUEST);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
