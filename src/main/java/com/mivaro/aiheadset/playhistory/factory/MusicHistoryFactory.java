/*
 * Stores music play history in its greenDAO table, keyed by song id, for HistoryManager to call on
 * its worker thread. One lazily created instance holds the DAO from the application's session.
 * Every full query trims the table to the 200 newest rows before reporting them.
 */
package com.mivaro.aiheadset.playhistory.factory;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.db.MusicHistoryBeanDao;
import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;

import java.util.ArrayList;
import java.util.List;

class MusicHistoryFactory implements IDBAction<MusicHistoryBean> {
    private MusicHistoryBeanDao dao;
    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile IDBAction instance;
    //最多允许存储音乐数量
    private final int MAX_MUSIC_NUMBER_ALLOWED = 200;

    private MusicHistoryFactory() {
        dao = HeadsetApplication.getInstance().getAiHeadsetDaoSession().getMusicHistoryBeanDao();
    }

    static IDBAction getInstance() {
        if (instance == null) {
            synchronized (MusicHistoryFactory.class) {
                if (instance == null) {
                    instance = new MusicHistoryFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public void insert(MusicHistoryBean musicHistoryBean) {
        // The song id is the row key, so the same song saved again replaces its row rather than
        // adding a second one.
        dao.insertOrReplace(musicHistoryBean);

    }

    @Override
    public void delete(MusicHistoryBean musicHistoryBean) {
        dao.deleteByKey(musicHistoryBean.getSongId());
    }

    @Override
    public void deleteList(List<MusicHistoryBean> list) {
        for (MusicHistoryBean musicHistoryBean : list) {
            delete(musicHistoryBean);
        }
    }

    @Override
    public void query(HistoryManager.LoadHistoryListener<MusicHistoryBean> listener) {
        if (listener != null) {
            // Newest first by Time, so positions at or past the limit hold the oldest rows.
            List<MusicHistoryBean> list = dao.queryBuilder().orderDesc(MusicHistoryBeanDao.Properties.Time).list();
            if (list != null && list.size() > 0) {
                // Example: with 230 rows, the 30 oldest (positions 200 to 229) are deleted and the
                // first 200 are reported; deletion finishes before the callback.
                if (list.size() > MAX_MUSIC_NUMBER_ALLOWED) {
                    deleteList(list.subList(MAX_MUSIC_NUMBER_ALLOWED, list.size()));
                    listener.onLoadSuccess(list.subList(0, MAX_MUSIC_NUMBER_ALLOWED));
                } else {
                    listener.onLoadSuccess(list);
                }
            } else {
                // An empty table reports failure, not an empty success.
                listener.onLoadFailed();
            }
        }
    }

    @Override
    public void queryById(int key, HistoryManager.LoadHistoryListener<MusicHistoryBean> listener) {
        if (listener != null) {
            List<MusicHistoryBean> list = new ArrayList<>();
            // At most one row can match, because the song id is the key; no match reports
            // onLoadFailed.
            MusicHistoryBean history = dao.queryBuilder().where(MusicHistoryBeanDao.Properties.SongId.eq(key)).unique();

            if (history != null) {
                list.add(history);
            }

            if (list.size() > 0) {
                listener.onLoadSuccess(list);
            } else {
                listener.onLoadFailed();
            }
        }
    }


}
