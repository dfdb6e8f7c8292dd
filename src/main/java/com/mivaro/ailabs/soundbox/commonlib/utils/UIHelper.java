package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;

/**
 * 界面相关判断
 */
public class UIHelper {

    /**
     * Same connectivity check as NetWorkUtil.isNetworkConnected, exposed under a UI helper name.
     */
    public static boolean isNetworkConnected(Context context) {
        return NetWorkUtil.isNetworkConnected(context);
    }
}
