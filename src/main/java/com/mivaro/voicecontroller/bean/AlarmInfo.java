/*
 * A mutable alarm value object: hour, minute, message and start date are plain fields, and the
 * repeat days live in a sparse boolean map filled through addRepeat.
 */
package com.mivaro.voicecontroller.bean;

import android.util.SparseBooleanArray;

import java.util.Date;

/**
 * 闹钟：时间、备注、开始日期和每周重复的星期（键为 Calendar.SUNDAY..SATURDAY）
 */
public class AlarmInfo {

    private int hour;
    private int minute;
    private String message;
    private Date startDate;
    /**
     * Created empty with the object and never replaced; getWeekRepeat hands out this live
     * instance, so changes made through it show up in the alarm.
     */
    private SparseBooleanArray weekRepeat = new SparseBooleanArray();

    /**
     * Adds a weekday (Calendar.SUNDAY..SATURDAY) once.
     */
    public void addRepeat(int dayOfWeek) {
        weekRepeat.put(dayOfWeek, true);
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public SparseBooleanArray getWeekRepeat() {
        return weekRepeat;
    }

}
