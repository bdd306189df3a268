/*
 * Click handler that sends the web view to a page through MainActivity.loadPage, chosen from the
 * view's current URL.
 */
package app.web;

import android.view.View;
import android.webkit.WebView;

import com.cyretec.tamilmatrimony.MainActivity;

import checks.Checks;

public final class MemberLinkClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MemberLinkClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        WebView webView = activity.webView;
        // The web view must be assigned on the activity before the click, or this throws.
        if (webView == null) {
            Checks.throwUninitialized("webView");
            throw null;
        }
        String url = webView.getUrl();
        // Reload the current page unless it is blank; otherwise open the member area.
        if (url != null) {
            int length = url.length();
            // The loop only looks for one non-whitespace character. A null, empty or
            // all-whitespace URL, or about:blank, falls through to the member page load below.
            for (int index = 0; index < length; index++) {
                char ch = url.charAt(index);
                if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
                    if (url.equals("about:blank")) {
                        break;
                    }
                    activity.loadPage(url);
                    return;
                }
            }
        }
        activity.loadPage("https://app.example/member");
    }
}
