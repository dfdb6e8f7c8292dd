/*
 * Gives one shared manager through a lazy holder class and guards the radio SDK's setup with a
 * flag.
 */
package com.mivaro.player;

import android.content.Context;

import com.mivaro.aiheadset.utils.LogUtils;

import fm.qingting.common.android.AppContext;
import fm.qingting.qtsdk.QTSDK;

/**
 * Sets up the radio SDK once per process; QTPlayerService obtains its player from the SDK
 * afterwards.
 */
public class QTPlayerManager {

    private final String clientId = "YOUR_QINGTING_CLIENT_ID";
    private boolean isInit;

    private QTPlayerManager() {
    }

    private static class QTPlayerManagerHolder {
        private static final QTPlayerManager INSTANCE = new QTPlayerManager();
    }

    public static QTPlayerManager getInstance() {
        return QTPlayerManagerHolder.INSTANCE;
    }

    public void initQTSDK(Context context) {
        if (isInit) {
            return;
        }
        // The SDK's application context is set before QTSDK.init runs.
        AppContext.INSTANCE.setAppContext(context.getApplicationContext());
        QTSDK.init(context, clientId);
        // The flag is set only after init returns, so a call that throws leaves it false and the
        // next call retries.
        isInit = true;
        LogUtils.debug("QT SDK init");
    }
}
