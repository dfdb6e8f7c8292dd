/*
 * Reminder data for a voice response, built with the no-argument constructor, which passes
 * ResponseType.REMINDER, and then filled through setters; construction sets none of the fields
 * below.
 */
package com.mivaro.aiheadset.vui.bean;

import java.util.Date;

/**
 * 提醒响应数据
 */
public class ReminderResponseItem extends BaseResponseItem {

    /**
     * Which kind of reminder result the item holds; reminderType stays null until setReminderType
     * is called.
     */
    public enum TYPE {
        CREAT,          //新建的提醒
        EDIT,           //查询提醒，无数据
        QUERY_SINGLE    //查询到的一条提醒
    }

    private TYPE reminderType;
    private String title;
    private Date reminderDate;
    private Date eventDate;
    /**
     * hour and minute are plain ints with no range check here; left unset they are 0, which reads
     * the same as midnight.
     */
    private int hour;
    private int minute;
    /**
     * eventId is 0 when it was never set.
     */
    private long eventId;

    public ReminderResponseItem() {
        super(ResponseType.REMINDER);
    }

    public TYPE getReminderType() {
        return reminderType;
    }

    public void setReminderType(TYPE reminderType) {
        this.reminderType = reminderType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }
}
