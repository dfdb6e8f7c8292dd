/*
 * Turns a custom payload into a formatted string keyed by key, wraps it with the time, key,
 * category and label, and appends its string form to the owner's customDataList. The custom queue
 * is sent once the list exceeds 20 entries, or at once when the caller sets flushNow.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.beans.CustomDataBean;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils2;

final class CustomDataTask implements Runnable {
    final StatisticsService2 owner;
    final Object data;
    final String key;
    final String category;
    final String label;
    final boolean flushNow;

    CustomDataTask(StatisticsService2 owner, Object data, String key, String category, String label, boolean flushNow) {
        this.owner = owner;
        this.data = data;
        this.key = key;
        this.category = category;
        this.label = label;
        this.flushNow = flushNow;
    }

    @Override
    public final void run() {
        String jsonData = StatisticsUtils2.formatCustomData(data, key);
        CustomDataBean bean = new CustomDataBean(StatisticsUtils2.getCompactNow(), key, category, label, jsonData);
        owner.customDataList.add(bean.toString());
        // flushNow sends even a list of one entry. Without it, the first send comes on the 21st
        // entry.
        if (owner.customDataList.size() > 20 || flushNow) {
            owner.sendQueue("sendQueueCustom");
        }
        Logger.info("setCustomData", bean.toLogString());
    }

}
