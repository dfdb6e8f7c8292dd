// Stand-in for the push SDK (com.yxpush.lib): registers a device token and reports device info to the push service at the cloud setting.
package com.yxpush.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yxpush.lib.bean.YxMessage;

public class YxMessageUtils {

    /**
     * The message a maker channel opened an activity with: the extras title, content, action,
     * actionType and actionParam, or the same names as query parameters of the intent's data.
     */
    public static YxMessage initYxMessageFromHuaWei(Context context, Intent intent) {
        return new YxMessage(read(intent, "title"), read(intent, "content"), read(intent, "action"),
                read(intent, "actionType"), read(intent, "actionParam"));
    }

    private static String read(Intent intent, String name) {
        String value = intent == null ? null : intent.getStringExtra(name);
        if (value == null && intent != null) {
            Uri data = intent.getData();
            value = data == null || data.isOpaque() ? null : data.getQueryParameter(name);
        }
        return value;
    }
}
