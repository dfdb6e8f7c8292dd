/*
 * Starts the asynchronous device-fingerprint init and keeps its result for later token reads.
 * initDfp passes the appId and an environment mapped from LoginConfigManage's env. On success the
 * callback stores the DeviceFpInter in LoginConfigManage.dfpToken, which getDfpToken reads later;
 * failure is only logged.
 */
package com.mivaro.base.login.utils;

import android.content.Context;

import com.mivaro.base.login.manage.Env;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.fpinterface.DeviceFp;
import com.mivaro.fpinterface.DeviceFpInter;
import com.mivaro.fpinterface.FpInitCallback;

public class FpinterfaceUtils{

    private static final java.lang.String TAG="FpinterfaceUtils";

    private FpinterfaceUtils() {
    }

    /**
     * 单例初始化
     */
    public static FpinterfaceUtils getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (FpinterfaceUtils.class) {
                if (instance == null) {
                    instance = new FpinterfaceUtils();
                }
            }
        }
        return instance;
    }

    private static volatile FpinterfaceUtils instance;

    /**
     * 初始化
     */
    public void initDfp(Context context,String appId){
        DeviceFp.init(context, new FpInitCallback() {
            @Override
            public void onSuccess(DeviceFpInter fpInter) {
                LogX.e(TAG, "get new deviceId success"+" fpInter=="+fpInter.getToken());
                LoginConfigManage.getInstance().dfpToken=fpInter;
            }

            @Override
            public void onFail(String msg) {
                LogX.e(TAG, "get new deviceId fail"+" msg=="+msg);
            }
        }, appId, getEnv(), null);
    }

    private static DeviceFp.ENV getEnv() {
        // Any env other than PRE, PRD or PREN, null included, maps to SIT.
        if(Env.PRE== LoginConfigManage.getInstance().getEnv())
            return DeviceFp.ENV.PRE;
        else if(Env.PRD== LoginConfigManage.getInstance().getEnv())
            return DeviceFp.ENV.PRD;
        else if(Env.PREN== LoginConfigManage.getInstance().getEnv())
            return DeviceFp.ENV.PREN;
        else
            return DeviceFp.ENV.SIT;
    }

    public String getDfpToken() {
        String dfpToken="";
        // Returns "" until the init callback has succeeded and stored the fingerprint object.
        if(LoginConfigManage.getInstance().dfpToken != null) {
            dfpToken = LoginConfigManage.getInstance().dfpToken.getToken();
        }
        LogX.d(TAG,"getDfpToken is " + dfpToken);
        return dfpToken;
    }
}
