/*
 * Serializable row of a topic's discussion list that serves two kinds of row through one field:
 * getItemType returns type, so a single list can hold picture rows and comment rows. A comment row
 * carries its author, counts, praise flag and the nested replies, while a picture row needs only
 * topicImg. Replies stay as ReCommentListBean items inside their comment rather than becoming rows
 * of their own.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 话题评论 (type 2) 或话题图片 (type 1, only topicImg set), with the replies to the comment.
 */
public class TopicTalkListBean implements MultiItemEntity, Serializable {
    /**
     * Primitive with no default, so an unset row reports type 0, matching neither documented kind.
     */
    private int type;
    /**
     * Boxed Long so a row without a comment, such as a picture row, can leave it null; unboxing it
     * without a check throws NullPointerException.
     */
    private Long commentId;
    private String commentContent;
    private String userId;
    private String userName;
    private String userPic;
    private String fromUserId;
    private String fromUserName;
    private String createTime;
    /**
     * On picture rows this counter and praiseFlag simply read as 0 and false.
     */
    private int praiseCount;
    private boolean praiseFlag;
    private String topicImg;
    /**
     * Null or empty when the comment has no replies; a List keeps the replies in the order given.
     */
    private List<ReCommentListBean> reCommentList;

    /**
     * Mirrors getType, so setType is the single place that changes a row's kind.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getTopicImg() {
        return topicImg;
    }

    public void setTopicImg(String topicImg) {
        this.topicImg = topicImg;
    }

    public List<ReCommentListBean> getReCommentList() {
        return reCommentList;
    }

    public void setReCommentList(List<ReCommentListBean> reCommentList) {
        this.reCommentList = reCommentList;
    }

    /**
     * 回复; toUserId is null for a reply to the comment itself.
     */
    public static class ReCommentListBean implements Serializable {
        private String fromUserId;
        private String fromUserName;
        private String toUserId;
        private String toUserName;
        private String commentContent;

        public String getFromUserId() {
            return fromUserId;
        }

        public void setFromUserId(String fromUserId) {
            this.fromUserId = fromUserId;
        }

        public String getFromUserName() {
            return fromUserName;
        }

        public void setFromUserName(String fromUserName) {
            this.fromUserName = fromUserName;
        }

        public String getToUserId() {
            return toUserId;
        }

        public void setToUserId(String toUserId) {
            this.toUserId = toUserId;
        }

        public String getToUserName() {
            return toUserName;
        }

        public void setToUserName(String toUserName) {
            this.toUserName = toUserName;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }
    }
}
