/*
 * Started service that briefly goes foreground with a placeholder notification under the id passed
 * in the cancelId extra, then leaves foreground, cancels that notification id and stops itself
 * five seconds later. onStartCommand posts message 1 to the handler; message 1 does the removal
 * and schedules message 2; message 2 calls stopSelf. A new start within those five seconds removes
 * the pending message 2 and schedules it again, so the service lives until five seconds after the
 * last start.
 */
package com.mivaro.player.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.player.R;

public class CancelNotificationService extends Service {

    /**
     * Created during service construction, so messages are handled on the main thread's looper.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // stopForeground(true) removes the foreground notification; cancel(msg.arg1)
                    // then also clears any notification posted under that id.
                    stopForeground(true);
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(msg.arg1);
                    } else {
                        LogUtils.debug("notification is null!.");
                    }
                    // Removing before re-posting keeps a single pending stop, so repeated starts
                    // restart the five-second countdown.
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 5000);
                    break;
                case 2:
                    handler.removeMessages(2);
                    stopSelf();
                    break;
                default:
            }
            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing here.
            return false;
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("CancelNotificationService onCreate.");
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        LogUtils.debug("CancelNotificationService onStartCommand.");
        // Stays 0 when the intent is null, as on a sticky restart; then startForeground is skipped
        // and message 1 cancels id 0.
        int cancelId = 0;
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.i_biuvoice);
        Notification notification = builder.build();
        if (intent != null) {
            cancelId = intent.getIntExtra("cancelId", 0);
            // Uses the same id that message 1 later cancels, so the placeholder notification is
            // shown and then removed.
            startForeground(cancelId, notification);
        }
        // arg1 carries the id; going through the queue, the message runs only after onStartCommand
        // returns.
        Message message = Message.obtain(handler, 1, cancelId, 0);
        message.sendToTarget();
        // The default return asks the system to restart the service after it is killed, which is
        // why a null intent must be handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        // Drops a pending message 2 so stopSelf is not called on a destroyed service.
        handler.removeCallbacksAndMessages(null);
        LogUtils.debug("CancelNotificationService onDestroy.");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; returning null makes any bind attempt fail.
        return null;
    }
}
