package com.melravik.client.localnotifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.melravik.client.R;

/**
 * Fired by the alarm that NotificationScheduler sets: shows the Notification it built, under the
 * id it put into the intent.
 */
public class NotificationReceiver extends BroadcastReceiver {

    private static final String CHANNEL = "event_reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra("notification");
        int id = intent.getIntExtra("notification-id", 0);
        if (notification != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Android 8+ drops a notification without a channel; the support library here cannot set one.
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.local_push_title), NotificationManager.IMPORTANCE_DEFAULT));
                notification = Notification.Builder.recoverBuilder(context, notification).setChannelId(CHANNEL).build();
            }
            manager.notify(id, notification);
        }
    }
}
