/*
 * Forwards v/i/d/w/e messages to android.util.Log only while LOG_ENABLE is true. The flag is
 * public and static, so setEnable, or a direct write, turns logging on or off for every caller at
 * once.
 */
package com.mivaro.base.login.utils;

import android.util.Log;

public class LogX extends Thread {
    public static boolean LOG_ENABLE = true;
    private static int LOG_MAXLENGTH = 2000;
    private static final String LOG_TAG = LogX.class.getSimpleName();
    public LogX() {
    }

    /**
     * Logging starts enabled.
     */
    public static  void setEnable(boolean enable){
        LOG_ENABLE = enable;
    }

    public static void v(String tag,String msg) {
        if(LOG_ENABLE){
            Log.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if(LOG_ENABLE){
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if(LOG_ENABLE){
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if(LOG_ENABLE){
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if(LOG_ENABLE){
            Log.e(tag, msg);
        }
    }

}
