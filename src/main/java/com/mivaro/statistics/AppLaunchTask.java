/*
 * Records one app launch as an AppLaunchBean in the owner's shared acsDataList. The bean carries
 * two times: the caller's timestamp, and the compact time taken when the task runs. Once the list
 * grows past 100 entries, the owner's handler is sent message code 8.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.agent.outenum.AppLaunchType;
import com.mivaro.statistics.beans.AppLaunchBean;
import com.mivaro.statistics.tools.StatisticsUtils2;

final class AppLaunchTask implements Runnable {
    final StatisticsService2 owner;
    final long timestamp;
    final AppLaunchType launchType;
    final String appId;

    AppLaunchTask(StatisticsService2 owner, String appId, long timestamp, AppLaunchType launchType) {
        this.owner = owner;
        this.appId = appId;
        this.timestamp = timestamp;
        this.launchType = launchType;
    }

    @Override
    public final void run() {
        String now = StatisticsUtils2.getCompactNow();
        owner.acsDataList.add(new AppLaunchBean(now, appId, timestamp, launchType));
        // The check is strictly greater than, so the message first fires when the 101st entry is
        // added. It fires again on every later add until the list shrinks.
        if (owner.acsDataList.size() > 100) {
            owner.getHandler().sendEmptyMessage(8);
        }
    }

}
