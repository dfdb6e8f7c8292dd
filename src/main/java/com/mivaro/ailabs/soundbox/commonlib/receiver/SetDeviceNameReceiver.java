/*
 * Relays a speaker-rename success broadcast to a single listener. onReceive ignores null intents
 * and empty actions and matches only the rename-success action. It then reads the new name from
 * the DEVICE_NEW_NAME extra and passes it to the listener set through setOnSuccess.
 */
package com.mivaro.ailabs.soundbox.commonlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

/**
 * 设置音响的名称的广播接收者
 */
public class SetDeviceNameReceiver extends BroadcastReceiver {
    private final static String TAG = "SetDeviceNameReceiver";

    /**
     * 成功设置音响的名称的监听
     * 注册一个广播
     */
    private SetSuccessListener listener;

    public void setOnSuccess(SetSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        LogX.d(TAG, "----logoutReceiver:action=" + action);
        if ("com.mivaro.ailabs.soundbox.setname.success".equals(action)) {
            String deviceName = intent.getStringExtra("DEVICE_NEW_NAME");
            if (listener != null) {
                // The category argument is always 0 here, and deviceName is null when the extra is
                // absent.
                listener.onSetSuccess(0, deviceName);
            }
        }
    }

    /**
     * 成功设置音响的名称的监听
     */
    public interface SetSuccessListener {
        void onSetSuccess(int category, String deviceName);
    }
}
