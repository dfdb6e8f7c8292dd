/*
 * A serializable, mutable reminder record: a title, a time of day as separate hour and minute, two
 * dates and a repeat rule, all set field by field.
 */
package com.mivaro.voicecontroller.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 日程提醒；id 为系统日历中事件的 id
 */
public class ReminderInfo implements Serializable {

    /**
     * Repeat rules a reminder can carry; NONE is also the default for a new object.
     */
    public enum RemindRepeat {
        NONE, DAILY, WEEKLY, MONTHLY
    }


    private String id;
    private String title;
    private int hour;
    private int minute;
    private Date reminderDate;
    private Date eventDate;
    /**
     * Defaults to NONE, so a reminder that never gets setRepeat is a one-off; setRepeat stores
     * null as readily as a value, replacing this default.
     */
    private RemindRepeat repeat = RemindRepeat.NONE;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public Date getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(Date reminderDate) {
        this.reminderDate = reminderDate;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public RemindRepeat getRepeat() {
        return repeat;
    }

    public void setRepeat(RemindRepeat repeat) {
        this.repeat = repeat;
    }

}
