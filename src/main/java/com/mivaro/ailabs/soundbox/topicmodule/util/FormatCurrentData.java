/*
 * Turns a timestamp string into a relative label for display, trying the checks from the shortest
 * gap to the longest and falling back to the plain date.
 */
package com.mivaro.ailabs.soundbox.topicmodule.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 把时间显示为距今多久: 刚刚, N分钟前, N小时前, 昨天 HH:mm, else the date.
 */
public class FormatCurrentData {

    private FormatCurrentData() {
    }

    /**
     * time: "yyyy-MM-dd HH:mm:ss" or milliseconds since 1970; any other text is returned as it is.
     */
    public static String getTimeRange(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        // A time in the future gives a negative diff and also lands here.
        if (diff < minute) {
            return "刚刚";
        }
        if (diff < hour) {
            // Integer division floors, so 59 minutes 59 seconds gives "59分钟前".
            return diff / minute + "分钟前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Needs both a gap under 24 hours and the same calendar day, so 23:30 seen at 02:00 skips
        // this even though only 2.5 hours have passed.
        if (diff < 24 * hour && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return diff / hour + "小时前";
        }
        // Moving now back one day and comparing year and day finds yesterday, so that 23:30 case
        // becomes "昨天 23:30".
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    private static Date parse(String time) {
        // Ten or more digits are taken as milliseconds; anything else goes to the date pattern,
        // and null means neither fits.
        if (time.matches("\\d{10,}")) {
            return new Date(Long.parseLong(time));
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
