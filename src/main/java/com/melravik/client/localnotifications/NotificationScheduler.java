/*
 * Schedules and cancels local event reminders through AlarmManager. scheduleNotification builds
 * the finished Notification up front and packs it, with its id, into a broadcast Intent for
 * NotificationReceiver that the alarm fires at the given date. The int id is the request code for
 * both the alarm's PendingIntent and the notification's tap PendingIntent, so cancelNotification
 * finds a reminder again by that id alone.
 */
package com.melravik.client.localnotifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.melravik.client.R;
import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.ISO8601;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class NotificationScheduler {

    public static void scheduleNotification(Context cntx, Date date, int notID, String ID, String type, String starttime, String url, String title, String venue, String color, boolean isNotification) {
        Intent notificationIntent = new Intent(cntx, NotificationReceiver.class);
        notificationIntent.putExtra("notification-id", notID);
        // The Notification is built now, at scheduling time, so its text and tap target are fixed;
        // date only sets when the alarm fires, while starttime feeds the displayed time.
        notificationIntent.putExtra("notification", createNotification(cntx, notID, ID, type, starttime, date, url,title,venue, color));

        // With request code notID and the receiver component, FLAG_UPDATE_CURRENT makes a repeat
        // schedule for the same notID replace the stored extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(cntx, notID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        //schedule the intent at the specified time
        AlarmManager alarmManager = (AlarmManager) cntx.getSystemService(Context.ALARM_SERVICE);
        // set replaces any alarm with an equal PendingIntent, so rescheduling a notID moves the
        // reminder rather than adding one; RTC_WAKEUP uses wall-clock time and wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }

    /**
     * Cancels the reminder scheduled under notID, if there is one.
     */
    public static void cancelNotification(Context cntx, int notID) {
        // Extras are ignored when PendingIntents are matched, so a bare Intent with the same notID
        // finds the scheduled one; FLAG_NO_CREATE yields null when none exists, making an unknown
        // id a no-op.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(cntx, notID, new Intent(cntx, NotificationReceiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null)
            ((AlarmManager) cntx.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
    }

    /**
     * Creates the notification to show the user
     */
    private static Notification createNotification(Context cntx, int ID, String eventId, String eventType, String eventDate, Date when, String eventURL, String eventTitle, String eventPlace, String color) {
        Intent intent = new Intent(cntx, SatteliteMainActivity_v4.class);
        intent.putExtra("eventID", eventId);
        intent.putExtra("eventType", eventType);
        intent.putExtra("eventColor", color);
        intent.putExtra("eventDate", eventDate);
        intent.putExtra("eventURL", eventURL);
        intent.putExtra("eventLocation", eventPlace);
        intent.putExtra("eventTitle", eventTitle);
        // The request code ID keeps each event's tap intent separate. Without FLAG_UPDATE_CURRENT,
        // an existing PendingIntent for the same ID keeps its old extras. Android 12+ requires the
        // mutability flag.
        PendingIntent pIntent = PendingIntent.getActivity(cntx, ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Date dateInDate = null;
        try {
            // On a parse failure the exception is swallowed and dateInDate stays null, which is
            // passed to Functions.createTimeString as is.
            dateInDate = ISO8601.toJavaDate(eventDate);
        } catch (ParseException e) { }

        NotificationCompat.Builder builderCompat = new NotificationCompat.Builder(cntx);
        builderCompat.setSmallIcon(R.drawable.icon_notification);
        Bitmap largeIcon = BitmapFactory.decodeResource(cntx.getResources(), R.drawable.ic_launcher);
        builderCompat.setLargeIcon(largeIcon);
        builderCompat.setContentText(eventTitle +" "+ cntx.getString(R.string.local_push_content) +" "+ Functions.createTimeString(dateInDate) +" "+ cntx.getString(R.string.local_push_hour));
        builderCompat.setContentTitle(cntx.getString(R.string.local_push_title));
        builderCompat.setContentIntent(pIntent);
        builderCompat.setAutoCancel(true);
        // The expanded view shows the same sentence as the content text.
        builderCompat.setStyle(new NotificationCompat.BigTextStyle().bigText(eventTitle + " " + cntx.getString(R.string.local_push_content) +" "+ Functions.createTimeString(dateInDate) +" "+ cntx.getString(R.string.local_push_hour)));
        return builderCompat.build();

    }
}
