/*
 * Static helpers that parse, format and compare dates in the device's default time zone and
 * locale. They also build Chinese display text such as relative-day words and 上午/下午 labels.
 * getDaysLater() works out the calendar-day distance from today, and isToday, isTomorrow, the
 * reminder-text methods and getDateOrTodayString build on it. Each method makes its own
 * SimpleDateFormat or Calendar, so calls share no state. Several parsing helpers catch failures
 * and return null, false, -1 or the input instead of throwing.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;

import io.reactivex.annotations.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class DateTimeUtil {
    /**
     * 将字符串的时间转化为date
     *
     * @param timeStr:要转化的时间字符串
     * @param format：时间字符串的格式。例如：yyyy-MM-dd HH:mm:ss
     * @return 时间的Date类型
     */
    @Nullable
    public static Date parseDate(String timeStr, String format) {
        // Any failure, such as a null string, a bad pattern or non-matching text, gives null.
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over rather than
        // fail.
        Date date = null;
        try {
            SimpleDateFormat ft = new SimpleDateFormat(format);
            date = ft.parse(timeStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }

    /**
     * 格式化时间
     *
     * @param date   时间date格式
     * @param format 想要格式化成的格式
     * @return 格式化的时间字符串
     */
    @Nullable
    public static String formatDate(Date date, String format) {
        // Null on any failure, such as a null date or a bad pattern.
        String timeStr = null;
        try {
            SimpleDateFormat ft = new SimpleDateFormat(format);
            timeStr = ft.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return timeStr;
    }

    /**
     * 是否是今年
     **/
    public static boolean isThisYear(Date date) {
        // Compares the four-digit year text of now and of the date; a null date ends in false
        // through the catch.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            String currentYearStr = sdf.format(new Date());
            String yourYearStr = sdf.format(date);

            return currentYearStr.equals(yourYearStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 是否是当天
     */
    public static boolean isToday(Date date) {
        // Uses calendar days from getDaysLater, so any clock time on the current day counts.
        int daysLater = getDaysLater(date);
        LogUtils.verbose("daysLater = " + daysLater);
        return daysLater == 0;
    }

    /**
     * 是否是明天
     */
    public static boolean isTomorrow(Date date) {
        // True for any time on the next calendar day, even one fewer than 24 hours away.
        int daysLater = getDaysLater(date);
        LogUtils.verbose("daysLater = " + daysLater);
        return daysLater == 1;
    }

    /**
     * The weekday test runs first, so a weekend date gets 周六 or 周日 even when it is today or
     * tomorrow. DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so day1 is 0 for Sunday and 6
     * for Saturday. Other days that are neither today nor tomorrow give "".
     */
    public static String isToDayOrMorrow(Date date, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        LogUtils.verbose("time = " + time.getTime());
        int day1 = time.get(Calendar.DAY_OF_WEEK) - 1;
        if (0 == day1) {
            return "周日";
        }
        if (6 == day1) {
            return "周六";
        }

        if (isTomorrow(time.getTime())) {
            return "明天";
        }

        if (isToday(time.getTime())) {
            return "当天";
        }
        return "";
    }

    /**
     * 是否小于当前时间
     */
    public static boolean isPastTime(int hour, int minute) {
        // time2 starts at the current instant with only hour and minute replaced, so it keeps the
        // current seconds and milliseconds. It is read after now, so the present hour and minute
        // count as not past.
        Calendar now = Calendar.getInstance();
        Date nowDate = new Date(System.currentTimeMillis());
        now.setTime(nowDate);

        Calendar time2 = Calendar.getInstance();
        time2.set(Calendar.HOUR_OF_DAY, hour);
        time2.set(Calendar.MINUTE, minute);
        return time2.getTimeInMillis() < now.getTimeInMillis();
    }


    /**
     * 获取提醒开始的时间
     */
    public static String getReminderTime(Date date) {
        // Days more than two from today show the full year-month-day form. For example, tomorrow
        // at 15:05 gives "明天", tab, "下午", tab, "15:05"; hours below 12 get 上午.
        LogUtils.verbose("date = " + date + ", time = " + date.getTime());
        String dateFormat = "yyyy年MM月dd日";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        StringBuilder builder = new StringBuilder();
        int differentDays = getDaysLater(date);
        switch (differentDays) {
            case -1:
                builder.append("昨天");
                break;
            case 0:
                builder.append("今天");
                break;
            case 1:
                builder.append("明天");
                break;
            case -2:
                builder.append("前天");
                break;
            case 2:
                builder.append("后天");
                break;
            default:
                builder.append(sdf.format(date));
                break;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        builder.append("\t");
        if (hour < 12) {
            builder.append("上午");
        } else {
            builder.append("下午");
        }
        builder.append("\t");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        builder.append(sdf2.format(date));
        return builder.toString();
    }

    /**
     * 获取提醒的提醒时间卡
     */
    public static String getReminderCardTime(Date date, int hour, int minute) {
        // Works like getReminderTime, but hour and minute come from the parameters and are
        // zero-padded by hand. Hour 9, minute 5 on today's date gives "今天\t上午\t09:05".
        String dateFormat = "yyyy年MM月dd日";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        StringBuilder builder = new StringBuilder();
        int differentDays = getDaysLater(date);
        switch (differentDays) {
            case -1:
                builder.append("昨天");
                break;
            case 0:
                builder.append("今天");
                break;
            case 1:
                builder.append("明天");
                break;
            case -2:
                builder.append("前天");
                break;
            case 2:
                builder.append("后天");
                break;
            default:
                builder.append(sdf.format(date));
                break;
        }
        builder.append("\t");
        if (hour < 12) {
            builder.append("上午");
        } else {
            builder.append("下午");
        }
        builder.append("\t");
        if (hour < 10) {
            builder.append("0" + hour);
        } else {
            builder.append(hour);
        }

        if (minute < 10) {
            builder.append(":0" + minute);
        } else {
            builder.append(":" + minute);
        }

        return builder.toString();
    }

    /**
     * 判断是否过往
     */
    public static boolean isPast(Date date, int hour, int minute) {
        // Compares year, day of year, hour and minute in that order, with result 1 meaning past.
        // Seconds are ignored, so a time in the current minute is not past. Example on the same
        // day: target 10:30 and now 10:45 give hour2 0 and minute2 -15, so the result is true.
        Calendar now = Calendar.getInstance();
        Date nowDate = new Date(System.currentTimeMillis());
        now.setTime(nowDate);

        Calendar time2 = Calendar.getInstance();
        time2.setTime(date);
        time2.set(Calendar.HOUR_OF_DAY, hour);
        time2.set(Calendar.MINUTE, minute);
        int result;
        LogUtils.verbose("timeInMillis = " + time2.getTimeInMillis());
        if (time2.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            int days = time2.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR);
            int hour2 = time2.get(Calendar.HOUR_OF_DAY) - now.get(Calendar.HOUR_OF_DAY);
            int minute2 = time2.get(Calendar.MINUTE) - now.get(Calendar.MINUTE);
            if (days == 0) {
                if (hour2 == 0) {
                    if (minute2 < 0) {
                        result = 1;
                    } else {
                        result = -1;
                    }
                } else if (hour2 < 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            } else if (days < 0) {
                result = 1;
            } else {
                result = -1;
            }
        } else if (time2.get(Calendar.YEAR) < now.get(Calendar.YEAR)) {
            result = 1;
        } else {
            result = -1;
        }

        return result == 1;
    }

    /**
     * 判断是否过期
     */
    public static boolean isPast(Date date) {
        // Same comparison as the three-argument isPast, but with the date's own hour and minute.
        Calendar now = Calendar.getInstance();
        Date nowDate = new Date(System.currentTimeMillis());
        now.setTime(nowDate);

        Calendar time2 = Calendar.getInstance();
        time2.setTime(date);
        int result;
        LogUtils.verbose("timeInMillis = " + time2.getTimeInMillis());
        if (time2.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            int days = time2.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR);
            int hour2 = time2.get(Calendar.HOUR_OF_DAY) - now.get(Calendar.HOUR_OF_DAY);
            int minute2 = time2.get(Calendar.MINUTE) - now.get(Calendar.MINUTE);
            if (days == 0) {
                if (hour2 == 0) {
                    if (minute2 < 0) {
                        result = 1;
                    } else {
                        result = -1;
                    }
                } else if (hour2 < 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            } else if (days < 0) {
                result = 1;
            } else {
                result = -1;
            }
        } else if (time2.get(Calendar.YEAR) < now.get(Calendar.YEAR)) {
            result = 1;
        } else {
            result = -1;
        }

        return result == 1;
    }

    /**
     * n天后是否是指定时间
     *
     * @param targetTime    时间date格式
     * @param afterDayValue 相隔的天数
     */
    public static boolean isDaysLater(Date targetTime, int afterDayValue) {
        boolean flag = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The 24L makes the product a long, so 25 days or more (25 days is 2,160,000,000 ms)
            // does not overflow an int. Only yyyy-MM-dd texts are compared, so targetTime's clock
            // time does not matter.
            long day = afterDayValue * 24L * 3600L * 1000L;
            String targetTimeStr = sdf.format(new Date(System.currentTimeMillis() + day));
            String yourTimeStr = sdf.format(targetTime);
            flag = targetTimeStr.equals(yourTimeStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }

    /**
     * 与今天相差天数
     */
    public static int getDaysLater(Date delayTime) {
        // Counts calendar days and ignores clock time; a positive result means after today. Across
        // years, one of the two loops adds or subtracts each whole year between them, using the
        // Gregorian leap rule. The day-of-year difference is then added. Example: today is day 365
        // of a common year and the target is day 2 of the next year, so 365 + (2 − 365) = 2.
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date());

        Calendar delayTime2 = Calendar.getInstance();
        delayTime2.setTime(delayTime);

        int day1 = nowTime.get(Calendar.DAY_OF_YEAR);
        int day2 = delayTime2.get(Calendar.DAY_OF_YEAR);

        int year = nowTime.get(Calendar.YEAR);
        int year2 = delayTime2.get(Calendar.YEAR);
        int result = 0;
        if (year != year2) {
            for (int j = year; j < year2; j++) {
                if (j % 4 == 0 && j % 100 != 0 || j % 400 == 0) { // 闰年
                    result += 366;
                } else {
                    result += 365;
                }
            }
            // target date lies in an earlier year
            for (int j = year2; j < year; j++) {
                if (j % 4 == 0 && j % 100 != 0 || j % 400 == 0) { // 闰年
                    result -= 366;
                } else {
                    result -= 365;
                }
            }
            result += (day2 - day1);
        } else {
            result = day2 - day1;
        }
        return result;
    }

    /**
     * date格式转化
     *
     * @return 转化后的时间字符串，失败时为null
     */
    public static String transFormat(String strTime, String format1, String format2) {
        // Parses with format1, then writes the result with format2; null if either step fails.
        String time = null;
        Date date;
        try {
            SimpleDateFormat srcFt = new SimpleDateFormat(format1);
            date = srcFt.parse(strTime);
            SimpleDateFormat dstFt = new SimpleDateFormat(format2);
            time = dstFt.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return time;
    }

    /**
     * 获取星期几
     *
     * @param date         时间date格式
     * @param weekDayArray 星期数组
     */
    public static String getDay(Context context, Date date, Integer[] weekDayArray) {
        // The array holds string resource ids indexed by DAY_OF_WEEK − 1, so index 0 is Sunday and
        // seven entries are needed. On failure, such as a null date or a short array, index 0 is
        // used.
        String weekDay;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            weekDay = context.getString(weekDayArray[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        } catch (Exception ex) {
            LogUtils.error(ex.getMessage(), ex);
            weekDay = context.getString(weekDayArray[0]);
        }
        return weekDay;
    }

    /**
     * 获取问候语
     */
    public static String getDateSx(Context context, long currentTime) {

        String sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime);
        // Characters 11–13 are the HH field, 0–23. Hours 6–11 pick the morning text, 12–17 the
        // afternoon text, and 18 through 5 the evening text.
        int time = Integer.parseInt(sDate.substring(11, 13));

        if (time >= 6 && time < 12) {
            return context.getResources().getString(R.string.morning_first_vui_tip);
        } else if (time >= 12 && time < 18) {
            return context.getResources().getString(R.string.afternoon_first_vui_tip);
        } else {
            return context.getResources().getString(R.string.evening_first_vui_tip);
        }
    }

    /**
     * 获取星期对应的int
     */
    public static int getDayOfWeek(String timeStr) {
        // Returns DAY_OF_WEEK, 1 for Sunday to 7 for Saturday, or -1 when the text does not parse.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = null;
        try {
            d1 = format.parse(timeStr);
            Calendar c = Calendar.getInstance();
            c.setTime(d1);
            return c.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 毫秒转成 mm:ss
     */
    public static String msToHhMmSs(long time) {
        // Minutes are not capped at 59. For example, 3,725,000 ms gives minute 62 and seconds
        // (3,725,000 % 60,000) / 1000 = 5, so "62:05".
        long second = time / 1000L;

        long minute = second / 60;
        String minuteStr = String.valueOf(minute);
        if (minute < 10) {
            minuteStr = "0" + minuteStr;
        }

        long secondCount = (time % 60000L) / 1000L;
        String secondStr = String.valueOf(secondCount);
        if (secondCount < 10) {
            secondStr = "0" + secondStr;
        }
        return minuteStr + ":" + secondStr;
    }

    /**
     * Takes seconds: 3725 gives "1:02:05", while 125 gives "02:05" with no hour field.
     */
    public static String secondToTime(long time) {
        long ss = time % 60;
        long mm = (time / 60) % 60;
        long hh = time / 3600;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        if (hh > 0) {
            return mFormatter.format("%d:%02d:%02d", hh, mm, ss).toString();
        } else {
            return mFormatter.format("%02d:%02d", mm, ss).toString();
        }
    }

    /**
     * Takes milliseconds and drops anything below a second: 3,725,999 gives 3725 seconds and
     * "1:02:05".
     */
    public static String formatTime(int time) {
        int totalSeconds = time / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * 根据时间换算返回“今天”或者“yyyy-MM-dd”
     */
    public static String getDateOrTodayString(long time) {
        Date date = new Date(time);
        if (isToday(date)) {
            return "今天";
        } else {
            return new SimpleDateFormat("yyyy-MM-dd").format(time);
        }
    }

    /**
     * 根据时间换算显示：
     * 如果时间是当天，一个小时以内显示为几分钟前，否则显示 HH:mm；不是当天则原样返回
     */
    public static String getTimeTransformation(String dateString) {
        // The input must match yyyy-MM-dd HH:mm:ss; text that fails to parse comes back unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(dateString);
            // sdf.format(date)时间具体到秒，判断是否是当天采用date对比
            if (isToday(date)) {
                long now = new Date(System.currentTimeMillis()).getTime();
                // Integer division truncates, so 90 seconds ago gives 1. A later time today gives
                // a negative value and shows HH:mm, as does anything over 60 minutes ago; exactly
                // 60 still shows as minutes.
                long diffTime = (now - date.getTime()) / 60000;

                if (diffTime <= 60 && diffTime >= 0) {
                    return diffTime + "分钟前";
                } else {
                    return new SimpleDateFormat("HH:mm").format(date);
                }
            } else {
                return dateString;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return dateString;
        }
    }

}
