/*
 * Serializable wrapper whose DataBean holds one topic as posted: author, category, title, body,
 * creation time, share link, counters, praise flag and its pictures, both as an id string and as a
 * list. Unlike the Res classes it does not extend BaseRespBean, so data is its only mapped field.
 * The outer class and DataBean are both Serializable, so the whole object can be passed on as one
 * value.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 话题详情; topicImgIds lists the file ids of topicImgList, comma separated.
 */
public class TopicInfoBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Primitive fields read as 0 or false when absent, while String and List fields stay null.
     */
    public static class DataBean implements Serializable {
        private String userId;
        /**
         * An int, whereas QzCategory keeps categoryId as a String, so moving an id between the two
         * needs a conversion.
         */
        private int categoryId;
        private String categoryName;
        private String topicTitle;
        private String topicContent;
        private String createTime;
        private String shareUrl;
        private int readCount;
        private int praiseCount;
        private boolean praiseFlag;
        /**
         * Kept in step with topicImgList by whoever fills the bean; no method here splits or joins
         * the ids.
         */
        private String topicImgIds;
        /**
         * May be null as well as empty, so readers check both.
         */
        private List<String> topicImgList;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getTopicTitle() {
            return topicTitle;
        }

        public void setTopicTitle(String topicTitle) {
            this.topicTitle = topicTitle;
        }

        public String getTopicContent() {
            return topicContent;
        }

        public void setTopicContent(String topicContent) {
            this.topicContent = topicContent;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public int getReadCount() {
            return readCount;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public boolean isPraiseFlag() {
            return praiseFlag;
        }

        public void setPraiseFlag(boolean praiseFlag) {
            this.praiseFlag = praiseFlag;
        }

        public String getTopicImgIds() {
            return topicImgIds;
        }

        public void setTopicImgIds(String topicImgIds) {
            this.topicImgIds = topicImgIds;
        }

        public List<String> getTopicImgList() {
            return topicImgList;
        }

        public void setTopicImgList(List<String> topicImgList) {
            this.topicImgList = topicImgList;
        }
    }
}
