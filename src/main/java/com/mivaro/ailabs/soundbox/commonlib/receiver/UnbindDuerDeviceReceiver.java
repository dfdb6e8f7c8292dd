/*
 * Relays an unbind-success broadcast for a Baidu smart speaker to a single listener. onReceive
 * drops null intents and empty actions and matches only the unbind-success action. It then hands
 * the device id and client id extras to the listener set through setOnUnbindDuerSuccess, which
 * replaces any earlier listener.
 */
package com.mivaro.ailabs.soundbox.commonlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

/**
 * 解绑百度智能音响设备的广播接收者
 */
public class UnbindDuerDeviceReceiver extends BroadcastReceiver {
    private final static String TAG = "UnbindDuerDeviceReceiver";

    /**
     * 成功解绑百度智能音响的监听
     */
    private UnbindDuerSuccessListener listener;

    public void setOnUnbindDuerSuccess(UnbindDuerSuccessListener listener) {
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
        LogX.d(TAG, "----UnbindDuerDevice action=" + action);
        if ("com.mivaro.ailabs.soundbox.unbind.baidu.success".equals(action)) {
            String duerDeviceId = intent.getStringExtra("UNBIND_DUER_DEVICE_ID");
            String duerClientId = intent.getStringExtra("UNBIND_DUER_DEVICE_CLIENT_ID");
            if (listener != null) {
                // Either id is null when its extra is missing, and nothing here checks them, so
                // the listener must cope with that. If no listener is set, the broadcast is only
                // logged.
                listener.onUnbindDuerDeviceSuccess(duerDeviceId, duerClientId);
            }
        }
    }

    /**
     * 成功解绑百度智能音响的监听
     */
    public interface UnbindDuerSuccessListener {
        void onUnbindDuerDeviceSuccess(String duerDeviceId, String duerClientId);
    }
}
