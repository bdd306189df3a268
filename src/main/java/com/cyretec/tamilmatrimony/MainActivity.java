package com.cyretec.tamilmatrimony;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.a0_2;
import androidx.fragment.app.w_2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.web.BaseUrlProvider;
import app.web.FileChooserChromeClient;
import app.web.MainWebViewClient;
import app.web.MemberLinkClickListener;
import app.web.SwipeRefreshScrollListener;
import app.web.WebAppCallbackHandler;

import b0.a1_2;
import b0.b0_2;
import b0.b1_2;
import b0.c1;
import b0.h_2;
import b0.i0_2;

import c.f_2;

import f.i_2;
import f.j_2;
import f.k_2;

import f3.c_2;

import j.t_2;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hosts the website in a [WebView].
 */
public final class MainActivity extends k_2 {
    public static final int STABLE;

    public SwipeRefreshLayout swipeRefresh;
    public View offlineView;

    public ValueCallback fileChooserCallback;
    public Uri pendingUri;

    public WebView webView;

    /** Lazily parsed home page URI; its host marks in-app links. */
    public final c_2 homeUri;
    public final f_2 filePickerLauncher;
    public final f_2 permissionLauncher;

    static {
        STABLE = 0;
    }

    public MainActivity() {
        ((t_2) d.c).e("androidx:appcompat", new i_2(this));
        h(new j_2(this));
        BaseUrlProvider baseUrlProvider = new BaseUrlProvider();
        homeUri = new c_2(baseUrlProvider);
        a0_2 filePickerContract = new a0_2(3);
        filePickerLauncher = l(new WebAppCallbackHandler(this), filePickerContract);
        a0_2 permissionContract = new a0_2(2);
        permissionLauncher = l(new h_2(4), permissionContract);
    }

    /** Opens the given link in an external app. */
    public static final void openExternal(MainActivity activity, Uri uri) {
        try {
            // 268435456 is FLAG_ACTIVITY_NEW_TASK. If nothing handles a non-https link, the
            // exception is swallowed and nothing opens.
            activity.startActivity(new Intent("android.intent.action.VIEW", uri).addFlags(268435456));
        } catch (ActivityNotFoundException e) {
            // Retry https links without the new-task flag.
            if (l3.c_2.a(uri.getScheme(), "https")) {
                activity.startActivity(new Intent("android.intent.action.VIEW", uri));
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        (Build.VERSION.SDK_INT >= 31 ? new y.b_2(this) : new p1.b_2(this)).k();
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Touch the view helper class so it is initialized first.
        WeakHashMap viewCompatMap = i0_2.a;
        b0_2.i(findViewById(R.id.root), new h_2(3));
        Window window = getWindow();
        getWindow().getDecorView();
        int sdkInt = Build.VERSION.SDK_INT;
        (sdkInt >= 35 ? new c1(window) : sdkInt >= 30 ? new b1_2(window) : new a1_2(window)).J();
        webView = (WebView) findViewById(R.id.webview);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        offlineView = findViewById(R.id.offline);
        ((Button) findViewById(R.id.retry)).setOnClickListener(new MemberLinkClickListener(this));
        WebView webView = this.webView;
        // Each of these checks throws if findViewById found no such view in the layout.
        if (webView == null) {
            l3.c_2.g("webView");
            throw null;
        }
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setMediaPlaybackRequiresUserGesture(true);
        // -1 is LOAD_DEFAULT, so cached pages are used according to their HTTP cache headers.
        webSettings.setCacheMode(-1);
        // Appends to the stock user agent instead of replacing it, so the WebView's own
        // identifiers stay alongside the app marker.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " TamilMatrimonyApp/1.0");
        CookieManager.getInstance().setAcceptCookie(true);
        final CookieManager companion = CookieManager.getInstance();
        WebView webView2 = this.webView;
        if (webView2 == null) {
            l3.c_2.g("webView");
            throw null;
        }
        // Third-party cookies are refused for this WebView; first-party cookies stay enabled from
        // the line above.
        companion.setAcceptThirdPartyCookies(webView2, false);
        WebView webView3 = this.webView;
        if (webView3 == null) {
            l3.c_2.g("webView");
            throw null;
        }
        webView3.setWebViewClient(new MainWebViewClient(this));
        WebView webView4 = this.webView;
        if (webView4 == null) {
            l3.c_2.g("webView");
            throw null;
        }
        webView4.setWebChromeClient(new FileChooserChromeClient(this));
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout == null) {
            l3.c_2.g("refresh");
            throw null;
        }
        swipeRefreshLayout.setColorSchemeColors(getColor(R.color.maroon));
        SwipeRefreshLayout swipeRefreshLayout2 = this.swipeRefresh;
        if (swipeRefreshLayout2 == null) {
            l3.c_2.g("refresh");
            throw null;
        }
        swipeRefreshLayout2.setOnRefreshListener(new WebAppCallbackHandler(this));
        WebView webView5 = this.webView;
        if (webView5 == null) {
            l3.c_2.g("webView");
            throw null;
        }
        webView5.getViewTreeObserver()
            .addOnScrollChangedListener(new SwipeRefreshScrollListener(this));
        i().a(
            this,
            new w_2(this)
        );
        // Asked only on API 33 and up, and only while not yet granted (0 is PERMISSION_GRANTED).
        if (Build.VERSION.SDK_INT >= 33 && r.a_2.a(this, "android.permission.POST_NOTIFICATIONS") != 0) {
            this.permissionLauncher.P("android.permission.POST_NOTIFICATIONS");
        }
        // After recreation the saved WebView history is restored, and the intent's url is not
        // loaded again.
        if (bundle != null) {
            WebView webView6 = this.webView;
            if (webView6 != null) {
                webView6.restoreState(bundle);
                return;
            } else {
                l3.c_2.g("webView");
                throw null;
            }
        }
        // With no url extra the member page opens; loadPage still checks its host.
        String string = getIntent().getStringExtra("url");
        if (string == null) {
            string = "https://app.example/member";
        }
        loadPage(string);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        l3.c_2.e(intent, "intent");
        super.onNewIntent(intent);
        // Without a url extra the current page is left as it is.
        String stringExtra = intent.getStringExtra("url");
        if (stringExtra != null) {
            loadPage(stringExtra);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        l3.c_2.e(bundle, "outState");
        super.onSaveInstanceState(bundle);
        WebView webView = this.webView;
        if (webView != null) {
            webView.saveState(bundle);
        } else {
            l3.c_2.g("webView");
            throw null;
        }
    }

    public final boolean isAppUrl(Uri uri) {
        String host = uri.getHost();
        Object homeValue = this.homeUri.a();
        l3.c_2.d(homeValue, "getValue(...)");
        String homeHost = ((Uri) homeValue).getHost();
        return (host == null ? homeHost == null : host.equalsIgnoreCase(homeHost))
                && (l3.c_2.a(uri.getScheme(), "https")
                || l3.c_2.a(uri.getScheme(), "http"));
    }

    /**
     * Shows the offline view instead of loading when there is no active network or it lacks
     * capability 12, NET_CAPABILITY_INTERNET. With no ConnectivityManager the device is treated as
     * online.
     */
    public final void loadPage(String s) {
        Object systemService = getSystemService(ConnectivityManager.class);
        boolean hasCapability;
        if (systemService == null) {
            hasCapability = true;
        } else {
            final ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
            final NetworkCapabilities networkCapabilities = connectivityManager
                    .getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (networkCapabilities == null) {
                hasCapability = false;
            } else {
                hasCapability = networkCapabilities.hasCapability(12);
            }
        }
        if (!hasCapability) {
            setOfflineMode(true);
            return;
        }
        setOfflineMode(false);
        WebView webView = this.webView;
        if (webView == null) {
            l3.c_2.g("webView");
            throw null;
        }
        Uri host = Uri.parse(s);
        l3.c_2.d(host, "parse(...)");
        // Any link outside the app host is replaced by the site root, so this load never opens
        // another site.
        if (!isAppUrl(host)) {
            s = "https://app.example";
        }
        // WebView sends these extra headers only with this request, not with later navigations or
        // subresources.
        Map map = Collections.singletonMap("X-App-Shell", "android");
        l3.c_2.d(map, "singletonMap(...)");
        webView.loadUrl(s, map);
    }

    /**
     * After this call exactly one of the offline view and the refresh layout is visible.
     */
    public final void setOfflineMode(boolean b) {
        if (this.offlineView == null) {
            l3.c_2.g("offline");
            throw null;
        }
        this.offlineView.setVisibility(b ? View.VISIBLE : View.GONE);
        View swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout == null) {
            l3.c_2.g("refresh");
            throw null;
        }
        swipeRefreshLayout.setVisibility(!b ? View.VISIBLE : View.GONE);
    }
}
