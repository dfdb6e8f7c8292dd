/*
 * Buffers one event as an EventBean in the owner's shared perfDataList, using the time the task
 * runs. Once the list holds more than 100 entries, the owner's handler is sent message code 8. The
 * same message is used by the app-launch path.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.beans.EventBean;
import com.mivaro.statistics.tools.StatisticsUtils2;

final class EventTask implements Runnable {
    final StatisticsService2 owner;
    final String eventExtra;
    final String eventType;
    final String eventValue;
    final String eventName;
    final String eventId;

    EventTask(StatisticsService2 owner, String eventId, String eventName, String eventType, String eventValue, String eventExtra) {
        this.owner = owner;
        this.eventId = eventId;
        this.eventName = eventName;
        this.eventType = eventType;
        this.eventValue = eventValue;
        this.eventExtra = eventExtra;
    }

    @Override
    public final void run() {
        EventBean bean = new EventBean(StatisticsUtils2.getCompactNow(), eventId, eventName, eventType, eventValue, eventExtra);
        // The list is shared with other tasks through the owner, so its size reflects all earlier
        // adds, not just this event.
        owner.perfDataList.add(bean);
        if (owner.perfDataList.size() > 100) {
            owner.getHandler().sendEmptyMessage(8);
        }
    }
}
