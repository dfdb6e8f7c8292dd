/*
 * Keeps unsent comment drafts in the local greenDAO database, keyed by user number and topic id.
 * One lazily created instance serves all callers, and each call fetches the DAO from the
 * application's DaoSession. Every database error is printed and swallowed, so callers see null, an
 * empty string or simply no change.
 */
package com.mivaro.ailabs.soundbox.topicmodule.util;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.CommentHistoryEntityDao;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.CommentHistoryEntity;

/**
 * 评论草稿: one unsent comment per user and topic, kept in the local database.
 */
public class CommentHistoryUtil {

    private CommentHistoryUtil() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that creation happen once, even across threads.
     */
    private static class LazyHolder {
        private static final CommentHistoryUtil INSTANCE = new CommentHistoryUtil();
    }

    public static CommentHistoryUtil getInstance() {
        return LazyHolder.INSTANCE;
    }

    private CommentHistoryEntityDao dao() {
        return AiSoundboxApplication.getInstance().getDaoSession().getCommentHistoryEntityDao();
    }

    /**
     * The draft of this user for this topic, or null.
     */
    public CommentHistoryEntity queryCommentHistory(String userNum, String topicId) {
        try {
            // String.valueOf on a String argument turns null into the text "null", the same
            // conversion insertCommentHistory applies, so a null key still matches its own draft.
            // limit(1) keeps unique from failing when several rows share a user and topic.
            return dao().queryBuilder()
                    .where(CommentHistoryEntityDao.Properties.UserNum.eq(String.valueOf(userNum)),
                            CommentHistoryEntityDao.Properties.TopicId.eq(String.valueOf(topicId)))
                    .limit(1)
                    .unique();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The draft text, or "" when there is none.
     */
    public String queryCommentHistoryContent(String userNum, String topicId) {
        CommentHistoryEntity entity = queryCommentHistory(userNum, topicId);
        if (entity == null || entity.getContent() == null) {
            return "";
        }
        return entity.getContent();
    }

    public void insertCommentHistory(String userNum, String topicId, String content) {
        CommentHistoryEntity entity = new CommentHistoryEntity();
        entity.setUserNum(String.valueOf(userNum));
        entity.setTopicId(String.valueOf(topicId));
        entity.setContent(content);
        try {
            // Always adds a new row; to change an existing draft, query it and pass it to
            // updateCommentHistory instead.
            dao().insert(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an entity obtained from queryCommentHistory, which carries the row key that update
     * and delete match on.
     */
    public void updateCommentHistory(CommentHistoryEntity entity) {
        try {
            dao().update(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteCommentHistory(CommentHistoryEntity entity) {
        try {
            dao().delete(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
