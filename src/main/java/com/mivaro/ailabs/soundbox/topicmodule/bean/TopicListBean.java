/*
 * Serializable list row for one topic with title, counts, creation time and picture URLs. Through
 * MultiItemEntity it exposes itemType, so rows of different kinds can share one list.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 话题
 */
public class TopicListBean implements MultiItemEntity, Serializable {
    /**
     * A String here, while QzTopicList and QzTopicDetail use long ids.
     */
    private String topicId;
    private String topicTitle;
    /**
     * Counts are kept as text, so they are shown as delivered or parsed first.
     */
    private String readCount;
    private String praiseCount;
    private String createTime;
    private List<String> topicImgList;
    /**
     * Defaults to 0 until set.
     */
    private int itemType;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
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

    public List<String> getTopicImgList() {
        return topicImgList;
    }

    public void setTopicImgList(List<String> topicImgList) {
        this.topicImgList = topicImgList;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
