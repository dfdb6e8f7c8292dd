/*
 * Serializable bean for one topic comment: the author's name and picture, the text and the
 * creation time as delivered. As a MultiItemEntity it reports its row kind through getItemType,
 * which simply returns the itemType field.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import java.io.Serializable;

/**
 * 话题评论
 */
public class QzComment implements MultiItemEntity, Serializable {
    private String commentId;
    private String commentContent;
    private String userName;
    private String userPic;
    private String createTime;
    /** Comment rows are type 2, the one TalkItemAdapterNew registers a layout for. */
    private int itemType = 2;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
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

    /**
     * Overwrites the preset value; nothing else in the class changes itemType after construction.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
