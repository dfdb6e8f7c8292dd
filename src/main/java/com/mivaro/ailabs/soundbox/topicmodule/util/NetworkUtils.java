/*
 * Reports whether the device has a connected active network. It answers false when the context,
 * the connectivity service or the active network info is missing.
 */
package com.mivaro.ailabs.soundbox.topicmodule.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * True when a network is connected.
     */
    public static boolean isNetAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // The service is taken from the application context rather than from the caller's own
        // context.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
