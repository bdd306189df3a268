/*
 * Supplies the web app's fixed base address to UriProvider callers as a parsed Uri.
 */
package app.web;

import android.net.Uri;

import functions.UriProvider;

public final class BaseUrlProvider implements UriProvider {
    @Override // functions.UriProvider
    public final Object getBaseUrl() {
        return Uri.parse("https://app.example");
    }
}
