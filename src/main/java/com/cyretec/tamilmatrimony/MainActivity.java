/*
 * Shows the web app inside a WebView wrapped in a swipe-to-refresh layout, and switches to an
 * offline view with a retry button when the active network has no internet capability. onCreate
 * binds the webView, swipeRefresh and offlineView fields, configures the WebView, cookies, clients
 * and listeners, and may ask for notification permission. It then either restores saved WebView
 * state or loads the url extra from the launching intent. loadPage handles every load started from
 * this class: it checks connectivity, uses isAppUrl to replace off-host links with the site root,
 * and sends an extra header. onNewIntent feeds url extras from later intents, such as notification
 * taps built by PushService, into the same path. The view fields are only set in onCreate, so
 * loadPage, setOfflineMode and onSaveInstanceState rely on onCreate having run.
 */
package com.cyretec.tamilmatrimony;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.web.BaseUrlProvider;
import app.web.FileChooserChromeClient;
import app.web.MainWebViewClient;
import app.web.MemberLinkClickListener;
import app.web.PermissionResultCallback;
import app.web.SystemBarInsetsListener;
import app.web.SwipeRefreshScrollListener;
import app.web.WebAppCallbackHandler;
import app.web.WebViewBackCallback;

import checks.Checks;

import functions.LazyValue;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

/**
 * Hosts the website in a [WebView].
 */
public final class MainActivity extends AppCompatActivity {
    public static final int defaultCode;

    public SwipeRefreshLayout swipeRefresh;
    public View offlineView;

    public ValueCallback fileChooserCallback;
    public Uri pendingUri;

    public WebView webView;

    /** Lazily parsed home page URI; its host marks in-app links. */
    public final LazyValue homeUri;
    public final ActivityResultLauncher<Intent> filePickerLauncher;
    public final ActivityResultLauncher<String> permissionLauncher;

    static {
        defaultCode = 0;
    }

    /**
     * Both launchers are registered in the constructor because AndroidX only allows
     * registerForActivityResult before the activity reaches the STARTED state; registering later
     * would throw.
     */
    public MainActivity() {
        BaseUrlProvider baseUrlProvider = new BaseUrlProvider();
        homeUri = new LazyValue(baseUrlProvider);
        ActivityResultContracts.StartActivityForResult filePickerContract = new ActivityResultContracts.StartActivityForResult();
        filePickerLauncher = registerForActivityResult(filePickerContract, new WebAppCallbackHandler(this));
        ActivityResultContracts.RequestPermission permissionContract = new ActivityResultContracts.RequestPermission();
        permissionLauncher = registerForActivityResult(permissionContract, new PermissionResultCallback());
    }

    /** Opens the given link in an external app. */
    public static final void openUrlExternally(MainActivity activity, Uri uri) {
        try {
            // If nothing handles the link, the exception is swallowed and nothing opens.
            activity.startActivity(new Intent("android.intent.action.VIEW", uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // Retry https links without the new-task flag.
            if (Objects.equals(uri.getScheme(), "https")) {
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                } catch (ActivityNotFoundException e2) {
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The splash screen must be installed before super.onCreate for its theme switch to take
        // effect.
        SplashScreen.installSplashScreen(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root), new SystemBarInsetsListener());
        Window window = getWindow();
        // Light status bar icons over the maroon bar.
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(false);
        webView = findViewById(R.id.webview);
        swipeRefresh = findViewById(R.id.refresh);
        offlineView = findViewById(R.id.offline);
        findViewById(R.id.retry).setOnClickListener(new MemberLinkClickListener(this));
        // Each use of a view field re-checks it for null and stops through
        // Checks.throwUninitialized, so a missing layout id fails here instead of later.
        WebView webView = this.webView;
        if (webView == null) {
            Checks.throwUninitialized("webView");
            throw null;
        }
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setMediaPlaybackRequiresUserGesture(true);
        // Cached pages are used according to their HTTP cache headers.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Appends a marker to the WebView's default user agent instead of replacing it, so the
        // original browser identification is kept.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " TamilMatrimonyApp/1.0");
        CookieManager.getInstance().setAcceptCookie(true);
        final CookieManager cookieManager = CookieManager.getInstance();
        if (this.webView == null) {
            Checks.throwUninitialized("webView");
            throw null;
        }
        // Only third-party cookies are refused, and only for this WebView; first-party cookies
        // stay accepted by the call above.
        cookieManager.setAcceptThirdPartyCookies(this.webView, false);
        if (this.webView == null) {
            Checks.throwUninitialized("webView");
            throw null;
        }
        this.webView.setWebViewClient(new MainWebViewClient(this));
        if (this.webView == null) {
            Checks.throwUninitialized("webView");
            throw null;
        }
        this.webView.setWebChromeClient(new FileChooserChromeClient(this));
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout == null) {
            Checks.throwUninitialized("refresh");
            throw null;
        }
        swipeRefreshLayout.setColorSchemeColors(getColor(R.color.maroon));
        if (this.swipeRefresh == null) {
            Checks.throwUninitialized("refresh");
            throw null;
        }
        this.swipeRefresh.setOnRefreshListener(new WebAppCallbackHandler(this));
        if (this.webView == null) {
            Checks.throwUninitialized("webView");
            throw null;
        }
        this.webView.getViewTreeObserver()
            .addOnScrollChangedListener(new SwipeRefreshScrollListener(this));
        // Passing this activity as owner ties the back callback to its lifecycle, so it is removed
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(
            this,
            new WebViewBackCallback(this)
        );
        // Asked only on API 33 and up, and only while not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            this.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
        }
        // On recreation the saved WebView state is restored and the method returns, so the intent
        // url is not reloaded and no connectivity check runs on this path.
        if (bundle != null) {
            if (this.webView != null) {
                this.webView.restoreState(bundle);
                return;
            } else {
                Checks.throwUninitialized("webView");
                throw null;
            }
        }
        // Without a url extra, as on a normal launch or a notification with no url, the default
        // member page is loaded; loadPage still applies the host check.
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            url = "https://app.example/member";
        }
        loadPage(url);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Checks.checkParameter(intent, "intent");
        super.onNewIntent(intent);
        // An intent with no url extra leaves the current page as it is.
        String url = intent.getStringExtra("url");
        if (url != null) {
            loadPage(url);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        Checks.checkParameter(bundle, "outState");
        super.onSaveInstanceState(bundle);
        WebView webView = this.webView;
        if (webView != null) {
            // Pairs with restoreState in onCreate, which reads this bundle back after recreation.
            webView.saveState(bundle);
        } else {
            Checks.throwUninitialized("webView");
            throw null;
        }
    }

    /**
     * Accepts a link only if its host matches the home host ignoring case and its scheme is
     * exactly http or https. For example, a link on the home host written with http passes, while
     * the same path on another host fails, and a mailto link fails on its scheme.
     */
    public final boolean isAppUrl(Uri uri) {
        String host = uri.getHost();
        Object homeValue = this.homeUri.getValue();
        Checks.checkValue(homeValue, "getValue(...)");
        String homeHost = ((Uri) homeValue).getHost();
        return (host == null ? homeHost == null : host.equalsIgnoreCase(homeHost))
                && (Objects.equals(uri.getScheme(), "https")
                || Objects.equals(uri.getScheme(), "http"));
    }

    public final void loadPage(String url) {
        // A missing ConnectivityManager counts as online, while no active network (null
        // capabilities) counts as offline.
        ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        boolean hasCapability;
        if (connectivityManager == null) {
            hasCapability = true;
        } else {
            final NetworkCapabilities networkCapabilities = connectivityManager
                    .getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (networkCapabilities == null) {
                hasCapability = false;
            } else {
                hasCapability = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        }
        // When offline, the requested url is dropped rather than queued; loading again needs a new
        // call.
        if (!hasCapability) {
            setOfflineMode(true);
            return;
        }
        setOfflineMode(false);
        WebView webView = this.webView;
        if (webView == null) {
            Checks.throwUninitialized("webView");
            throw null;
        }
        Uri uri = Uri.parse(url);
        Checks.checkValue(uri, "parse(...)");
        // An off-host or non-web url is not opened elsewhere; the site root is loaded in its
        // place.
        if (!isAppUrl(uri)) {
            url = "https://app.example";
        }
        // WebView sends these extra headers only with this top-level request, not with
        // subresources or later in-page navigations.
        Map headers = Collections.singletonMap("X-App-Shell", "android");
        Checks.checkValue(headers, "singletonMap(...)");
        webView.loadUrl(url, headers);
    }

    /**
     * Exactly one of the offline view and the refresh layout is visible after each call.
     */
    public final void setOfflineMode(boolean offline) {
        if (this.offlineView == null) {
            Checks.throwUninitialized("offline");
            throw null;
        }
        this.offlineView.setVisibility(offline ? View.VISIBLE : View.GONE);
        View swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout == null) {
            Checks.throwUninitialized("refresh");
            throw null;
        }
        swipeRefreshLayout.setVisibility(!offline ? View.VISIBLE : View.GONE);
    }
}
