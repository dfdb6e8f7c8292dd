/*
 * Stores reminders as events in a local calendar of its own in the system calendar provider and
 * reads them back. The calendar is found by its account name and local account type;
 * addCalendarEvent creates it through the sync-adapter URI on first use, while queryEvents only
 * looks it up and returns an empty list when it does not exist yet. Each event carries one alert
 * at its start. The open methods only launch the calendar app at a given moment and touch no data.
 */
package com.mivaro.aiheadset.calendar;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import com.mivaro.aiheadset.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Reminders kept as events of the app's own local calendar in the system calendar provider.
 */
public class CalendarUtils {

    private static final String ACCOUNT_NAME = "aiheadset";
    private static final String ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;
    private static final String CALENDAR_NAME = "aiheadset_reminder";
    /**
     * Length given to a reminder event.
     */
    private static final long EVENT_DURATION = 10 * 60 * 1000L;

    /**
     * Adds a reminder at time (epoch ms) that repeats as given, with an alert at its start.
     * Returns the new event id, or -1 when the calendar cannot be written (e.g. no permission).
     */
    public static long addCalendarEvent(Context context, RemindRepeat repeat, String title, String description, long time) {
        // A missing calendar permission surfaces as SecurityException from any provider call here,
        // including the lookup and creation of the calendar, and is caught below.
        try {
            long calendarId = getOrCreateCalendar(context);
            if (calendarId < 0) {
                return -1;
            }
            ContentResolver resolver = context.getContentResolver();
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, time);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The provider takes DTEND for a single event but DURATION for a repeating one, so
            // exactly one of them is set: 600000 ms / 60000 gives "PT10M". RemindRepeat.NONE has a
            // null rule and takes the single-event branch.
            if (repeat != null && repeat.getRrule() != null) {
                event.put(CalendarContract.Events.RRULE, repeat.getRrule());
                event.put(CalendarContract.Events.DURATION, "PT" + (EVENT_DURATION / 60000) + "M");
            } else {
                event.put(CalendarContract.Events.DTEND, time + EVENT_DURATION);
            }
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return -1;
            }
            long eventId = ContentUris.parseId(eventUri);
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            // Zero minutes puts the alert at DTSTART; the event id is returned whatever this
            // insert returns.
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            return eventId;
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtils.warn("addCalendarEvent failed: " + e.getMessage());
            return -1;
        }
    }

    /**
     * The app's reminders that still lie ahead (or repeat), soonest first. Null when the calendar
     * cannot be read.
     */
    public static List<CalendarReminderInfo> queryEvents(Context context) {
        // Three outcomes: an empty list when the app's calendar does not exist, null when the
        // provider gives no cursor or refuses access, otherwise the matching rows.
        List<CalendarReminderInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            long calendarId = findCalendar(context);
            if (calendarId < 0) {
                return list;
            }
            // Selects undeleted events of the app's calendar that start now or later, plus every
            // repeating event whatever its first start, because a rule-based event keeps its first
            // DTSTART after that day has passed.
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE,
                            CalendarContract.Events.DTSTART},
                    CalendarContract.Events.CALENDAR_ID + "=? AND " + CalendarContract.Events.DELETED + "=0 AND ("
                            + CalendarContract.Events.DTSTART + ">=? OR " + CalendarContract.Events.RRULE + " IS NOT NULL)",
                    new String[]{String.valueOf(calendarId), String.valueOf(System.currentTimeMillis())},
                    CalendarContract.Events.DTSTART + " ASC");
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                // Columns follow the projection: 0 id, 1 title, 2 start. The start serves as both
                // alert time and event time, since the alert is set at zero minutes; for a
                // repeating event it is the first occurrence, not the next.
                long start = cursor.getLong(2);
                list.add(new CalendarReminderInfo(String.valueOf(cursor.getLong(0)), cursor.getString(1), start, start));
            }
            return list;
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtils.warn("queryEvents failed: " + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Opens the calendar app on today.
     */
    public static void openEventList(Context context) {
        openCalendar(context, System.currentTimeMillis());
    }

    /**
     * Opens the calendar app on the day of time (epoch ms).
     */
    public static void openCalendar(Context context, long time) {
        // Builds the provider's time/<ms> view URI, which calendar apps open at that moment;
        // NEW_TASK lets a non-activity context start it.
        Uri uri = CalendarContract.CONTENT_URI.buildUpon().appendPath("time").appendPath(String.valueOf(time)).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.warn("No calendar app: " + e.getMessage());
        }
    }

    /**
     * Returns the id of the first calendar with the app's account name and local type, or -1 when
     * there is none or no cursor; exceptions from the query reach the caller.
     */
    private static long findCalendar(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{ACCOUNT_NAME, ACCOUNT_TYPE}, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private static long getOrCreateCalendar(Context context) {
        long id = findCalendar(context);
        if (id >= 0) {
            return id;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Creating a calendar needs the sync-adapter flag plus the account name and type on the
        // URI; the provider rejects the insert without them.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();
        Uri result = context.getContentResolver().insert(uri, values);
        return result == null ? -1 : ContentUris.parseId(result);
    }
}
