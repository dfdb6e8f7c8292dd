/*
 * One entry of a list card, with a title, content and URL, tied to its message through
 * boxmessagelistid.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.entity;

/**
 * 音箱列表卡片的条目，以 boxmessagelistid 关联消息
 */
public class BoxMessageListCardItem {

    private Long id;
    /**
     * BoxMessageEntity.getList selects the entries whose value here equals the message's
     * messageid, so setting this value moves the entry to another message's list.
     */
    private Long boxmessagelistid;
    private String title;
    private String content;
    private String url;


    public BoxMessageListCardItem() {
    }

    /**
     * Arguments are in field order; the constructor does no checks.
     */
    public BoxMessageListCardItem(Long id, Long boxmessagelistid, String title, String content, String url) {
        this.id = id;
        this.boxmessagelistid = boxmessagelistid;
        this.title = title;
        this.content = content;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBoxmessagelistid() {
        return boxmessagelistid;
    }

    public void setBoxmessagelistid(Long boxmessagelistid) {
        this.boxmessagelistid = boxmessagelistid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
