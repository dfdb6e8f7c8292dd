/*
 * Mutable holder for one push message in the system message list: title, abstract, image url,
 * detail link and creation time, plus a numeric type.
 */
package com.mivaro.ailabs.soundbox.messagemodule.bean;

/**
 * 一条推送消息（系统消息列表的条目）。messageType 为 2 时是账单通知，messageAbstract 里是 BillOrderEntity 的 JSON。
 */
public class PushMessageEntity {
    /**
     * A boxed Long, so an absent id can be null; unboxing a null id to long throws
     * NullPointerException.
     */
    private Long id;
    /**
     * The type decides how the abstract is read; for bill notices it must be parsed as
     * BillOrderEntity JSON.
     */
    private int messageType;
    private String messageTitle;
    private String messageAbstract;
    private String imgUrl;
    private String detailUrl;
    /**
     * Kept as the raw string and not parsed here.
     */
    private String createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageAbstract() {
        return messageAbstract;
    }

    public void setMessageAbstract(String messageAbstract) {
        this.messageAbstract = messageAbstract;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
