/*
 * Shared helper and manual launcher. online is also called by PushTest, which needs network
 * capabilities set before MainActivity is built.
 */
package com.cyretec.tamilmatrimony;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app under Robolectric, its host here, as Android starts it from the launcher (with the
 * system property url as the intent's url extra, when given), and prints what the screen shows.
 * Not a test: run it with mvn -q test -Dtest=StartApp [-Durl=...].
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /** Gives the device's active network internet access, or takes it away. */
    public static void online(boolean internet) {
        ConnectivityManager connectivityManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A new instance has no capabilities, so online(false) leaves the network without internet
        // access.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (internet) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        // The capabilities attach to whichever network getActiveNetwork reports at this call.
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
    }

    @Test
    public void start() {
        online(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Without -Durl, the launch intent carries no url extra.
        if (System.getProperty("url") != null) {
            intent.putExtra("url", System.getProperty("url"));
        }
        // setup takes the activity through create, start, postCreate, resume and visible before
        // the web view is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowWebView webView = shadowOf(activity.webView);
        // getLastLoadedUrl and getLastAdditionalHttpHeaders are null if the web view never loaded
        // a URL.
        System.out.println("loaded:  " + webView.getLastLoadedUrl());
        System.out.println("headers: " + webView.getLastAdditionalHttpHeaders());
        // Any visibility other than VISIBLE, whether INVISIBLE or GONE, is reported as the offline
        // view.
        System.out.println("visible: " + (activity.swipeRefresh.getVisibility() == View.VISIBLE ? "web view" : "offline view"));
    }
}
