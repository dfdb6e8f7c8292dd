/*
 * Alarm reply of type ALARM: hour and minute start at -1, outside any clock value, until set, and
 * startDate and weekRepeat stay null until their setters run.
 */
package com.mivaro.aiheadset.vui.bean;

import android.util.SparseBooleanArray;

import java.util.Date;

/**
 * 闹钟响应数据
 */
public class AlarmResponseItem extends BaseResponseItem {

    private int hour = -1;
    private int minute = -1;
    private Date startDate;
    /**
     * Int-keyed booleans; the getter returns this same array, so changes a caller makes to it show
     * here.
     */
    private SparseBooleanArray weekRepeat;

    public AlarmResponseItem() {
        super(ResponseType.ALARM);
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

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public SparseBooleanArray getWeekRepeat() {
        return weekRepeat;
    }

    public void setWeekRepeat(SparseBooleanArray weekRepeat) {
        this.weekRepeat = weekRepeat;
    }
}
