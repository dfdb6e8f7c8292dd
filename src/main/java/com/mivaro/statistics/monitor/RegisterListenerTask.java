/*
 * Runnable posted by NetworkMonitor.register. It creates the signal-strength listener, stores it
 * and the TelephonyManager in NetworkMonitor's static fields, and starts the callbacks.
 */
package com.mivaro.statistics.monitor;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 注册监听器
 */
final class RegisterListenerTask implements Runnable {

    final Context context;

    RegisterListenerTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        NetworkMonitor.phoneStateListener = new NetworkMonitor.SignalStrengthListener();
        // The manager is stored before listen is called, so SignalStrengthListener finds it set in
        // its first callback.
        NetworkMonitor.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 开始监听信号强度
        NetworkMonitor.telephonyManager.listen(NetworkMonitor.phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }
}
