/*
 * Turns a fired alarm into a posted notification. It reads the id and message from the intent and
 * builds a tap target that brings AppActivity forward. On API 26 and up it picks a channel
 * builder. It posts under the same id, so a later notify with that id replaces the shown
 * notification.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.cocos2dx.jamms.alice.in.wonderland.R;

// AppActivity.push sets an alarm for this receiver; when it fires, the message is posted as a
// notification under its id, and a tap opens the game.
public class LocalNotificationReceiver extends BroadcastReceiver {

    /**
     * One fixed channel serves every notification; the channel's user-visible name is the app
     * name.
     */
    private static final String CHANNEL_ID = "local_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id falls back to 0, so all such alarms share one notification slot and replace
        // each other.
        int notificationId = intent.getIntExtra("notification_id", 0);
        String message = intent.getStringExtra("message");
        String title = context.getString(R.string.app_name);

        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent open = new Intent(context, AppActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The notification id doubles as the request code, so taps for different ids get separate
        // pending intents instead of one shared one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, open,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder;
        // Notification channels exist from API 26, the same split that vibration() makes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not fail, so this can run on every
            // alarm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        manager.notify(notificationId, builder.build());
    }
}
