package com.melravik.client.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.CalendarContract;

public class CalendarHelper {

    /**
     * Opens the calendar app's new-event screen filled with the title and times (milliseconds
     * since the epoch). A time of 0 means the date did not parse and is left for the user to fill
     * in. Without a calendar app nothing happens.
     */
    public static void addToCalendar(Activity activity, String title, long startMillis, long endMillis) {
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, title);
        if (startMillis != 0) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
        }
        if (endMillis != 0) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no calendar app
        }
    }
}
