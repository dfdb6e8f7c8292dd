/*
 * Reads, inserts and clears BehaviorInfoBean rows through the application's greenDAO session,
 * using one shared instance. Every call catches and prints any exception instead of throwing it. A
 * database failure therefore shows up only as an empty query result or a write that is skipped
 * without notice.
 */
package com.mivaro.ailabs.soundbox.commonlib.behaviorreport.dbreport;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BehaviorInfoBean;

import java.util.ArrayList;
import java.util.List;

public class BehaviorInfoDBManager {
    private BehaviorInfoDBManager() {
    }

    public static final BehaviorInfoDBManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call. That creates the single
     * instance lazily, and the JVM's class-initialization locking guards its creation.
     */
    private static class LazyHolder {
        private static final BehaviorInfoDBManager INSTANCE = new BehaviorInfoDBManager();
    }

    public List<BehaviorInfoBean> queryBehaviorInfos() {
        List<BehaviorInfoBean> beans = null;
        try {
            beans = AiSoundboxApplication.getInstance().
                    getDaoSession().getBehaviorInfoBeanDao().queryBuilder().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The method never returns null: a failed or null query becomes an empty list.
        if (beans == null) {
            beans = new ArrayList<BehaviorInfoBean>();
        }
        return beans;
    }

    public void addBehaviorInfo(BehaviorInfoBean bean) {
        if (bean == null) {
            return;
        }
        try {
            AiSoundboxApplication.getInstance().getDaoSession().
                    getBehaviorInfoBeanDao().insert(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addBehaviorInfos(List<BehaviorInfoBean> bean) {
        if (bean == null || bean.size() == 0) {
            return;
        }
        try {
            // insertInTx writes the whole list in one transaction. A null or empty list returns
            // before the database is touched.
            AiSoundboxApplication.getInstance().getDaoSession().
                    getBehaviorInfoBeanDao().insertInTx(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            AiSoundboxApplication.getInstance().getDaoSession().
                    getBehaviorInfoBeanDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
