/*
 * Listens for notifications posted on the device and rebroadcasts each one inside this app as the
 * receiver-notification action, but only while a Bluetooth accessory other than a BT_SOUNDBOX is
 * connected. The broadcast carries the posting package name and a title-plus-text string. The
 * static isRunning check and the private ensureCollectorRunning both scan the running services for
 * this component in the current process. If it is absent they call requestRebind, which toggles
 * the component's enabled state so the system binds the listener again.
 */
package com.mivaro.aiheadset.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;

import java.util.List;

@SuppressLint("OverrideAbstract")
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class InfoNotificationService extends NotificationListenerService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
            Log.i("InfoNotification", "onNotificationPosted");
        // Returns early when no device is connected or the connected one is a BT_SOUNDBOX;
        // short-circuit evaluation means getCurrentDevice() is only called when a device is
        // connected.
        if (!BluetoothDeviceManager.getInstance().isDeviceConnected()||BluetoothDeviceManager.getInstance().getCurrentDevice().getDeviceType() == MobileAccessoryDevice.DeviceType.BT_SOUNDBOX) {
            Log.i("InfoNotification", "is connected to earphone: "+BluetoothDeviceManager.getInstance().isDeviceConnected());
            return;
        }
        String packageName = notification.getPackageName();
        Notification notification1 =notification.getNotification();
        // Notification.extras exists from KitKat on, so on older releases the notification is
        // dropped without a broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
           Intent sendIntent = new Intent();
            sendIntent.setAction("com.mivaro.ailabs.soundbox.action.RECEIVER_NOTIFICATION");
            // Restricting the broadcast to this package keeps it inside the app's own receivers.
            sendIntent.setPackage(getPackageName());
            Bundle extras =  notification1.extras;
            Log.i("InfoNotification", "title-----" + extras.getCharSequence(Notification.EXTRA_TITLE));
            Log.i("InfoNotification", "内容-----" + extras.getCharSequence(Notification.EXTRA_TEXT));
            sendIntent.putExtra("packageName", packageName);
            // Title and text are joined with a full-width comma, and a missing value is
            // concatenated as the string null: title Hi with no text gives Hi，null.
            sendIntent.putExtra("text",extras.getCharSequence(Notification.EXTRA_TITLE)+"，"+ extras.getCharSequence(Notification.EXTRA_TEXT));
            sendBroadcast(sendIntent);
        }

    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Log.i("InfoNotification", "已连接------");
    }

    /**
     * Matches on both component and pid, so a listener running in another process does not count;
     * a false result also triggers requestRebind as a side effect.
     */
    public static boolean isRunning(Context context) {
        ComponentName cn = new ComponentName(context,InfoNotificationService.class);

        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = am != null ?am.getRunningServices(Integer.MAX_VALUE):null;

        if (list == null) {
            return false;
        }

        boolean isRunning = false;
        for (ActivityManager.RunningServiceInfo info : list) {
            if (info.service.equals(cn) && info.pid == android.os.Process.myPid()) { //当前服务依然存在
                isRunning = true;
            }
        }

        if (!isRunning) { //如果服务不存在了
           requestRebind(context);
        }
        return isRunning;
    }
    /**
     * Same check as isRunning, but it uses this service as the context for the component and the
     * ActivityManager, and returns nothing.
     */
    private void ensureCollectorRunning(Context context) {
        ComponentName collectorComponent = new ComponentName(this, InfoNotificationService.class);

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null) {
            return;
        }
        boolean collectorRunning = false;
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (service.service.equals(collectorComponent)) {
                if (service.pid == android.os.Process.myPid()) {
                    collectorRunning = true;
                }
            }
        }
        if (collectorRunning) {
            return;
        }
        requestRebind(context);
    }

    /**
     * 先禁用再启用组件，使service重新绑定
     */
    private static void requestRebind(Context context) {
        ComponentName componentName = new ComponentName(context, InfoNotificationService.class);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the app process alive while the component is switched off and back
        // on.
        pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not examined.
        return START_STICKY;
    }
}
