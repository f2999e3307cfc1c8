/*
 * Adds and removes calendar events with a reminder through the platform calendar provider.
 * addCalendarEvent first gets a calendar from calendarId, which takes the first row of the
 * calendars table or, if there is none, inserts a local calendar as a sync adapter. It then parses
 * both times, inserts the event, and finally inserts a reminder linked by the new event's id. A
 * failed step ends the call with nothing reported back. deleteCalendarEvent matches by title
 * alone, across all calendars.
 */
package com.jalbedor.sm_fl.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Calendar events with a reminder, through the platform calendar provider. Times come as "yyyy/MM/dd/HH/mm".
 * Callers hold the calendar permissions.
 */
public class CalendarReminderUtils {

    /**
     * Names the new calendar's account and owner, and is also sent as the sync-adapter query
     * parameter, so the row and the URI name the same account.
     */
    private static final String ACCOUNT_NAME = "sm_fl";
    private static final String DISPLAY_NAME = "任务提醒";

    /** The first calendar there is, or a new local one; -1 if none can be had. */
    private static long calendarId(Context context) {
        // Any existing calendar is reused, even one that belongs to a synced account, so events
        // may land there rather than in a local calendar.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, DISPLAY_NAME);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // The provider lets only a sync adapter insert calendars, so the URI carries
        // CALLER_IS_SYNCADAPTER together with the account name and type.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri calendar = context.getContentResolver().insert(uri, values);
        // parseId reads the new row id from the end of the returned URI, so a URI ending in /7
        // gives 7.
        return calendar == null ? -1 : ContentUris.parseId(calendar);
    }

    /** Adds the event and a reminder preTime minutes before its start. */
    public static void addCalendarEvent(Context context, String startTime, String endTime, int preTime, String title, String des) {
        long calendarId = calendarId(context);
        if (calendarId < 0) {
            return;
        }
        // The pattern has five slash-separated fields, year down to minute, and is read in the
        // device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd/HH/mm", Locale.CHINA);
        long start;
        long end;
        try {
            // The times are parsed into epoch milliseconds, the unit DTSTART and DTEND take.
            // Lenient parsing rolls fields that are out of range forward instead of failing, so
            // month 13 becomes January of the next year.
            start = format.parse(startTime).getTime();
            end = format.parse(endTime).getTime();
        } catch (ParseException e) {
            Log.d("CalendarReminderUtils", "bad time " + startTime + " " + endTime);
            return;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, des);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        // Without the event's URI there is no id to link a reminder to, so the reminder is
        // skipped.
        if (eventUri == null) {
            return;
        }
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        // preTime counts minutes before DTSTART, so 10 alerts ten minutes ahead.
        reminder.put(CalendarContract.Reminders.MINUTES, preTime);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }

    /** Deletes every event with this title. */
    public static void deleteCalendarEvent(Context context, String title) {
        // This matches the exact title in every calendar, so events with the same title added by
        // other apps are removed too.
        context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.TITLE + "=?", new String[]{title});
    }
}
