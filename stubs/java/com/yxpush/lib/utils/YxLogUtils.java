// Stand-in for the push SDK (com.yxpush.lib): registers a device token and reports device info to the push service at the cloud setting.
package com.yxpush.lib.utils;

import android.util.Log;

public class YxLogUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
