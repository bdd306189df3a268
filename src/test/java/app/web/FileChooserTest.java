/*
 * Drives the web chrome client's file chooser on a freshly built MainActivity the way a page
 * would, then answers the launched chooser with Robolectric results. Each answer the page receives
 * is recorded in order, so the tests can check what the page got and how many times: a picked
 * file, a camera capture written to a file provider URI, several files in order, null for a
 * replaced or cancelled chooser, and false when no app can handle the chooser.
 */
package app.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.core.content.FileProvider;

import com.cyretec.tamilmatrimony.MainActivity;
import com.cyretec.tamilmatrimony.StartApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
    private MainActivity activity;
    /**
     * Null answers are recorded too, so a test can tell an answer of null from no answer at all.
     */
    private final List<Uri[]> answers = new ArrayList<>();
    private final ValueCallback<Uri[]> page = answers::add;

    @Before
    public void startApp() {
        // FileProvider keeps the paths of an earlier test's cache folder; each test has its own.
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Every test starts from an online state, as in MainActivityTest.
        StartApp.online(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Activities started during setup are cleared, so launched() returns the chooser a test
        // opened.
        shadowOf(activity).clearNextStartedActivities();
    }

    private boolean choose(int mode, String... acceptTypes) {
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return acceptTypes; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            // Builds a content request for the first accept type, so every call to choose passes
            // at least one type.
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(acceptTypes[0]); }
        };
        // Calls the client the activity registered on its web view, as the web view itself would.
        return shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, page, params);
    }

    private Intent launched() {
        // Takes the next started-for-result activity off Robolectric's queue, so each call returns
        // a later one.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private Intent captureIntent(Intent chooser) {
        Parcelable[] initial = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // The test expects a camera capture, when there is one, as the first initial intent; an
        // empty array means none was offered.
        return initial.length == 0 ? null : (Intent) initial[0];
    }

    @Test
    public void aPickedFileAndACameraCaptureReachThePage() {
        assertTrue(choose(WebChromeClient.FileChooserParams.MODE_OPEN, "image/*"));
        Intent chooser = launched();
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(0));

        // An empty accept type also gets a camera capture, whose output is a content URI on the
        // app's file provider, named capture_ followed by the rest and .jpg, with write permission
        // granted.
        assertTrue(choose(WebChromeClient.FileChooserParams.MODE_OPEN, ""));
        chooser = launched();
        Intent capture = captureIntent(chooser);
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        Uri output = capture.getParcelableExtra("output");
        assertEquals("content", output.getScheme());
        assertEquals("com.cyretec.tamilmatrimony.files", output.getAuthority());
        assertTrue(output.getLastPathSegment().matches("capture_.*\\.jpg"));
        assertTrue((capture.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Without result data the page gets the capture's output URI, and the activity keeps no
        // callback afterward.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{output}, answers.get(1));
        assertNull(activity.fileChooserCallback);
    }

    @Test
    public void multipleFilesComeInOrderAndOtherTypesGetNoCamera() {
        assertTrue(choose(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE, "application/pdf"));
        Intent chooser = launched();
        // The page's own request travels as EXTRA_INTENT and asks for multiple files.
        Intent pageIntent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pageIntent.getAction());
        assertTrue(pageIntent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // For a PDF type the chooser offers no camera capture.
        assertNull(captureIntent(chooser));
        Uri first = Uri.parse("content://docs/1");
        Uri second = Uri.parse("content://docs/2");
        ClipData clip = ClipData.newRawUri("files", first);
        clip.addItem(new ClipData.Item(second));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, result);
        // The clip items reach the page in the order they were added.
        assertArrayEquals(new Uri[]{first, second}, answers.get(0));
    }

    @Test
    public void anEarlierChooserAndACancelAnswerNullOnce() {
        choose(WebChromeClient.FileChooserParams.MODE_OPEN, "image/*");
        Intent first = launched();
        choose(WebChromeClient.FileChooserParams.MODE_OPEN, "image/*");
        Intent second = launched();
        // Opening a second chooser answers the first page callback with null.
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        // A cancelled result gives null even though it carries a URI.
        shadowOf(activity).receiveResult(second, Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("content://x/1")));
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
        // A late result for the first chooser adds no answer, since that callback was already
        // answered.
        shadowOf(activity).receiveResult(first, Activity.RESULT_OK, null);
        assertEquals(2, answers.size());
    }

    @Test
    public void aChooserNothingCanHandleAnswersFalse() {
        // With activity checking on, starting an activity that nothing resolves fails, so the
        // chooser reports false and keeps no callback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(choose(WebChromeClient.FileChooserParams.MODE_OPEN, "image/*"));
        assertNull(activity.fileChooserCallback);
    }
}
