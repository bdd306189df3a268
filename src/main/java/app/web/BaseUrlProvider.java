package app.web;

import android.net.Uri;

import com.cyretec.tamilmatrimony.MainActivity;

import functions.UriProvider;

public final class BaseUrlProvider implements UriProvider {
    @Override // functions.UriProvider
    public final Object getBaseUrl() {
        int i = MainActivity.defaultCode;
        Uri parse = Uri.parse("https://app.example");
        return parse;
    }
}
