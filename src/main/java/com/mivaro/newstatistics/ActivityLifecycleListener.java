/*
 * Tracks whether any activity of the app is visible by counting activities that have started but
 * not yet stopped. Each start records the activity's hashCode as a string and calls the static
 * service's onAppStart. A stop of a recorded activity removes one entry, and when the count drops
 * to zero it calls onAppExit. StatisticsTools.Build.start registers this listener only after
 * creating the service these callbacks use.
 */
package com.mivaro.newstatistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mivaro.newstatistics.tools.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用前后台检测机制：
 * 用于检测应用进入后台，以及从后台进入前台。
 */
final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    /**
     * Changes only together with startedActivities, so it equals that list's size.
     */
    int activityCount;
    /**
     * If two starts give the same hash string, both entries are kept, and each stop removes one.
     */
    List startedActivities;
    final StatisticsTools.Build build;
    ActivityLifecycleListener(StatisticsTools.Build build) {
        this.build = build;
        this.activityCount = 0;
        this.startedActivities = new ArrayList();
    }

    /**
     * onAppStart runs on every activity start, not only the first, so moving from one activity to
     * another calls it again.
     */
    public final void onActivityStarted(Activity activity) {
        LogUtil.debug("StatisticsTools", "onActivityStarted");
        startedActivities.add(String.valueOf(activity.hashCode()));
        StatisticsTools.mStatisticsService.onAppStart();
        this.activityCount++;
    }

    public final void onActivityPaused(Activity activity) {
        LogUtil.debug("StatisticsTools", "onActivityPaused");
    }

    public final void onActivityStopped(Activity activity) {
        LogUtil.debug("StatisticsTools", "onActivityStopped");
        String value = String.valueOf(activity.hashCode());
        // Stops of activities that were never recorded, for example ones started before
        // registration, are ignored, so the count never goes below zero.
        if (startedActivities.contains(value)) {
            startedActivities.remove(value);
            activityCount--;
            if (activityCount == 0) {
                LogUtil.info("StatisticsTools","---app 处于后台了---");
                StatisticsTools.mStatisticsService.onAppExit();
            }
        }
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public final void onActivityCreated(Activity activity, Bundle bundle) {
        LogUtil.debug("StatisticsTools", "onActivityCreated");
    }

    public final void onActivityDestroyed(Activity activity) {
        LogUtil.debug("StatisticsTools", "onActivityDestroyed");
    }

    public final void onActivityResumed(Activity activity) {
        LogUtil.debug("StatisticsTools", "onActivityResumed");
    }
}
