/*
 * Data holder for one home-page topic video, with getters and setters and no logic. id is text
 * while topicId is a long, so the two are separate values. readCount, commentCount and praiseCount
 * are ints, 0 when never set. createTime is kept as a String and is not parsed here.
 */
package com.mivaro.ailabs.soundbox.bean;

/**
 * 首页专题视频
 */
public class HomeVideo {
    private String id;
    private long topicId;
    private String topicTitle;
    private String imgUrl;
    private String videoUrl;
    /**
     * Separate from imgUrl; the two image links are stored and returned independently.
     */
    private String videoImgUrl;
    private int readCount;
    private int commentCount;
    private int praiseCount;
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
