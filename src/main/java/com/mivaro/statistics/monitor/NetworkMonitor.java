/*
 * Static registry for connectivity and signal-strength listening, plus broadcasts between
 * processes. register installs a connectivity receiver whose handling stays off until
 * EnableNetworkTask runs one second later, and it posts RegisterListenerTask to attach a
 * signal-strength listener. unregister undoes both and nulls the fields, so register can install
 * them again. Subprocesses send a package-scoped broadcast carrying their pid, and the receiver
 * registered in the non-subprocess turns it into a full data send.
 */
package com.mivaro.statistics.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.mivaro.maa.GlobalContext;
import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.tools.Logger;

public final class NetworkMonitor {

    private static ConnectivityReceiver connectivityReceiver;// 连接广播

    static PhoneStateListener phoneStateListener;// 手机状态侦听器

    static TelephonyManager telephonyManager;

    // 是否开始监听
    static boolean listening;

    /**
     * 注册
     */
    public static void register(Context context) {
        try {
            if (connectivityReceiver == null) {
                // listening is cleared before registering, so any connectivity broadcast in the
                // first second, including one delivered on registration, is ignored until
                // EnableNetworkTask sets it.
                listening = false;
                connectivityReceiver = new ConnectivityReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(connectivityReceiver, filter);// 注册监听
                StatisticsService2.getInstance().getHandler().postDelayed(new EnableNetworkTask(), 1000);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        try {
            // Both fields stay null until the posted RegisterListenerTask runs on the service
            // handler and fills them in.
            if (phoneStateListener == null && telephonyManager == null) {
                StatisticsService2.getInstance().getHandler().post(new RegisterListenerTask(context));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 注销广播
     */
    public static void unregister(Context context) {
        try {
            if (connectivityReceiver != null) {
                context.unregisterReceiver(connectivityReceiver);
                // Nulling the field lets the next register create and register a new receiver.
                connectivityReceiver = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        try {
            if (phoneStateListener != null && telephonyManager != null) {
                // LISTEN_NONE detaches the listener before both fields are nulled, which lets
                // register post a new RegisterListenerTask.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                phoneStateListener = null;
                telephonyManager = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 附加的过程中广播接收者
     */
    public static void registerSubProgressReceiver(Context context) {
        // Only a process that is not a subprocess registers here; each call registers a fresh
        // SubProgressReceiver, and none is stored.
        if (!(context == null) && !RuntimeMonitor.processInfo.isSubProcess()) {
            try {
                Logger.logDebug("registerSubProgressReceiver");
                IntentFilter filter = new IntentFilter();
                filter.addAction("statistic.action.sendinfo.background");
                context.registerReceiver(new SubProgressReceiver(), filter);
            } catch (Exception e) {
                Logger.logError("registerSubProgressReceiver", e);
            }
        }
    }

    /**
     * 将发送附加过程中的广播
     */
    public static void sendSubProgressBroadcast(Context context) {
        // Only subprocesses send; setPackage limits delivery to this app, and the pid lets the
        // receiver skip a broadcast from its own process.
        if (!(context == null) && RuntimeMonitor.processInfo.isSubProcess()) {
            try {
                Intent intent = new Intent("statistic.action.sendinfo.background");
                intent.setPackage(context.getPackageName());
                intent.putExtra("process_pid", RuntimeMonitor.processInfo.getPid());
                context.sendBroadcast(intent);
            } catch (Exception e) {
                Logger.logError("sendSubProgressBroadcast", e);
            }
        }
    }

    private static final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    if (listening) {
                        String connectType = ConnectivityUtils.getConnectType(context);
                        // The connect type is stored, passed to GlobalContext, and then tested for
                        // connectivity below.
                        StatisticsService2.getInstance().getStorage().put("sysConnectType", connectType);
                        GlobalContext.networkChange(connectType);
                        // 网络状态的改变
                        RuntimeMonitor.networkType = ConnectivityUtils.getNetworkType(context);
                        // When connected, the sample rate is requested only if the service reports
                        // that it needs updating, and remaining data is always sent.
                        if (ConnectivityUtils.isConnected(connectType)) {
                            StatisticsService2 service = StatisticsService2.getInstance();
                            if (service.isUpdateRatio()) {
                                service.requestSampleRate();
                            }
                            service.sendRemainData();
                        }
                    }
                }
            } catch (Throwable e) {
                // Throwable is caught so that no failure in this chain escapes onReceive.
                Logger.logError("ConnectBroadcastReceiver", e);
            }
        }
    }

    /**
     * 信号强度监听
     */
    static final class SignalStrengthListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength strength) {
            int level;
            // CDMA and EVDO network types take the CDMA or EVDO dBm. Every other type, including non-GSM signals
            // of other types, falls through to the GSM strength.
            TelephonyManager manager = telephonyManager;
            // The static field is read into a local because unregister can null it. With no
            // manager the type is unknown, which falls through to the GSM branch.
            int ratio = manager == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : manager.getNetworkType();
            // cdma
            if (!strength.isGsm()) {
                // A non-GSM signal on CDMA or 1xRTT stores the CDMA dBm in deviceTag and returns.
                if (ratio == TelephonyManager.NETWORK_TYPE_CDMA || ratio == TelephonyManager.NETWORK_TYPE_1xRTT) { // cdma
                    RuntimeMonitor.deviceTag = Integer.toString(strength.getCdmaDbm());
                    return;
                }
                if (ratio == TelephonyManager.NETWORK_TYPE_EVDO_0 || ratio == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || ratio == TelephonyManager.NETWORK_TYPE_EVDO_B) { // evdo
                    // A non-GSM signal on any EVDO revision stores the EVDO dBm instead.
                    RuntimeMonitor.deviceTag = Integer.toString(strength.getEvdoDbm());
                    return;
                }
            }
            // gsm
            level = strength.getGsmSignalStrength();
            // GSM signals and every other network type store the GSM strength value, which by the
            // platform API is 0 to 31 or 99 when unknown, not a dBm.
            RuntimeMonitor.deviceTag = Integer.toString(level);
        }
    }
}
