/*
 * Handles back presses for the activity: it goes back one page in its web view while the web view
 * has history, and otherwise finishes the activity.
 */
package app.web;

import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import com.cyretec.tamilmatrimony.MainActivity;

import checks.Checks;

/** Back goes back in the web view while it can, and otherwise closes the activity. */
public final class WebViewBackCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public WebViewBackCallback(MainActivity mainActivity) {
        // Passing true makes the callback enabled from the start, so it takes every back press
        // once it is registered.
        super(true);
        this.activity = mainActivity;
    }

    @Override
    public void handleOnBackPressed() {
        WebView webView = activity.webView;
        if (webView == null) {
            // A back press before the activity has set webView fails with an IllegalStateException
            // that names the property.
            Checks.throwUninitialized("webView");
            throw null;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }
}
