/*
 * Runs on every scroll change in the view tree and turns the activity's pull-to-refresh on or off
 * from the web view's vertical offset.
 */
package app.web;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyretec.tamilmatrimony.MainActivity;

import checks.Checks;

public final class SwipeRefreshScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final MainActivity activity;

    public SwipeRefreshScrollListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.ViewTreeObserver.OnScrollChangedListener
    public final void onScrollChanged() {
        MainActivity mainActivity = this.activity;
        SwipeRefreshLayout swipeRefreshLayout = mainActivity.swipeRefresh;
        // Both the refresh layout and the web view must be assigned on the activity before the
        // first scroll event arrives, or this throws.
        if (swipeRefreshLayout == null) {
            Checks.throwUninitialized("refresh");
            throw null;
        }
        View webView = mainActivity.webView;
        if (webView != null) {
            // Pull-to-refresh only while the page is scrolled to the top.
            swipeRefreshLayout.setEnabled(webView.getScrollY() == 0);
        } else {
            Checks.throwUninitialized("webView");
            throw null;
        }
    }
}
