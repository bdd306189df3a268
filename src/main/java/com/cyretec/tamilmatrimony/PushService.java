package com.cyretec.tamilmatrimony;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;

import l3.c_2;

import m.f_2;

import p1.b_2;

import q.l_2;

import z2.j_2;
import z2.s_2;

/**
 * Receives Firebase push messages and shows them as system notifications.
 */
public final class PushService extends FirebaseMessagingService {
    /** The running application instance. */
    public static App app;

    @Override
    public final void c(s_2 remoteMessage) {
        String title;
        String body;
        Bundle extras = remoteMessage.a;
        if (remoteMessage.c == null && b_2.l(extras)) {
            remoteMessage.c = new j_2(new b_2(extras));
        }
        j_2 messageNotification = remoteMessage.c;
        // Nothing is shown when there is no notification object or it has no title.
        if (messageNotification == null || (title = (String) messageNotification.a) == null) {
            return;
        }
        if (messageNotification == null && b_2.l(extras)) {
            remoteMessage.c = new j_2(new b_2(extras));
        }
        j_2 currentNotification = remoteMessage.c;
        if (currentNotification != null) {
            body = (String) currentNotification.b;
        } else {
            body = null;
        }
        // A missing body is shown as empty text.
        if (body == null) {
            body = "";
        }
        // Built once from the extras and cached on the message. Only String values are kept, and
        // transport keys are skipped: {url=/x, from=y, google.z=w} gives {url=/x}.
        if (remoteMessage.b == null) {
            final f_2 data = new f_2(0);
            for (String key : extras.keySet()) {
                Object obj = extras.get(key);
                if (obj instanceof String) {
                    String value = (String) obj;
                    if (!key.startsWith("google.")
                            && !key.startsWith("gcm.")
                            && !key.equals("from")
                            && !key.equals("message_type")
                            && !key.equals("collapse_key")) {
                        data.put(key, value);
                    }
                }
            }
            remoteMessage.b = data;
        }
        String url = (String) remoteMessage.b.get("url");
        String channelId = getString(R.string.notification_channel_id);
        c_2.d(channelId, "getString(...)");
        // 4 is IMPORTANCE_HIGH. Recreating an existing channel does not reset it, so this can
        // safely repeat on every message.
        final Object systemService = getSystemService(NotificationManager.class);
        ((NotificationManager) systemService)
                .createNotificationChannel(new NotificationChannel(channelId, getString(R.string.notification_channel_name), 4));
        // 603979776 is FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP, so a running
        // MainActivity receives the url through onNewIntent.
        Intent intent = new Intent(this, MainActivity.class)
                .addFlags(603979776)
                .putExtra("url", url);
        c_2.d(intent, "putExtra(...)");
        // The url's hash keeps PendingIntents apart per url, and a null url uses request code 0.
        // 201326592 is FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, url != null ? url.hashCode() : 0, intent, 201326592);
        final l_2 builder = new l_2(this, channelId);
        builder.s.icon = R.drawable.ic_stat_notify;
        builder.o = getColor(R.color.maroon);
        CharSequence titleText = l_2.b(title);
        final l_2 setContentTitle = builder;
        setContentTitle.e = titleText;
        CharSequence bodyText = l_2.b(body);
        setContentTitle.f = bodyText;
        final q.j_2 bigTextStyle = new q.j_2();
        bigTextStyle.b = l_2.b(body);
        builder.e(bigTextStyle);
        builder.c(true);
        builder.g = pendingIntent;
        Notification notification = builder.a();
        c_2.d(notification, "build(...)");
        try {
            // The id is the clock truncated to int, so each message posts its own notification. If
            // posting throws SecurityException, the message is dropped.
            new q.s_2(this).a((int) System.currentTimeMillis(), notification);
        } catch (SecurityException ignored) {
        }
    }

    @Override
    public final void d(String token) {
        c_2.e(token, "token");
    }
}
