/*
 * Plain holder for one stored dialog message: an id, the type and sender as strings, the content
 * string and a timestamp. The all-fields constructor fills every field at once, and the empty one
 * leaves them null or 0 for the setters to fill.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 语音对话记录（数据库实体，表VUIMSG），type与from为枚举名，jsonContent为消息内容或整条消息的JSON
 */
public class VUIMsg {

    /**
     * id is a boxed Long, so unlike the primitive time it can be null.
     */
    private Long id;
    private String type;
    private String from;
    private String jsonContent;
    private long time;

    public VUIMsg(Long id, String type, String from, String jsonContent, long time) {
        this.id = id;
        this.type = type;
        this.from = from;
        this.jsonContent = jsonContent;
        this.time = time;
    }

    public VUIMsg() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
