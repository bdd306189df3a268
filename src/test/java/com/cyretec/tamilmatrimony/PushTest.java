/*
 * Tests the push path under Robolectric. deliver packs key/value pairs into an Intent's extras, as
 * an FCM bundle would arrive, and starts PushService with it through the stub
 * FirebaseMessagingService.onStartCommand. It then reads back every notification the shadow
 * NotificationManager holds. The tests check the posted notification's channel, look, text and tap
 * intent, and that a bundle without a title posts nothing. They also check that
 * RemoteMessage.getData drops transport keys, and that MainActivity hands the kept token only to
 * member pages, as evaluated JavaScript.
 */
package com.cyretec.tamilmatrimony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.web.WebAppCallbackHandler;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Arguments alternate key and value, so ("gcm.n.title", "T", "url", "/u") puts two String
     * extras. An odd count throws ArrayIndexOutOfBoundsException at keysAndValues[i + 1].
     */
    private static List<Notification> deliver(String... keysAndValues) {
        Intent message = new Intent(RuntimeEnvironment.getApplication(), PushService.class);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The list is read right after startCommand, without idling the main looper, so it holds
        // only what the service posted during that call.
        Robolectric.buildService(PushService.class, message).create().startCommand(0, 1);
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void aMessagePostsANotificationThatOpensItsUrl() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // from and google.message_id imitate FCM transport keys sent alongside the notification
        // fields and the url data.
        Notification notification = deliver("gcm.n.title", "New interest", "gcm.n.body", "Someone liked your profile",
                "url", "https://app.example/member/inbox", "from", "1234", "google.message_id", "m1").get(0);
        String channelId = app.getString(R.string.notification_channel_id);
        assertEquals(channelId, notification.getChannelId());
        // The notification carries only the channel id, so the channel's importance is looked up
        // through the manager.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, app.getSystemService(NotificationManager.class).getNotificationChannel(channelId).getImportance());
        assertEquals(R.drawable.ic_stat_notify, notification.getSmallIcon().getResId());
        assertEquals(app.getColor(R.color.maroon), notification.color);
        assertEquals("New interest", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Someone liked your profile", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // EXTRA_BIG_TEXT is filled by Notification.BigTextStyle, so this shows the body is also
        // set as expanded text.
        assertEquals("Someone liked your profile", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // getSavedIntent gives the Intent the PendingIntent was built from.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Exact equality: any further flag on the tap intent fails this.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
        assertEquals("https://app.example/member/inbox", tap.getStringExtra("url"));
    }

    @Test
    public void aMessageWithoutTitlePostsNothingAndAMissingBodyIsEmpty() {
        // The stub RemoteMessage still returns a Notification for a body-only bundle, so posting
        // nothing here is the service's own rule.
        assertTrue(deliver("gcm.n.body", "No title", "url", "https://app.example/member").isEmpty());
        assertTrue(deliver("url", "https://app.example/member").isEmpty());
        // With no gcm.n.body, the stub's getBody is null, yet the shown text must be an empty
        // string.
        Notification notification = deliver("gcm.n.title", "Title only").get(0);
        assertEquals("", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Without url data, the tap intent carries no url extra.
        assertNull(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("url"));
    }

    @Test
    public void transportKeysAreLeftOutOfTheData() {
        Bundle extras = new Bundle();
        // Every key gets "/x", but only url is not a transport key.
        for (String key : new String[]{"from", "message_type", "collapse_key", "google.message_id", "gcm.n.title", "url"}) {
            extras.putString(key, "/x");
        }
        // count is not a transport key, but it is dropped because getData keeps only String
        // values.
        extras.putInt("count", 3);
        assertEquals(Collections.singletonMap("url", "/x"), new RemoteMessage(extras).getData());
    }

    @Test
    public void aMemberPageGetsTheKeptTokenAndOtherPagesNone() {
        // Connectivity is set before MainActivity is built, so the activity starts with internet
        // access.
        StartApp.online(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // By the time setup returns, PushService.app already refers to the Application.
        assertSame(RuntimeEnvironment.getApplication(), PushService.app);
        ShadowWebView web = shadowOf(activity.webView);
        web.getWebViewClient().onPageFinished(activity.webView, "https://app.example/about");
        web.getWebViewClient().onPageFinished(activity.webView, "about:blank");
        // The stub Task posts its listener to the main looper, so the looper is idled before any
        // script could appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(web.getLastEvaluatedJavascript());

        web.getWebViewClient().onPageFinished(activity.webView, "https://app.example/member/home");
        shadowOf(Looper.getMainLooper()).idle();
        String script = web.getLastEvaluatedJavascript();
        // Thirty-six hex digits and dashes is the form of UUID.randomUUID().toString(), which the
        // stub FirebaseMessaging issues.
        assertTrue(script, script.matches("window\\.onPushToken && window\\.onPushToken\\('[0-9a-f-]{36}'\\)"));

        // A new activity must send the same script, because the stub keeps the token in
        // SharedPreferences. It also shows that a bare /member page counts as a member page.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(restarted.webView).getWebViewClient().onPageFinished(restarted.webView, "https://app.example/member");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(script, shadowOf(restarted.webView).getLastEvaluatedJavascript());

        // The callback targets the first activity, and its quotes are removed before the token
        // goes into the single-quoted literal: to'ken' becomes token.
        new WebAppCallbackHandler(activity).onSuccess("to'ken'");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.onPushToken && window.onPushToken('token')", web.getLastEvaluatedJavascript());
    }
}
