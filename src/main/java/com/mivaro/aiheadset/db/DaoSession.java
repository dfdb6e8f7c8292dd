/*
 * Holds one DAO per entity type, all working on the session's Database. For each DAO class, the
 * constructor clones the DaoConfig that DaoMaster registered and gives the clone an identity scope
 * of the requested type. It then builds the DAO on that clone with this session and registers the
 * DAO under its entity class, so the session's generic entity methods can find it. clear empties
 * every identity scope and leaves the database untouched.
 */
package com.mivaro.aiheadset.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.collection.bean.RadioCollection;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;
import com.mivaro.aiheadset.playhistory.bean.RadioHistoryBean;
import com.mivaro.aiheadset.vui.bean.VUIMsg;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Configs are kept as fields so that clear can reach each DAO's identity scope later.
     */
    private final DaoConfig musicCollectionDaoConfig;
    private final DaoConfig audioCollectionDaoConfig;
    private final DaoConfig radioCollectionDaoConfig;
    private final DaoConfig audioHistoryBeanDaoConfig;
    private final DaoConfig musicHistoryBeanDaoConfig;
    private final DaoConfig radioHistoryBeanDaoConfig;
    private final DaoConfig vUIMsgDaoConfig;

    private final MusicCollectionDao musicCollectionDao;
    private final AudioCollectionDao audioCollectionDao;
    private final RadioCollectionDao radioCollectionDao;
    private final AudioHistoryBeanDao audioHistoryBeanDao;
    private final MusicHistoryBeanDao musicHistoryBeanDao;
    private final RadioHistoryBeanDao radioHistoryBeanDao;
    private final VUIMsgDao vUIMsgDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // initIdentityScope acts on this session's clone rather than on the shared map entry. get
        // returns null for a DAO class that DaoMaster did not register, and clone then throws.
        musicCollectionDaoConfig = daoConfigMap.get(MusicCollectionDao.class).clone();
        // With IdentityScopeType.Session, the scope caches loaded entities by key, so repeat loads
        // return the same object.
        musicCollectionDaoConfig.initIdentityScope(type);

        audioCollectionDaoConfig = daoConfigMap.get(AudioCollectionDao.class).clone();
        audioCollectionDaoConfig.initIdentityScope(type);

        radioCollectionDaoConfig = daoConfigMap.get(RadioCollectionDao.class).clone();
        radioCollectionDaoConfig.initIdentityScope(type);

        audioHistoryBeanDaoConfig = daoConfigMap.get(AudioHistoryBeanDao.class).clone();
        audioHistoryBeanDaoConfig.initIdentityScope(type);

        musicHistoryBeanDaoConfig = daoConfigMap.get(MusicHistoryBeanDao.class).clone();
        musicHistoryBeanDaoConfig.initIdentityScope(type);

        radioHistoryBeanDaoConfig = daoConfigMap.get(RadioHistoryBeanDao.class).clone();
        radioHistoryBeanDaoConfig.initIdentityScope(type);

        vUIMsgDaoConfig = daoConfigMap.get(VUIMsgDao.class).clone();
        vUIMsgDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, and each one receives this
        // session.
        musicCollectionDao = new MusicCollectionDao(musicCollectionDaoConfig, this);
        audioCollectionDao = new AudioCollectionDao(audioCollectionDaoConfig, this);
        radioCollectionDao = new RadioCollectionDao(radioCollectionDaoConfig, this);
        audioHistoryBeanDao = new AudioHistoryBeanDao(audioHistoryBeanDaoConfig, this);
        musicHistoryBeanDao = new MusicHistoryBeanDao(musicHistoryBeanDaoConfig, this);
        radioHistoryBeanDao = new RadioHistoryBeanDao(radioHistoryBeanDaoConfig, this);
        vUIMsgDao = new VUIMsgDao(vUIMsgDaoConfig, this);

        // This entity-class-to-DAO mapping is used by the inherited methods that take an entity
        // object, such as insert or delete, to pick the right DAO.
        registerDao(MusicCollection.class, musicCollectionDao);
        registerDao(AudioCollection.class, audioCollectionDao);
        registerDao(RadioCollection.class, radioCollectionDao);
        registerDao(AudioHistoryBean.class, audioHistoryBeanDao);
        registerDao(MusicHistoryBean.class, musicHistoryBeanDao);
        registerDao(RadioHistoryBean.class, radioHistoryBeanDao);
        registerDao(VUIMsg.class, vUIMsgDao);
    }

    /**
     * Forgets cached entities in every scope, so later loads build fresh objects from the rows;
     * nothing is deleted from the database.
     */
    public void clear() {
        musicCollectionDaoConfig.clearIdentityScope();
        audioCollectionDaoConfig.clearIdentityScope();
        radioCollectionDaoConfig.clearIdentityScope();
        audioHistoryBeanDaoConfig.clearIdentityScope();
        musicHistoryBeanDaoConfig.clearIdentityScope();
        radioHistoryBeanDaoConfig.clearIdentityScope();
        vUIMsgDaoConfig.clearIdentityScope();
    }

    /**
     * The getters return the same DAO instance for the whole life of the session.
     */
    public MusicCollectionDao getMusicCollectionDao() {
        return musicCollectionDao;
    }

    public AudioCollectionDao getAudioCollectionDao() {
        return audioCollectionDao;
    }

    public RadioCollectionDao getRadioCollectionDao() {
        return radioCollectionDao;
    }

    public AudioHistoryBeanDao getAudioHistoryBeanDao() {
        return audioHistoryBeanDao;
    }

    public MusicHistoryBeanDao getMusicHistoryBeanDao() {
        return musicHistoryBeanDao;
    }

    public RadioHistoryBeanDao getRadioHistoryBeanDao() {
        return radioHistoryBeanDao;
    }

    public VUIMsgDao getVUIMsgDao() {
        return vUIMsgDao;
    }
}
