/*
 * Builds one set of the ten DAOs that share a database and an identity scope type, and hands them
 * out through getters. The constructor copies each DaoConfig from the map produced by DaoMaster,
 * gives the copy its own identity scope, builds the DAO on it with this session, and registers the
 * DAO under its entity class so the base session's generic methods can find it. clear() empties
 * all ten identity scopes at once.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.dao;

import java.util.Map;

import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BehaviorInfoBean;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageEntity;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageImage;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageLink;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageListCardItem;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.CommentHistoryEntity;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.DeviceAndVersionEntity;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.ErrorBean;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.NoticeEntity;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.VoiceMessageEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the DAO configs; each holds this session's identity scope, which
     * clear() empties.
     */
    private final DaoConfig behaviorInfoBeanDaoConfig;
    private final DaoConfig boxMessageEntityDaoConfig;
    private final DaoConfig boxMessageImageDaoConfig;
    private final DaoConfig boxMessageLinkDaoConfig;
    private final DaoConfig boxMessageListCardItemDaoConfig;
    private final DaoConfig commentHistoryEntityDaoConfig;
    private final DaoConfig deviceAndVersionEntityDaoConfig;
    private final DaoConfig errorBeanDaoConfig;
    private final DaoConfig noticeEntityDaoConfig;
    private final DaoConfig voiceMessageEntityDaoConfig;

    /**
     * One DAO per entity type, built once in the constructor and returned by the getters below.
     */
    private final BehaviorInfoBeanDao behaviorInfoBeanDao;
    private final BoxMessageEntityDao boxMessageEntityDao;
    private final BoxMessageImageDao boxMessageImageDao;
    private final BoxMessageLinkDao boxMessageLinkDao;
    private final BoxMessageListCardItemDao boxMessageListCardItemDao;
    private final CommentHistoryEntityDao commentHistoryEntityDao;
    private final DeviceAndVersionEntityDao deviceAndVersionEntityDao;
    private final ErrorBeanDao errorBeanDao;
    private final NoticeEntityDao noticeEntityDao;
    private final VoiceMessageEntityDao voiceMessageEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config and identity scope, so entities cached in one
        // session are not shared with another built from the same map; a class missing from the
        // map returns null and throws NullPointerException.
        behaviorInfoBeanDaoConfig = daoConfigMap.get(BehaviorInfoBeanDao.class).clone();
        // Must happen before the DAO is built below, because the DAO takes its identity scope from
        // the config when it is constructed.
        behaviorInfoBeanDaoConfig.initIdentityScope(type);

        boxMessageEntityDaoConfig = daoConfigMap.get(BoxMessageEntityDao.class).clone();
        boxMessageEntityDaoConfig.initIdentityScope(type);

        boxMessageImageDaoConfig = daoConfigMap.get(BoxMessageImageDao.class).clone();
        boxMessageImageDaoConfig.initIdentityScope(type);

        boxMessageLinkDaoConfig = daoConfigMap.get(BoxMessageLinkDao.class).clone();
        boxMessageLinkDaoConfig.initIdentityScope(type);

        boxMessageListCardItemDaoConfig = daoConfigMap.get(BoxMessageListCardItemDao.class).clone();
        boxMessageListCardItemDaoConfig.initIdentityScope(type);

        commentHistoryEntityDaoConfig = daoConfigMap.get(CommentHistoryEntityDao.class).clone();
        commentHistoryEntityDaoConfig.initIdentityScope(type);

        deviceAndVersionEntityDaoConfig = daoConfigMap.get(DeviceAndVersionEntityDao.class).clone();
        deviceAndVersionEntityDaoConfig.initIdentityScope(type);

        errorBeanDaoConfig = daoConfigMap.get(ErrorBeanDao.class).clone();
        errorBeanDaoConfig.initIdentityScope(type);

        noticeEntityDaoConfig = daoConfigMap.get(NoticeEntityDao.class).clone();
        noticeEntityDaoConfig.initIdentityScope(type);

        voiceMessageEntityDaoConfig = daoConfigMap.get(VoiceMessageEntityDao.class).clone();
        voiceMessageEntityDaoConfig.initIdentityScope(type);

        // Passing this session lets each DAO reach the session it belongs to.
        behaviorInfoBeanDao = new BehaviorInfoBeanDao(behaviorInfoBeanDaoConfig, this);
        boxMessageEntityDao = new BoxMessageEntityDao(boxMessageEntityDaoConfig, this);
        boxMessageImageDao = new BoxMessageImageDao(boxMessageImageDaoConfig, this);
        boxMessageLinkDao = new BoxMessageLinkDao(boxMessageLinkDaoConfig, this);
        boxMessageListCardItemDao = new BoxMessageListCardItemDao(boxMessageListCardItemDaoConfig, this);
        commentHistoryEntityDao = new CommentHistoryEntityDao(commentHistoryEntityDaoConfig, this);
        deviceAndVersionEntityDao = new DeviceAndVersionEntityDao(deviceAndVersionEntityDaoConfig, this);
        errorBeanDao = new ErrorBeanDao(errorBeanDaoConfig, this);
        noticeEntityDao = new NoticeEntityDao(noticeEntityDaoConfig, this);
        voiceMessageEntityDao = new VoiceMessageEntityDao(voiceMessageEntityDaoConfig, this);

        // Maps each entity class to its DAO so AbstractDaoSession methods taking a plain entity
        // object, such as insert or delete, find the right DAO.
        registerDao(BehaviorInfoBean.class, behaviorInfoBeanDao);
        registerDao(BoxMessageEntity.class, boxMessageEntityDao);
        registerDao(BoxMessageImage.class, boxMessageImageDao);
        registerDao(BoxMessageLink.class, boxMessageLinkDao);
        registerDao(BoxMessageListCardItem.class, boxMessageListCardItemDao);
        registerDao(CommentHistoryEntity.class, commentHistoryEntityDao);
        registerDao(DeviceAndVersionEntity.class, deviceAndVersionEntityDao);
        registerDao(ErrorBean.class, errorBeanDao);
        registerDao(NoticeEntity.class, noticeEntityDao);
        registerDao(VoiceMessageEntity.class, voiceMessageEntityDao);
    }

    /**
     * Drops all cached entities from every identity scope, so later loads read the database again
     * and return new objects; rows in the database are untouched.
     */
    public void clear() {
        behaviorInfoBeanDaoConfig.clearIdentityScope();
        boxMessageEntityDaoConfig.clearIdentityScope();
        boxMessageImageDaoConfig.clearIdentityScope();
        boxMessageLinkDaoConfig.clearIdentityScope();
        boxMessageListCardItemDaoConfig.clearIdentityScope();
        commentHistoryEntityDaoConfig.clearIdentityScope();
        deviceAndVersionEntityDaoConfig.clearIdentityScope();
        errorBeanDaoConfig.clearIdentityScope();
        noticeEntityDaoConfig.clearIdentityScope();
        voiceMessageEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the same instance on every call for the life of this session.
     */
    public BehaviorInfoBeanDao getBehaviorInfoBeanDao() {
        return behaviorInfoBeanDao;
    }

    public BoxMessageEntityDao getBoxMessageEntityDao() {
        return boxMessageEntityDao;
    }

    public BoxMessageImageDao getBoxMessageImageDao() {
        return boxMessageImageDao;
    }

    public BoxMessageLinkDao getBoxMessageLinkDao() {
        return boxMessageLinkDao;
    }

    public BoxMessageListCardItemDao getBoxMessageListCardItemDao() {
        return boxMessageListCardItemDao;
    }

    public CommentHistoryEntityDao getCommentHistoryEntityDao() {
        return commentHistoryEntityDao;
    }

    public DeviceAndVersionEntityDao getDeviceAndVersionEntityDao() {
        return deviceAndVersionEntityDao;
    }

    public ErrorBeanDao getErrorBeanDao() {
        return errorBeanDao;
    }

    public NoticeEntityDao getNoticeEntityDao() {
        return noticeEntityDao;
    }

    public VoiceMessageEntityDao getVoiceMessageEntityDao() {
        return voiceMessageEntityDao;
    }

}
