/*
 * Turns incoming Firebase push messages into system notifications that open MainActivity.
 * onMessageReceived reads the title and body from the notification payload and an optional url
 * from the data payload. It makes sure the channel exists, then builds a PendingIntent that
 * delivers the url to MainActivity either as a launch extra or through onNewIntent. The static app
 * field is assigned by App.onCreate.
 */
package com.cyretec.tamilmatrimony;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import checks.Checks;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives Firebase push messages and shows them as system notifications.
 */
public final class PushService extends FirebaseMessagingService {
    /** The running application instance. */
    public static App app;

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        String title;
        String body;
        RemoteMessage.Notification messageNotification = remoteMessage.getNotification();
        // Data-only messages, or notifications without a title, are dropped without showing
        // anything; Firebase calls this method for notification messages only while the app is in
        // the foreground.
        if (messageNotification == null || (title = messageNotification.getTitle()) == null) {
            return;
        }
        body = messageNotification.getBody();
        if (body == null) {
            body = "";
        }
        // The url may be null; MainActivity then falls back to its default page.
        String url = remoteMessage.getData().get("url");
        String channelId = getString(R.string.notification_channel_id);
        Checks.checkValue(channelId, "getString(...)");
        // Recreating an existing channel does not reset it, so this can
        // safely repeat on every message.
        final NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager
                .createNotificationChannel(new NotificationChannel(channelId, getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH));
        // With CLEAR_TOP and SINGLE_TOP, a running
        // MainActivity receives the url through onNewIntent.
        Intent intent = new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("url", url);
        Checks.checkValue(intent, "putExtra(...)");
        // The url's hash keeps PendingIntents apart per url, and a null url uses request code 0.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, url != null ? url.hashCode() : 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(R.drawable.ic_stat_notify);
        builder.setColor(getColor(R.color.maroon));
        builder.setContentTitle(title);
        builder.setContentText(body);
        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(body);
        builder.setStyle(bigTextStyle);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        Checks.checkValue(notification, "build(...)");
        try {
            // The current time, truncated to int, serves as the id, so each message gets its own
            // notification instead of replacing the last one. A SecurityException while posting is
            // ignored, and the message is then not shown.
            NotificationManagerCompat.from(this).notify((int) System.currentTimeMillis(), notification);
        } catch (SecurityException ignored) {
        }
    }

    @Override
    public final void onNewToken(String token) {
        // The new token is checked for null and not otherwise used in this method.
        Checks.checkParameter(token, "token");
    }
}
