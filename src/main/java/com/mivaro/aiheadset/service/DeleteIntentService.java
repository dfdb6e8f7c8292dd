/*
 * Deletes every row of the VUIMsg table through the application's DAO session each time an intent
 * arrives, ignoring the intent's action and extras; IntentService runs this on a worker thread.
 */
package com.mivaro.aiheadset.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.utils.LogUtils;

public class DeleteIntentService extends IntentService {

    public static final String name = "DeleteIntentService";

    public DeleteIntentService() {
        super(DeleteIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        LogUtils.debug("onHandleIntent");
        HeadsetApplication.getInstances().getAiHeadsetDaoSession().getVUIMsgDao().deleteAll();
    }
}
