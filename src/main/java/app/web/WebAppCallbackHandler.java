/*
 * Completes the file-chooser flow that FileChooserChromeClient starts. It reads the
 * fileChooserCallback and pendingUri stored on MainActivity and clears the callback afterwards, so
 * the next chooser starts fresh. MainWebViewClient attaches a new instance as the token success
 * listener on member pages, and the token is posted to the web view as a PushTokenScript.
 */
package app.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyretec.tamilmatrimony.MainActivity;
import com.google.android.gms.tasks.OnSuccessListener;

import checks.Checks;

import strings.StringExt;

/**
 * Delivers file-picker results to the page's pending chooser callback, passes the push messaging
 * token on to the web view, and reloads the page on a pull to refresh.
 */
public final class WebAppCallbackHandler implements SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<ActivityResult>, OnSuccessListener<String> {
    public final MainActivity activity;

    @Override
    public void onActivityResult(ActivityResult result) {
        Checks.checkParameter(result, "result");
        Intent data = result.getData();
        Uri[] picked = null;
        // Any result other than RESULT_OK, such as a cancel, sends null to the page.
        if (result.getResultCode() == Activity.RESULT_OK) {
            MainActivity mainActivity = this.activity;
            // Multiple picks arrive as ClipData and take precedence over a single data URI.
            // Example: three selected files give an array of three URIs.
            if ((data == null ? null : data.getClipData()) != null) {
                ClipData clipData = data.getClipData();
                Checks.checkNotNull(clipData);
                int itemCount = clipData.getItemCount();
                final Uri[] selected = new Uri[itemCount];
                for (int index = 0; index < itemCount; index++) {
                    ClipData itemClip = data.getClipData();
                    Checks.checkNotNull(itemClip);
                    Uri uri = itemClip.getItemAt(index).getUri();
                    Checks.checkValue(uri, "getUri(...)");
                    selected[index] = uri;
                }
                picked = selected;
            } else if ((data == null ? null : data.getData()) != null) {
                Uri[] single = new Uri[1];
                Uri pickedUri = data.getData();
                Checks.checkNotNull(pickedUri);
                single[0] = pickedUri;
                picked = single;
            } else if (mainActivity.pendingUri != null) {
                // Nothing was picked: fall back to the camera capture target.
                picked = new Uri[]{mainActivity.pendingUri};
            }
        }
        // The page's callback always receives an answer, null when nothing was chosen, and is then
        // cleared. pendingUri is left as it was.
        ValueCallback valueCallback = activity.fileChooserCallback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(picked);
        }
        activity.fileChooserCallback = null;
    }

    public WebAppCallbackHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onRefresh() {
        // The web view must be assigned on the activity before a refresh, or this throws.
        WebView webView = activity.webView;
        if (webView == null) {
            Checks.throwUninitialized("webView");
            throw null;
        }
        webView.reload();
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(String token) {
        Checks.checkParameter(token, "token");
        // Strip single quotes from the token.
        final String quotelessToken = StringExt.replace(token, "'", "");
        final MainActivity mainActivity = this.activity;
        View webView = mainActivity.webView;
        if (webView == null) {
            Checks.throwUninitialized("webView");
            throw null;
        }
        // post queues the script to run later on the thread that owns the web view.
        webView.post(new PushTokenScript(mainActivity, quotelessToken));
    }
}
