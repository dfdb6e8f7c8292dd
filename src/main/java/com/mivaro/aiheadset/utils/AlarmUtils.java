/*
 * Opens the clock app's alarm list from any context: NEW_TASK lets a non-activity context start
 * it, and a device without an app for the action only logs a warning.
 */
package com.mivaro.aiheadset.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

/**
 * The system clock app's alarms.
 */
public class AlarmUtils {

    public static void showAlarms(Context context) {
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.warn("No clock app: " + e.getMessage());
        }
    }
}
