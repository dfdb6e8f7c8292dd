package com.mivaro.odin;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.odin.utils.DataUtil;
import com.mivaro.odin.utils.DeviceUtil;

/**
 * The device's ODIN (see DeviceUtil.getDeviceInfo): init works it out and keeps it on the device
 * when none is kept yet, clearOdin forgets it.
 */
public class Odin {

    private static String sEnv = "prd";

    public static void setEnv(String env) {
        sEnv = env;
    }

    public static void init(Context context) {
        if (TextUtils.isEmpty(DataUtil.getLocalOdin(context))) {
            DataUtil.saveLocalOdin(context, DeviceUtil.getDeviceInfo(context));
        }
    }

    public static void clearOdin(Context context) {
        DataUtil.clearLocalOdin(context);
    }
}
