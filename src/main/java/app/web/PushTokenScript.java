/*
 * Runs a one-line script in the activity's web view, reading activity.webView only when run. The
 * && guard makes the script skip the call when the page defines no onPushToken.
 */
package app.web;

import com.cyretec.tamilmatrimony.MainActivity;

/** Hands the push token to the page's window.onPushToken, when the page defines it. */
public final class PushTokenScript implements Runnable {
    public final MainActivity activity;
    public final String token;

    public PushTokenScript(MainActivity mainActivity, String token) {
        this.activity = mainActivity;
        this.token = token;
    }

    @Override
    public void run() {
        // The token is put between single quotes in the script text, and the null callback
        // discards the script's result.
        activity.webView.evaluateJavascript("window.onPushToken && window.onPushToken('" + token + "')", null);
    }
}
