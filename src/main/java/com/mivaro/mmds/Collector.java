/*
 * Builds a Base64 JSON risk payload from fields that init sets on one shared instance.
 * getMMDS(SCENE) uses the stored Application, so before init its device info field is empty.
 */
package com.mivaro.mmds;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.mivaro.odin.utils.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Risk-control data of a request: getMMDS packs the app key, environment, scene, device traits and
 * time into Base64 JSON, which login requests send as "detect".
 */
public class Collector {

    public enum SCENE {
        LOGIN, REGISTER
    }

    private static final Collector INSTANCE = new Collector();

    private Application mApplication;
    private String mAppKey = "";
    /**
     * Defaults until init runs: an empty app key and "PRD".
     */
    private String mEnv = "PRD";

    private Collector() {
    }

    public static Collector getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appKey, String env) {
        mApplication = application;
        mAppKey = appKey;
        mEnv = env;
    }

    public String getMMDS(SCENE scene) {
        return getMMDS(mApplication, scene);
    }

    public String getMMDS(Context context, SCENE scene) {
        JSONObject detect = new JSONObject();
        try {
            detect.put("appKey", mAppKey);
            detect.put("env", mEnv);
            detect.put("scene", scene == null ? "" : scene.name());
            // A null context, as before init, sends an empty string instead of device info.
            detect.put("odin", context == null ? "" : DeviceUtil.getDeviceInfo(context));
            detect.put("model", Build.MODEL);
            detect.put("os", "android " + Build.VERSION.RELEASE);
            // Millisecond time makes each payload differ even for the same scene.
            detect.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            return "";
        }
        // NO_WRAP keeps the Base64 on one line; getBytes uses the platform default charset.
        return Base64.encodeToString(detect.toString().getBytes(), Base64.NO_WRAP);
    }
}
