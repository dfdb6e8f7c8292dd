/*
 * Puts a Service into the foreground with a notification, choosing the approach by SDK level. Up
 * to Android N it starts foreground with an empty notification under cancelId, then starts an
 * in-app service via the CANCEL_NOTIFICATION_SERVICE action with that same id as the cancelId
 * extra. Later versions go through startMyOwnForeground, which builds a titled notification under
 * id 532 and ignores cancelId.
 */
package com.mivaro.aiheadset.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class KeepServiceAliveUtils {

    public static void startKeepALiveService(Service service, int cancelId) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            service.startForeground(cancelId, new Notification.Builder(service).build());
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.CANCEL_NOTIFICATION_SERVICE");
            intent.setPackage(service.getPackageName());
            intent.putExtra("cancelId", cancelId);
            // setPackage keeps the intent within this app; the extra carries the same id just
            // passed to startForeground.
            service.startService(intent);
        } else {
            startMyOwnForeground(service);
        }
    }

    private static void startMyOwnForeground(Service service) {
        Notification notification;
        // On O and later a channel must exist before posting; IMPORTANCE_MIN with sound, lights
        // and vibration turned off keeps the notification quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "suningaiheadset_service";
            String channelName = "语音助手服务";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    channelName, NotificationManager.IMPORTANCE_MIN);
            chan.setSound(null, null);
            chan.enableLights(false);
            chan.enableVibration(false);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // This runs on every start; creating a channel with an existing id does not add a
            // duplicate.
            manager.createNotificationChannel(chan);

            // Tapping the notification opens the activity for the MAIN action string; request code
            // 0 with no flags reuses any matching PendingIntent.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(service, 0, new Intent("com.mivaro.ailabs.soundbox.action.MAIN"), 0);

            notification = new NotificationCompat.Builder(service, NOTIFICATION_CHANNEL_ID)
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setContentTitle("语音助手持续为您服务")
                    .setPriority(NotificationManager.IMPORTANCE_MIN)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            // Reached only on API 25, because N and below take the other path in
            // startKeepALiveService and O and above take the branch above.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(service, 0, new Intent("com.mivaro.ailabs.soundbox.action.MAIN"), 0);
            notification = new Notification.Builder(service)
                    .setContentTitle("语音助手持续为您服务")
                    .setContentIntent(pendingIntent)
                    .build();
        }

        // The fixed id 532 means repeated calls replace the same foreground notification.
        service.startForeground(532, notification);
    }
}
