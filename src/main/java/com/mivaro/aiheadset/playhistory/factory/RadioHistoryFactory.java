/*
 * Stores radio channel play history in its greenDAO table, keyed by channel id, for HistoryManager
 * to call on its worker thread. One lazily created instance holds the DAO from the application's
 * session. Every full query trims the table to the 100 newest rows before reporting them.
 */
package com.mivaro.aiheadset.playhistory.factory;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.db.RadioHistoryBeanDao;
import com.mivaro.aiheadset.playhistory.bean.RadioHistoryBean;

import java.util.ArrayList;
import java.util.List;

class RadioHistoryFactory implements IDBAction<RadioHistoryBean> {
    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile IDBAction instance;
    private RadioHistoryBeanDao dao;


    private RadioHistoryFactory() {
        dao = HeadsetApplication.getInstance().getAiHeadsetDaoSession().getRadioHistoryBeanDao();
    }

    static IDBAction getInstance() {
        if (instance == null) {
            synchronized (RadioHistoryFactory.class) {
                if (instance == null) {
                    instance = new RadioHistoryFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public void insert(RadioHistoryBean radioHistoryBean) {
        // The channel id is the row key, so the same channel saved again replaces its row rather
        // than adding a second one.
        dao.insertOrReplace(radioHistoryBean);
    }

    @Override
    public void delete(RadioHistoryBean radioHistoryBean) {
        dao.deleteByKey(radioHistoryBean.getChannelId());
    }

    @Override
    public void deleteList(List<RadioHistoryBean> list) {
        for (RadioHistoryBean radioHistoryBean : list) {
            delete(radioHistoryBean);
        }
    }

    @Override
    public void query(HistoryManager.LoadHistoryListener<RadioHistoryBean> listener) {
        if (listener != null) {
            // Newest first by Time, so positions at or past 100 hold the oldest rows.
            List<RadioHistoryBean> list = dao.queryBuilder().orderDesc(RadioHistoryBeanDao.Properties.Time).list();

            if (list != null && list.size() > 0) {
                // Example: with 120 rows, the 20 oldest (positions 100 to 119) are deleted and the
                // first 100 are reported; deletion finishes before the callback.
                if (list.size() > 100) {
                    //如果大于最大允许条数，则删除后面的
                    deleteList(list.subList(100, list.size()));
                    listener.onLoadSuccess(list.subList(0, 100));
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
    public void queryById(int key, HistoryManager.LoadHistoryListener<RadioHistoryBean> listener) {

        if (listener != null) {
            List<RadioHistoryBean> list = new ArrayList<>();
            // At most one row can match, because the channel id is the key; no match reports
            // onLoadFailed.
            RadioHistoryBean history = dao.queryBuilder().where(RadioHistoryBeanDao.Properties.ChannelId.eq(key)).unique();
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
