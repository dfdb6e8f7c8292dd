package com.mivaro.aiheadset.manager;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.StringUtils;

import java.util.ArrayList;

/**
 * Singleton deciding whether to show the app update notice. The highest version already shown is
 * kept in preferences.
 */
public class AppUpdateNotificationManager {

    private String lastNotifyVersion = "";
    private String currentVersion;
    private String newVersion;
    private boolean isForceUpdate = false;
    private Context context;
    private ArrayList<AppUpdateNotificationListener> mAppUpdateNotificationListeners = new ArrayList<>();

    public static AppUpdateNotificationManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static AppUpdateNotificationManager INSTANCE = new AppUpdateNotificationManager();
    }

    private AppUpdateNotificationManager() {
    }

    /**
     * Must run before isNeedNotficationNewVersion is called with a new version set. Until then
     * currentVersion is null, and comparing with it throws NullPointerException.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        lastNotifyVersion = PreferenceUtils.getAppAlreadyNotifyVersion(this.context);
        currentVersion = ApkUtils.getAppVersionName(this.context);
    }

    public void release() {
        this.context = null;
    }

    /**
     * Only moves forward, comparing versions part by part. With "1.3.0" stored, "1.2.0" or "1.3.0" is
     * ignored and listeners are not told.
     */
    public void alreadyNotify(String version) {
        if (StringUtils.compareVersion(lastNotifyVersion, version) < 0) {
            lastNotifyVersion = version;
            PreferenceUtils.setAppAlreadyNotifyVersion(context, version);
            for (AppUpdateNotificationListener listener : mAppUpdateNotificationListeners) {
                listener.onNotificationCanceled();
            }
        }
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
        for (AppUpdateNotificationListener listener : mAppUpdateNotificationListeners) {
            listener.onNewVersionChecked();
        }
    }

    /**
     * Versions compare part by part as numbers. It is true only when the new version is
     * above the installed one and above the last notified one, for example "2.1.0" over "2.0.9".
     */
    public boolean isNeedNotficationNewVersion() {
        if (TextUtils.isEmpty(newVersion)) {
            return false;
        } else {
            //说明有新版本
            return StringUtils.compareVersion(newVersion, currentVersion) > 0
                    && (TextUtils.isEmpty(lastNotifyVersion) || StringUtils.compareVersion(newVersion, lastNotifyVersion) > 0);
        }
    }

    public boolean isNeedNotfication() {
        if (isNeedNotficationNewVersion()) {
            return true    ;
        }
        return false;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }

    /**
     * A listener equal to one already registered is not added twice.
     */
    public void registerAppUpdateNotificationListener(AppUpdateNotificationListener listener) {
        if (!mAppUpdateNotificationListeners.contains(listener)) {
            mAppUpdateNotificationListeners.add(listener);
        }
    }

    public void unregisterAppUpdateNotificationListener(AppUpdateNotificationListener listener) {
        mAppUpdateNotificationListeners.remove(listener);
    }


    public interface AppUpdateNotificationListener {

        void onNewVersionChecked();

        void onNotificationCanceled();
    }

}
