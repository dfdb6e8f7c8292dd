/*
 * Serializable bean for one topic's detail: id, title, share link and image, four counters and a
 * praise flag. Every numeric field is a primitive, so a value missing from the data reads as 0,
 * and praiseFlag reads as false rather than null.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import java.io.Serializable;

/**
 * 话题详情
 */
public class QzTopicDetail implements Serializable {
    /**
     * A long, the same type IncreaseTopicPlayTask.increaseTopicPlayById takes, so the id can be
     * handed over without conversion.
     */
    private long topicId;
    private String topicTitle;
    private String shareUrl;
    private String shareImgUrl;
    /**
     * The counters are int here, while QzTopicList carries the same kinds of counts as String.
     */
    private int readCount;
    private int playCount;
    private int praiseCount;
    private int commentCount;
    private boolean praiseFlag;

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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isPraiseFlag() {
        return praiseFlag;
    }

    public void setPraiseFlag(boolean praiseFlag) {
        this.praiseFlag = praiseFlag;
    }
}
