package com.mivaro.aiheadset.calendar;

/**
 * A reminder read back from the calendar.
 */
public class CalendarReminderInfo {
    private String id;
    private String title;
    /**
     * When the reminder goes off, in epoch ms.
     */
    private long datetime;
    /**
     * Start of the event, in epoch ms.
     */
    private long eventTime;

    public CalendarReminderInfo(String id, String title, long datetime, long eventTime) {
        this.id = id;
        this.title = title;
        this.datetime = datetime;
        this.eventTime = eventTime;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getDatetime() {
        return datetime;
    }

    public long getEventTime() {
        return eventTime;
    }
}
