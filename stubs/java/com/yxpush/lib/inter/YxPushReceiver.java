// Stand-in for the push SDK (com.yxpush.lib): registers a device token and reports device info to the push service at the cloud setting.
package com.yxpush.lib.inter;

import android.app.Notification;
import android.content.Context;

import com.yxpush.lib.bean.YxMessage;

public interface YxPushReceiver {
    void onMessageReceive(Context context, YxMessage message);

    void onNotificationClicked(Context context, YxMessage message);

    /** A custom notification for the message, or null for the default one. */
    Notification onNotification(Context context, YxMessage message);
}
