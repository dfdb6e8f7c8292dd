/*
 * Receiver for the subprocess broadcast; it triggers a full data send when the broadcast comes
 * from another process of the same package.
 */
package com.mivaro.statistics.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.tools.Logger;

/**
 * 子进程收发器
 */
final class SubProgressReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            int pid = intent.getIntExtra("process_pid", -1);
            String pkg = intent.getPackage();
            // The package is the one the sender set with setPackage; an intent without one gives
            // null and is dropped.
            if (!context.getPackageName().equals(pkg)) {
                return;
            }
            // A missing pid reads as -1, which never equals myPid, so such an intent still
            // triggers a send.
            if (pid != Process.myPid()) {
                Logger.logDebug("subProgressReceiver...");
                StatisticsService2.getInstance().sendAllData();
            }
        }
    }
}
