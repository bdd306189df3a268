/*
 * Answers a web page's file-input request by opening a system chooser. Any earlier pending
 * callback on MainActivity is first sent null, and the new one is stored in fileChooserCallback.
 * The picker intent is built from the request's params. For the first accept type that is blank or
 * starts with image, a temp file in the cache directory is exposed through FileProvider as
 * pendingUri and offered as a camera capture target. The chooser goes out through the activity's
 * filePickerLauncher. WebAppCallbackHandler.onActivityResult later reads both stored fields and
 * clears the callback.
 */
package app.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.cyretec.tamilmatrimony.MainActivity;
import com.cyretec.tamilmatrimony.R;

import java.io.File;
import java.util.ArrayList;

import checks.Checks;

public final class FileChooserChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public FileChooserChromeClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        try {
            Checks.checkParameter(webView, "webView");
            Checks.checkParameter(valueCallback, "callback");
            Checks.checkParameter(fileChooserParams, "params");
            final MainActivity mainActivity = this.activity;
            ValueCallback<Uri[]> previousCallback = mainActivity.fileChooserCallback;
            if (previousCallback != null) {
                // The page's earlier request gets null, which reports it as cancelled before it is
                // replaced.
                previousCallback.onReceiveValue(null);
            }
            mainActivity.fileChooserCallback = valueCallback;
            final Intent pickerIntent = fileChooserParams.createIntent();
            // In MODE_OPEN_MULTIPLE the picker is told so, and may then return several
            // URIs as ClipData.
            if (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                pickerIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
            }
            final ArrayList initialIntents = new ArrayList();
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            Checks.checkValue(acceptTypes, "getAcceptTypes(...)");
            int length = acceptTypes.length;
            int typeIndex = 0;
            // Offer a camera capture for the first blank or image accept type.
            outer:
            while (true) {
                if (typeIndex >= length) {
                    mainActivity.pendingUri = null;
                    break;
                }
                String acceptType = acceptTypes[typeIndex];
                Checks.checkNotNull(acceptType);
                int typeLength = acceptType.length();
                int charIndex = 0;
                // Leading whitespace is skipped, and the first other character ends the scan. A
                // type that is empty or all whitespace ends the loop normally and reaches the
                // capture code. A type that does not start with image moves on to the next type.
                while (charIndex < typeLength) {
                    char ch = acceptType.charAt(charIndex);
                    if (Character.isWhitespace(ch) || Character.isSpaceChar(ch)) {
                        charIndex++;
                        continue;
                    }
                    if (!acceptType.startsWith("image")) {
                        typeIndex++;
                        continue outer;
                    }
                    break;
                }
                // At most one capture file is created per request, because the outer loop breaks
                // after it.
                File captureFile = File.createTempFile("capture_", ".jpg", mainActivity.getCacheDir());
                // The authority is the package name plus ".files", which must match the
                // FileProvider declared for the app.
                mainActivity.pendingUri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".files", captureFile);
                // The write permission grant lets the camera app write into
                // the content URI.
                initialIntents.add(new Intent("android.media.action.IMAGE_CAPTURE").putExtra("output", mainActivity.pendingUri).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                break;
            }
            Intent chooser = Intent.createChooser(pickerIntent, mainActivity.getString(R.string.choose_photo)).putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) initialIntents.toArray(new Intent[0]));
            Checks.checkValue(chooser, "putExtra(...)");
            try {
                mainActivity.filePickerLauncher.launch(chooser);
                return true;
            } catch (ActivityNotFoundException e) {
                // No app could handle the chooser. The callback is dropped, and returning false
                // reports that no chooser was shown.
                mainActivity.fileChooserCallback = null;
                return false;
            }
        } catch (Throwable thrown) {
            // Any throwable, such as an IOException from createTempFile, leaves unchanged through
            // rethrowUnchecked, so the method needs no throws clause.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
