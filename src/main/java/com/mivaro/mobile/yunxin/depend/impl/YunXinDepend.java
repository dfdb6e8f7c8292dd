/*
 * Singleton bridge through which chat-library callbacks reach the app. It starts ChatService for
 * login, logout and token refresh, hands pushed-message routing to YunXinUtils, and reports
 * whether the app's process is in the foreground. init must be called with a Context first. login,
 * thirdTokenInvalid and route do nothing while the stored Context is null.
 */
package com.mivaro.mobile.yunxin.depend.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mivaro.cloud.security.TokenManager;
import com.mivaro.mobile.yunxin.depend.YunXinUtils;
import com.mivaro.mobile.yunxin.service.ChatService;
import com.mivaro.service.ebuy.service.statistics.StatisticsData;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class YunXinDepend {

    public final static String TAG = "YunXinDepend";

    private Context mContext;

    private static YunXinDepend instance = null;

    private YunXinDepend() {
    }

    public static synchronized YunXinDepend getInstance() {
        if (instance == null) {
            instance = new YunXinDepend();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the passed one, so the long-lived singleton
        // does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * login
     */
    public void login() {
        if (mContext != null) {
            Log.d(TAG, "login");
            // The "source" extra tells ChatService which action was requested, here "login".
            Intent intent = new Intent();
            intent.putExtra("source", "login");
            intent.setClass(mContext, ChatService.class);
            mContext.startService(intent);
        }
    }

    /**
     * logout
     */
    public void logout(Context context, String userId) {
        // Uses the Context passed in rather than the one from init, so logout works even before
        // init; the userId goes along as an extra.
        if (context != null) {
            Log.d(TAG, "logout = " + userId);
            Intent intent = new Intent();
            intent.putExtra("source", "logout");
            intent.putExtra("userId", userId);
            intent.setClass(context, ChatService.class);
            context.startService(intent);
        }

    }

    /**
     * thirdTokenInvalid
     */
    public void thirdTokenInvalid() {
        if (mContext != null) {
            Log.d(TAG, "thirdTokenInvalid");
            // Reports the expired token, then registers a listener. When a new token arrives, the
            // listener stores it in YunXinConfig and starts ChatService again with no source
            // extra.
            TokenManager.getInstance().notifyTokenExpired();
            TokenManager.getInstance().registerTokenListener(new TokenManager.TokenListener() {
                @Override
                public void onTokenUpdated(String s, Date date) {
                    YunXinConfig.getInstance().updateThirdToken(s);
                    Intent intent = new Intent(mContext, ChatService.class);
                    mContext.getApplicationContext().startService(intent);

                }
            });
        }
    }

    /**
     * route
     *
     * @param messageID
     * @param resultIndex
     * @param Key
     * @param Param
     */
    public void route(int messageID, String resultIndex, String Key, Bundle Param) {
        if (mContext != null) {
            // Param must be non-null here, because its toString is called for the log line before
            // routing.
            Log.d(TAG, "route source= " + messageID + " adTypeCode= " + resultIndex + " adId= " + Key + " params= " + Param.toString());
            YunXinUtils.parseMessage(mContext, messageID, resultIndex, Key, Param);
        }
    }

    /**
     * yunxinNewPushMessage
     *
     * @return
     */
    public boolean yunxinNewPushMessage(Map<String, ?> arg0) {
        return false;
    }

    /**
     * getAppIsBackground
     *
     * @return
     */
    public boolean getAppIsBackground() {
        // Needs init to have run, since mContext is passed straight to isBackground.
        return isBackground(mContext);
    }

    private boolean isBackground(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> mRunningProcesses = am.getRunningAppProcesses();
        // Only the entry whose process name equals the package name counts. Any importance other
        // than IMPORTANCE_FOREGROUND, such as a visible or service process, counts as background.
        // If no matching process is listed, the method reports foreground (false).
        for (android.app.ActivityManager.RunningAppProcessInfo mAppProcess : mRunningProcesses) {
            if (mAppProcess.processName.equals(context.getPackageName())) {
                Log.i(context.getPackageName(), "此appimportace =" +
                        mAppProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
                if (mAppProcess.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台" + mAppProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "处于前台" + mAppProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 统计 点击事件
     *
     * @param label
     */
    public void setClickEvent(String label) {
    }


    /**
     * 统计 自定义事件
     *
     * @param page
     * @param customevent
     * @param label
     */
    public void setCustomEvent(String page, String customevent, String label) {

    }

    /**
     * 统计 页面隐藏
     *
     * @param context
     * @param labels
     */
    public void setPageHidePoint(Context context, String labels) {
    }

    /**
     * 统计 被隐藏页面log
     *
     * @param context
     * @param labels
     */
    public void setPageHidePoint(Context context, StatisticsData labels) {
    }

    /**
     * 统计 错误日志
     *
     * @param context
     * @param versionName
     * @param versionCode
     * @param platform
     * @param clientType
     */
    public void statisticsErrorLog(Context context, String versionName, String versionCode, String platform, String clientType) {
    }

    /**
     * 统计 错误日志
     *
     * @param context
     * @param label
     * @param errorString
     * @param suningErrorEventType
     * @param errorCode
     * @param currentChannelCode
     */
    public void statisticsErrorLog(Context context, String label, String errorString, String suningErrorEventType, String errorCode, String currentChannelCode) {
    }
}
