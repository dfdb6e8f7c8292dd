/*
 * Stores and reads ErrorBean rows per user through the application's greenDAO session. It uses the
 * same lazy-holder singleton and catch-and-print handling as BehaviorInfoDBManager. Queries filter
 * on the UserId column, while deleteAll clears the rows of every user.
 */
package com.mivaro.ailabs.soundbox.commonlib.behaviorreport.dbreport;

import android.text.TextUtils;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.ErrorBeanDao;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.ErrorBean;

import java.util.ArrayList;
import java.util.List;

public class ErrorInfoDBManager {

    private ErrorInfoDBManager() {
    }

    public static final ErrorInfoDBManager getInstance() {
        return ErrorInfoDBManager.LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final ErrorInfoDBManager INSTANCE = new ErrorInfoDBManager();
    }

    public List<ErrorBean> queryErrorInfos(String userId) {
        List<ErrorBean> beans = null;
        // A null or empty id is queried as "0", so a caller without an id receives the rows stored
        // under "0".
        if(TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        try {
            beans = AiSoundboxApplication.getInstance().
                    getDaoSession().getErrorBeanDao().queryBuilder()
                    .where(ErrorBeanDao.Properties.UserId.eq(userId))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A database error or a null result yields an empty list, never null.
        if (beans == null) {
            beans = new ArrayList<ErrorBean>();
        }
        return beans;
    }

    public void addErrorInfo(ErrorBean bean) {
        // Null beans are ignored. An insert failure is only printed, so the caller cannot tell
        // that it happened.
        if (bean == null) {
            return;
        }
        try {
            AiSoundboxApplication.getInstance().getDaoSession().
                    getErrorBeanDao().insert(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            AiSoundboxApplication.getInstance().getDaoSession().
                    getErrorBeanDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
