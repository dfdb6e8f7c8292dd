/*
 * Converts between epoch milliseconds, Date objects and pattern text, and answers calendar
 * questions in the device's default time zone. The string methods funnel into format(Date,
 * String), which builds a new SimpleDateFormat on each call. On unparsable input they return the
 * input text or the current time instead of throwing.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化
 */
public class DateUtil {

    /**
     * Server time text is parsed with this pattern, and getMonthAfter writes with it.
     */
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String format(long time, String pattern) {
        return format(new Date(time), pattern);
    }

    /**
     * 把 fromPattern 格式的日期字符串转成 toPattern 格式；解析失败时原样返回
     */
    public static String format(String date, String fromPattern, String toPattern) {
        // Only ParseException is caught, so text that doesn't fit fromPattern comes back
        // unchanged. Other exceptions still propagate.
        try {
            return format(new SimpleDateFormat(fromPattern).parse(date), toPattern);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * 服务端时间（毫秒数或 "yyyy-MM-dd HH:mm:ss"）按 pattern 格式化；都不是时原样返回
     */
    public static String formatStrDate(String date, String pattern) {
        if (date == null) {
            return "";
        }
        try {
            // Digits alone, after trimming, count as epoch milliseconds. Anything else goes on to
            // the pattern path untrimmed.
            return format(Long.parseLong(date.trim()), pattern);
        } catch (NumberFormatException e) {
            return format(date, DEFAULT_PATTERN, pattern);
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为 Date；解析失败时返回当前时间
     */
    public static Date formatStringDateToDate(String date) {
        try {
            return new SimpleDateFormat(DEFAULT_PATTERN).parse(date);
        } catch (Exception e) {
            return new Date();
        }
    }

    public static boolean isSameday(Date date, Date other) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(other);
        // The year has to match too, because a day-of-year number repeats every year.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * date 是否是 now 的前一天
     */
    public static boolean isYesterday(Date date, Date now) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(now);
        // Adding -1 to DAY_OF_YEAR carries into the year, so a now on the year's first day checks
        // the previous year's last day.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameday(date, yesterday.getTime());
    }

    /**
     * 两个时间相差的分钟数
     */
    public static long getTimeMinus(long current, long last) {
        // Integer division truncates toward zero, so 90000 ms gives 1. A last later than current
        // gives a negative count.
        return (current - last) / (60 * 1000);
    }

    /**
     * 当前时间 num 个月以后的时间，"yyyy-MM-dd HH:mm:ss"
     */
    public static String getMonthAfter(int num) {
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps the day when the target month is shorter, so the 31st plus one month
        // into a 30-day month lands on the 30th.
        calendar.add(Calendar.MONTH, num);
        return format(calendar.getTime(), DEFAULT_PATTERN);
    }
}
