/*
 * Stores audio program play history in its greenDAO table, keyed by program id, for HistoryManager
 * to call on its worker thread. One lazily created instance holds the DAO from the application's
 * session. Every full query trims the table to the 100 newest rows before reporting them.
 */
package com.mivaro.aiheadset.playhistory.factory;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.db.AudioHistoryBeanDao;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;

import java.util.ArrayList;
import java.util.List;

class AudioHistoryFactory implements IDBAction<AudioHistoryBean> {
    private AudioHistoryBeanDao dao;
    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile IDBAction instance;
    //最多允许存储音频记录
    private final int MAX_AUDIO_NUMBER_ALLOWED = 100;

    private AudioHistoryFactory() {
        dao = HeadsetApplication.getInstance().getAiHeadsetDaoSession().getAudioHistoryBeanDao();
    }

    static IDBAction getInstance() {
        if (instance == null) {
            synchronized (AudioHistoryFactory.class) {
                if (instance == null) {
                    instance = new AudioHistoryFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public void insert(AudioHistoryBean audioHistoryBean) {
        // The program id is the row key, so the same program saved again replaces its row rather
        // than adding a second one.
        dao.insertOrReplace(audioHistoryBean);
    }

    @Override
    public void delete(AudioHistoryBean audioHistoryBean) {
        dao.deleteByKey(audioHistoryBean.getProgramId());
    }

    @Override
    public void deleteList(List<AudioHistoryBean> audioHistoryBeans) {
        for (AudioHistoryBean audioHistoryBean : audioHistoryBeans) {
            delete(audioHistoryBean);
        }
    }

    @Override
    public void query(HistoryManager.LoadHistoryListener<AudioHistoryBean> listener) {
        if (listener != null) {
            // Newest first by Time, so positions at or past the limit hold the oldest rows.
            List<AudioHistoryBean> list = dao.queryBuilder().orderDesc(AudioHistoryBeanDao.Properties.Time).list();

            if (list != null && list.size() > 0) {
                // Example: with 130 rows, the 30 oldest (positions 100 to 129) are deleted from
                // the table and the first 100 are reported. The deletion finishes before the
                // callback, on the calling thread.
                if (list.size() > MAX_AUDIO_NUMBER_ALLOWED) {
                    //如果大于最大允许条数，则删除后面的
                    deleteList(list.subList(MAX_AUDIO_NUMBER_ALLOWED, list.size()));
                    listener.onLoadSuccess(list.subList(0, MAX_AUDIO_NUMBER_ALLOWED));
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
    public void queryById(int key, HistoryManager.LoadHistoryListener<AudioHistoryBean> listener) {
        if (listener != null) {
            List<AudioHistoryBean> list = new ArrayList<>();
            // At most one row can match, because the program id is the key; no match reports
            // onLoadFailed.
            AudioHistoryBean history = dao.queryBuilder().where(AudioHistoryBeanDao.Properties.ProgramId.eq(key)).unique();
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
