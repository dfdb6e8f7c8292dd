/*
 * Serializable wrapper whose DataBean pairs a list of CategoryListBean with a list of
 * TopicListBean, so categories and topics arrive in one object. It does not extend BaseRespBean,
 * and either list may be null when absent.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 话题分类和话题列表
 */
public class TopicItemBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private List<CategoryListBean> categoryList;
        private List<TopicListBean> topicList;

        public List<CategoryListBean> getCategoryList() {
            return categoryList;
        }

        public void setCategoryList(List<CategoryListBean> categoryList) {
            this.categoryList = categoryList;
        }

        public List<TopicListBean> getTopicList() {
            return topicList;
        }

        public void setTopicList(List<TopicListBean> topicList) {
            this.topicList = topicList;
        }
    }
}
