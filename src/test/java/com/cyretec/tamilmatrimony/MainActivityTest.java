/*
 * Builds MainActivity under Robolectric and checks its web shell. The tests cover which URL is
 * loaded at start, from a new intent, after a retry and after recreation, how offline and load
 * errors switch views, pull to refresh, which links leave the app, back handling and the
 * notification permission request. StartApp.online is set before each activity is built, and the
 * online helper checks that the offline view and the refresh layout are always shown opposite each
 * other.
 */
package com.cyretec.tamilmatrimony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * setup runs the activity through create, start and resume, so its first page load has already
     * happened when the controller is returned.
     */
    static ActivityController<MainActivity> start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static WebResourceRequest request(String url, boolean mainFrame) {
        // A fixed GET request with a gesture and no headers; only the URL and main-frame flag
        // differ between calls.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.webView);
    }

    static boolean online(MainActivity activity) {
        // Exactly one of the two views is shown at a time: the offline view is gone just when the
        // refresh layout is visible.
        assertEquals(activity.offlineView.getVisibility() == View.GONE, activity.swipeRefresh.getVisibility() == View.VISIBLE);
        return activity.swipeRefresh.getVisibility() == View.VISIBLE;
    }

    @Test
    public void startsOnTheMemberPageWithTheShellHeaderAndKeepsOtherHostsOut() {
        StartApp.online(true);
        MainActivity activity = start(null).get();
        // With no url extra the member page is loaded, with the shell header sent along.
        assertEquals("https://app.example/member", web(activity).getLastLoadedUrl());
        assertEquals(Collections.singletonMap("X-App-Shell", "android"), web(activity).getLastAdditionalHttpHeaders());
        assertTrue(online(activity));
        // A URL on the site's host is loaded as given, while one on another host falls back to the
        // site root.
        assertEquals("https://app.example/member/inbox", web(start("https://app.example/member/inbox").get()).getLastLoadedUrl());
        assertEquals("https://app.example", web(start("https://other.example/x").get()).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsTheOfflineViewAndRetryLoadsAgain() {
        StartApp.online(false);
        MainActivity activity = start(null).get();
        assertFalse(online(activity));
        // Started offline, the activity loads nothing.
        assertNull(web(activity).getLastLoadedUrl());

        StartApp.online(true);
        View retry = activity.findViewById(R.id.retry);
        retry.performClick();
        // Once online, retry shows the page and loads the member page.
        assertTrue(online(activity));
        assertEquals("https://app.example/member", web(activity).getLastLoadedUrl());

        activity.loadPage("https://app.example/member/inbox");
        retry.performClick();
        // Retry reloads the last page opened through loadPage.
        assertEquals("https://app.example/member/inbox", web(activity).getLastLoadedUrl());

        activity.webView.loadUrl("about:blank");
        retry.performClick();
        // When the web view shows about:blank, retry goes back to the member page.
        assertEquals("https://app.example/member", web(activity).getLastLoadedUrl());
    }

    @Test
    public void onlyAMainFrameErrorGoesOffline() {
        StartApp.online(true);
        MainActivity activity = start(null).get();
        WebViewClient client = web(activity).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        activity.swipeRefresh.setRefreshing(true);
        // An error on a subresource leaves the page shown and the refresh spinner running.
        client.onReceivedError(activity.webView, request("https://app.example/style.css", false), error);
        assertTrue(online(activity));
        assertTrue(activity.swipeRefresh.isRefreshing());

        // An error on the main frame switches to the offline view and stops the spinner.
        client.onReceivedError(activity.webView, request("https://app.example/member", true), error);
        assertFalse(online(activity));
        assertFalse(activity.swipeRefresh.isRefreshing());
    }

    @Test
    public void pullToRefreshReloadsAtTheTopOfThePage() {
        StartApp.online(true);
        MainActivity activity = start(null).get();
        // The refresh listener is read from the layout's private field and called directly; it
        // reloads once.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(activity.swipeRefresh, "mListener");
        listener.onRefresh();
        assertEquals(1, web(activity).getReloadInvocations());

        activity.webView.scrollTo(0, 300);
        // The scroll change is dispatched by hand; refresh is off while the page is scrolled down
        // and back on at the top.
        ReflectionHelpers.callInstanceMethod(activity.webView.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertFalse(activity.swipeRefresh.isEnabled());
        activity.webView.scrollTo(0, 0);
        ReflectionHelpers.callInstanceMethod(activity.webView.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertTrue(activity.swipeRefresh.isEnabled());

        activity.swipeRefresh.setRefreshing(true);
        // A finished page load stops the refresh spinner.
        web(activity).getWebViewClient().onPageFinished(activity.webView, "https://app.example/about");
        assertFalse(activity.swipeRefresh.isRefreshing());
    }

    @Test
    public void linksOnTheSiteAndPaymentPagesStayAndOthersOpenOutside() {
        StartApp.online(true);
        MainActivity activity = start(null).get();
        WebViewClient client = web(activity).getWebViewClient();
        shadowOf(activity).clearNextStartedActivities();
        String[] outside = {"tel:+911234", "upi://pay?pa=x", "https://wa.me/911234", "https://api.whatsapp.com/send", "https://other.example/x"};
        for (String url : outside) {
            // Each outside link is taken from the web view and opened with ACTION_VIEW on exactly
            // that URL.
            assertTrue(url, client.shouldOverrideUrlLoading(activity.webView, request(url, true)));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(url, started.getDataString());
        }
        // Site pages and a payment checkout page stay in the web view and start nothing.
        String[] inside = {"https://app.example/member/profile", "https://checkout.razorpay.com/v1/pay"};
        for (String url : inside) {
            assertFalse(url, client.shouldOverrideUrlLoading(activity.webView, request(url, true)));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // With no app for a link, it is dropped and the shell stays up.
        shadowOf(activity.getApplication()).checkActivities(true);
        // The link is still taken from the web view even though nothing could be started for it.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://other.example/x", true)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesBackInThePageThenCloses() {
        StartApp.online(true);
        MainActivity activity = start(null).get();
        web(activity).setCanGoBack(true);
        activity.getOnBackPressedDispatcher().onBackPressed();
        // With history, back goes back one page and the activity stays.
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        web(activity).setCanGoBack(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Without history there is no further goBack call and the activity finishes.
        assertEquals(1, web(activity).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newIntentsLoadTheirUrlAndARecreatedActivityRestoresItsPage() {
        StartApp.online(true);
        ActivityController<MainActivity> controller = start(null);
        controller.newIntent(new Intent().putExtra("url", "https://other.example/x"));
        // A new intent with another host's URL loads the site root.
        assertEquals("https://app.example", web(controller.get()).getLastLoadedUrl());
        controller.newIntent(new Intent());
        // A new intent with no url extra loads nothing new, so the last loaded URL stays the root.
        assertEquals("https://app.example", web(controller.get()).getLastLoadedUrl());

        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class, controller.getIntent()).setup(saved).get();
        // An activity recreated from saved state issues no loadUrl call.
        assertNull(web(recreated).getLastLoadedUrl());
    }

    @Test
    public void notificationPermissionIsAskedOnlyWhileNotGranted() {
        StartApp.online(true);
        // The first start requests POST_NOTIFICATIONS; once granted, a later start requests no
        // permission.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(start(null).get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertNull(shadowOf(start(null).get()).getLastRequestedPermission());
    }
}
