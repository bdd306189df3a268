/*
 * Drives the main WebView's page lifecycle and navigation for MainActivity. When a page finishes,
 * the refresh spinner stops and cookies are flushed, and on paths under /member a Firebase
 * messaging token is requested and delivered to WebAppCallbackHandler.onSuccess. A main-frame load
 * error stops the spinner and puts the activity in offline mode. shouldOverrideUrlLoading decides
 * which links load in the view and which go to MainActivity.openUrlExternally.
 */
package app.web;

import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cyretec.tamilmatrimony.MainActivity;
import com.cyretec.tamilmatrimony.PushService;

import collections.CollectionHelper;

import java.util.Collection;
import java.util.LinkedHashSet;

import checks.Checks;

import strings.StringExt;

public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String url) {
        Checks.checkParameter(webView, "view");
        Checks.checkParameter(url, "url");
        SwipeRefreshLayout swipeRefreshLayout = this.activity.swipeRefresh;
        // The refresh layout must be assigned on the activity before any page finishes, or this
        // throws.
        if (swipeRefreshLayout == null) {
            Checks.throwUninitialized("refresh");
            throw null;
        }
        swipeRefreshLayout.setRefreshing(false);
        // Writes the cookies held in memory to persistent storage, so a login survives the app
        // being killed.
        CookieManager.getInstance().flush();
        String path = Uri.parse(url).getPath();
        if (path != null && path.startsWith("/member")) {
            MainActivity mainActivity = this.activity;
            WebAppCallbackHandler webAppCallbackHandler = new WebAppCallbackHandler(mainActivity);
            try {
                // With no PushService app set up, no token is requested.
                if (PushService.app == null) {
                    return;
                }
                if (!FirebaseApp.getApps(mainActivity).isEmpty()) {
                    // Request the messaging token and pass it on to the callback handler.
                    FirebaseMessaging messaging = FirebaseMessaging.getInstance();
                    messaging.getToken().addOnSuccessListener(webAppCallbackHandler);
                }
            } catch (IllegalStateException unused) {
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        Checks.checkParameter(webView, "view");
        Checks.checkParameter(webResourceRequest, "request");
        Checks.checkParameter(webResourceError, "error");
        // Errors on subresources such as images or scripts are ignored. Only a failed main page
        // switches to offline mode.
        if (webResourceRequest.isForMainFrame()) {
            MainActivity mainActivity = this.activity;
            SwipeRefreshLayout swipeRefreshLayout = mainActivity.swipeRefresh;
            if (swipeRefreshLayout == null) {
                Checks.throwUninitialized("refresh");
                throw null;
            }
            swipeRefreshLayout.setRefreshing(false);
            mainActivity.setOfflineMode(true);
            return;
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Checks.checkParameter(webView, "view");
        Checks.checkParameter(webResourceRequest, "request");
        Uri url = webResourceRequest.getUrl();
        // Links with these schemes are handed to other apps.
        String[] schemes = {"tel", "mailto", "whatsapp", "intent", "upi"};
        Collection externalSchemes = new LinkedHashSet(CollectionHelper.mapCapacity(schemes.length));
        for (int i = 0; i < schemes.length; i++) {
            externalSchemes.add(schemes[i]);
        }
        // Example: a tel: or mailto: link always opens externally, whatever its host.
        if (externalSchemes.contains(url.getScheme())) {
            MainActivity.openUrlExternally(this.activity, url);
            return true;
        }
        String host = url.getHost();
        // A host that ends with the first name, or that StringExt.indexOf finds containing the
        // second, skips to the external open at the end.
        if (host == null || !host.endsWith("wa.me")) {
            String host2 = url.getHost();
            if (host2 == null || StringExt.indexOf(host2, "whatsapp.com", 0, false) < 0) {
                MainActivity mainActivity = this.activity;
                // The activity's own URLs stay in the view. A null host, as in about: URLs, is
                // still decided by isAppUrl.
                if (mainActivity.isAppUrl(url)) {
                    return false;
                }
                String host3 = url.getHost();
                // Payment pages on razorpay.com hosts stay in the web view. Every other foreign host
                // opens externally.
                if (host3 == null || !host3.endsWith("razorpay.com")) {
                    MainActivity.openUrlExternally(mainActivity, url);
                    return true;
                }
                return false;
            }
        }
        MainActivity.openUrlExternally(this.activity, url);
        return true;
    }
}
