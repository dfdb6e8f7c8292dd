/*
 * Collects device, app and network facts on each start and writes them to the service's Storage in
 * one saveAll call, so that getSysInfo can later build DeviceInfo2 from the stored strings. It
 * also starts a new session id and records the current connection type for the MAA layer. In the
 * main process it may install the native crash handler; in any other process it registers a
 * receiver for network changes. ConfigApplyTask queues it only after assigning the service fields
 * it reads, such as channel, appKey, serverType and catchNativeCrash. Any exception skips the
 * remaining steps and is only logged.
 */
package com.mivaro.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.mivaro.maa.GlobalContext;
import com.mivaro.statistics.monitor.AppInfo2;
import com.mivaro.statistics.monitor.ConnectivityUtils;
import com.mivaro.statistics.monitor.NetworkMonitor;
import com.mivaro.statistics.monitor.RuntimeMonitor;
import com.mivaro.statistics.tools.DeviceChecker;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.NativeCrashCatcher;
import com.mivaro.statistics.tools.StatisticsUtils2;

final class InitOtherTask implements Runnable {

    final ConfigApplyTask applier;

    InitOtherTask(ConfigApplyTask applier) {
        this.applier = applier;
    }

    @Override
    public final void run() {
        StatisticsService2 service = applier.service;
        Context context = StatisticsService2.getContext();

        try {
            // 每次App启动，生成一次SessionId
            service.sessionId = StatisticsUtils2.getCompactNow();

            // 进程检测
            RuntimeMonitor.collectProcessInfo(context);

            // 连接类型设置
            service.connectTypeValue = ConnectivityUtils.getConnectType(context);
            // The value for MAA starts as DEFAULT and is refined only when the basic type is
            // UNKNOWN. If the detailed lookup then returns empty, the basic value is used; for
            // example, basic UNKNOWN with a detailed result of "" stores UNKNOWN.
            String tmpConnectType = ConnectivityUtils.ConnectTypes.DEFAULT;
            if (service.connectTypeValue.equals(ConnectivityUtils.ConnectTypes.UNKNOWN)) {
                tmpConnectType = ConnectivityUtils.getDetailedConnectType(context);
            }

            if (TextUtils.isEmpty(tmpConnectType)) {
                tmpConnectType = service.connectTypeValue;
            }

            // 更新MAA中当前网络类型
            GlobalContext.lastValidConnectType = tmpConnectType;
            GlobalContext.curValidConnectType = tmpConnectType;

            ContentValues dataToSave = new ContentValues();

            // 获取上次的App版本
            String lastVn = service.getStorage().getString("sysAppVersionName", "");
            if (!lastVn.equals(AppInfo2.getVersionName(context))) {//判断应用是否升级
                dataToSave.put("sysAppPreviousVersionName", lastVn);
            }

            String channel = AppInfo2.getChannel(context, "11000");

            // 手动指定渠道
            if (!TextUtils.isEmpty(service.channel) && !channel.equals(service.channel)) {
                channel = service.channel;
            }

            // 保存信息
            dataToSave.put("sysAppChannel", channel);
            dataToSave.put("sysConnectType", service.connectTypeValue);
            // Screens whose size class is LARGE or above are labelled as a tablet, and all smaller
            // screens as a phone.
            dataToSave.put("sysDeviceType", (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "平板" : "手机");
            dataToSave.put("sysDeviceResolution", ConnectivityUtils.getResolution(context));
            dataToSave.put("sysDeviceMac", ConnectivityUtils.getMacAddress());
            dataToSave.put("sysDeviceManufacturer", ConnectivityUtils.getManufacturer());
            dataToSave.put("sysDeviceID", ConnectivityUtils.getDeviceId(context));
            dataToSave.put("sysDeviceModel", ConnectivityUtils.getModel());
            dataToSave.put("ip", ConnectivityUtils.getLocalIp(context));
            dataToSave.put("sysDeviceSDK", ConnectivityUtils.getSdkVersion());
            dataToSave.put("sysOperatingSystemName", ConnectivityUtils.getOsName());
            dataToSave.put("sysNetworkProvider", ConnectivityUtils.getNetworkProvider(context));
            dataToSave.put("sysPackageName", context.getPackageName());
            dataToSave.put("sysAppVersionName", AppInfo2.getVersionName(context));
            dataToSave.put("sysAppVersionCode", AppInfo2.getVersionCode(context));
            dataToSave.put("sysAppName", AppInfo2.getAppName(context));
            dataToSave.put("sysLandType", service.landType);

            dataToSave.put("sysAppKey", service.appKey);
            dataToSave.put("sysServerType", service.serverType);

            dataToSave.put("sysDeviceRoot", DeviceChecker.isDeviceRooted() ? "1" : "0");
            dataToSave.put("sysDeviceApiLevel", String.valueOf(ConnectivityUtils.getApiLevel()));
            dataToSave.put("sysCloudTraceVersion", "C3.4.9.2");

            // These key names must match the ones read back in StatisticsService2.getSysInfo; if a
            // key differs, that DeviceInfo2 field stays at its empty default.
            service.getStorage().saveAll(dataToSave);

            if (RuntimeMonitor.processInfo.isMainProcess()) {
                // The native handler is registered only when the total switch is on, the Build
                // flag is set and the server config allows it.
                if (service.isEnabled() && service.catchNativeCrash && service.getConfig().isNativeCrashEnabled()) {
                    NativeCrashCatcher.registerNativeCrashHandler();
                }
            } else {
                NetworkMonitor.registerSubProgressReceiver(context);
            }

            // If no DeviceInfo2 is cached yet, this call builds it from the values that were just
            // saved.
            Logger.verbose("SysData", service.getSysInfo().toJson());

        } catch (Throwable e) {
            Logger.info("StatisticsService.initOther", e);
        }
    }
}
