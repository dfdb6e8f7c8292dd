/*
 * Forwards the connectivity check to NetWorkUtil.isNetworkConnected with no extra logic.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;

/**
 * 网络判断
 */
public class NetUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetWorkUtil.isNetworkConnected(context);
    }
}
