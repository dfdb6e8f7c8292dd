/*
 * Holds one comment text with a nullable Long id and the userNum and topicId it belongs to, using
 * plain getters and setters.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.entity;

/**
 * 未发出的评论草稿（按用户和帖子）
 */
public class CommentHistoryEntity {

    private Long id;
    /**
     * The class does not enforce uniqueness, so more than one object can share the same userNum
     * and topicId.
     */
    private String userNum;
    private String topicId;
    private String content;


    public CommentHistoryEntity() {
    }

    /**
     * Parameter order is id, userNum, topicId, content, and the constructor does no checks.
     */
    public CommentHistoryEntity(Long id, String userNum, String topicId, String content) {
        this.id = id;
        this.userNum = userNum;
        this.topicId = topicId;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


}
