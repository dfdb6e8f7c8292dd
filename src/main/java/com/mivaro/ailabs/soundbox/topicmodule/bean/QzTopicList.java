/*
 * Serializable list row for one circle topic, carrying an image URL or a video URL with its cover
 * image, plus counts and creation time. As a MultiItemEntity it exposes itemType, so one list can
 * mix row kinds.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import java.io.Serializable;

/**
 * 圈子话题 (视频或图文); itemType 2 is a picture-and-text row
 */
public class QzTopicList implements MultiItemEntity, Serializable {
    /**
     * A long id, while TopicListBean keeps its topicId as a String.
     */
    private long topicId;
    private String topicTitle;
    private String imgUrl;
    private String videoUrl;
    private String videoImgUrl;
    /**
     * Counts are Strings, unlike the int counters of QzTopicDetail, so any arithmetic needs
     * parsing first and null is possible.
     */
    private String readCount;
    private String commentCount;
    private String praiseCount;
    private String createTime;
    /**
     * No default value: a row reads as type 0 until setItemType runs or the data supplies a value.
     */
    private int itemType;

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    public void setVideoImgUrl(String videoImgUrl) {
        this.videoImgUrl = videoImgUrl;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
