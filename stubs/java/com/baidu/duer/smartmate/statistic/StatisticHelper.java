// Stand-in for the speaker SDK's statistics reporter: logs the event.
package com.baidu.duer.smartmate.statistic;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatisticHelper {

    public static void onEvent(Context context, String eventId, String eventName, int count, Map<String, String> attributes) {
        Log.i("DuerStatistic", eventId + " " + eventName + " x" + count + " " + attributes);
    }
}
