/*
 * Builds small Robolectric scenes for the scroll package's helpers and prints what each one did.
 * The static helpers are shared with ScrollTest: show places a view in an activity window and runs
 * the looper so layout happens, idle advances the main looper in frame-sized steps, settle
 * finishes a smooth scroll, and touch sends single motion events. popupList wires a
 * DragAutoScrollListener to a 100-item list, scrollView builds a padded NestedScrollView with the
 * accessibility delegate, and textField and paste set up content receiving.
 */
package app.scroll;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.AbsSavedState;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import widget.PopupListView;

/**
 * A caller of the four app.scroll helpers, run under Robolectric; prints what each did.
 * Not a test: run it with mvn -q test -Dtest=ScrollExample.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollExample {
    /** Shows the view in an activity window, 300 by 500 px. */
    static <T extends View> T show(T view) {
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view, new ViewGroup.LayoutParams(300, 500));
        // This first run of the looper lays out the view, so children and positions can be read
        // afterward.
        idle(100);
        return view;
    }

    /** Runs the main looper for the given time, one 16 ms frame at a time. */
    static void idle(long millis) {
        // Example: 40 ms runs as steps of 16, 16 and 8 ms, so animation callbacks fire once per
        // frame as they would on a device.
        for (long step = 0; step < millis; step += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - step)));
        }
    }

    /** Lets a smooth scroll run out, and draws its last frame (Robolectric draws none by itself). */
    static void settle(View view) {
        idle(1000);
        view.computeScroll();
    }

    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x 150 is the horizontal middle of the 300 px view; the down time and the event time are
        // the same moment.
        MotionEvent event = MotionEvent.obtain(now, now, action, 150.0f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A popup list of 100 items that auto-scrolls while a drag nears its edges. */
    static PopupListView popupList(DragAutoScrollListener[] listener) {
        // Animation frames come every 16 ms of the looper's clock, as on a device. Robolectric keeps
        // AnimationUtils' last frame time from an earlier test on this thread: start it afresh.
        ShadowChoreographer.setPaused(true);
        ReflectionHelpers.<ThreadLocal<?>>getStaticField(AnimationUtils.class, "sAnimationState").remove();
        Activity context = Robolectric.buildActivity(Activity.class).get();
        PopupListView list = new PopupListView(context);
        String[] items = new String[100];
        for (int i = 0; i < items.length; i++) {
            items[i] = "Item " + i;
        }
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        // The listener is built on the list, switched on, which the disabled case in ScrollTest
        // shows is needed for any scrolling, and set as the touch listener so it sees each touch
        // before the list does.
        listener[0] = new DragAutoScrollListener(list);
        listener[0].enabled = true;
        list.setOnTouchListener(listener[0]);
        return show(list);
    }

    /** A scroll view with 20 px of vertical padding over a 1000 px tall child, read out as a ScrollView. */
    static NestedScrollView scrollView() {
        NestedScrollView scrollView = new NestedScrollView(Robolectric.buildActivity(Activity.class).get());
        // 10 px at the top and 10 at the bottom make the 20 px of padding the tests count on.
        scrollView.setPadding(0, 10, 0, 10);
        View child = new View(scrollView.getContext());
        child.setMinimumHeight(1000);
        scrollView.addView(child, new ViewGroup.LayoutParams(300, 1000));
        // Set through ViewCompat so the view's accessibility events and node info come from
        // NestedScrollViewAccessibilityDelegate.
        ViewCompat.setAccessibilityDelegate(scrollView, new NestedScrollViewAccessibilityDelegate());
        return show(scrollView);
    }

    /** An editable text field that takes pasted content through TextViewContentReceiver. */
    static EditText textField(String text) {
        EditText editText = new EditText(Robolectric.buildActivity(Activity.class).get());
        editText.setText(text);
        // The receiver is registered only for text MIME types; the method reference adapts its
        // static method to the listener interface.
        ViewCompat.setOnReceiveContentListener(editText, new String[]{"text/*"}, TextViewContentReceiver::onReceiveContent);
        return editText;
    }

    static ContentInfoCompat paste(CharSequence... texts) {
        // The first text starts the clip and the rest follow as further items, in order; an empty
        // argument list fails on texts[0].
        ClipData clip = ClipData.newPlainText("paste", texts[0]);
        for (int i = 1; i < texts.length; i++) {
            clip.addItem(new ClipData.Item(texts[i]));
        }
        return new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_CLIPBOARD).build();
    }

    @Test
    public void run() {
        DragAutoScrollListener[] listener = new DragAutoScrollListener[1];
        PopupListView list = popupList(listener);
        // y 495 is 5 px above the bottom of the 500 px list, inside the zone that starts
        // auto-scrolling down.
        touch(list, MotionEvent.ACTION_DOWN, 495.0f);
        idle(1000);
        touch(list, MotionEvent.ACTION_UP, 495.0f);
        idle(1000);
        System.out.println("popup list, drag held at its bottom edge for 1 s: first visible item " + list.getFirstVisiblePosition());

        NestedScrollView scrollView = scrollView();
        // Pages forward from the top of the content.
        scrollView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
        settle(scrollView);
        System.out.println("scroll view in a 470 px window, accessibility page forward: scrollY " + scrollView.getScrollY());

        ScrollPositionSavedState state = new ScrollPositionSavedState(AbsSavedState.EMPTY_STATE);
        state.scrollPosition = 240;
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinding to the start lets createFromParcel read what writeToParcel just wrote.
        parcel.setDataPosition(0);
        System.out.println("saved state read back: " + ScrollPositionSavedState.CREATOR.createFromParcel(parcel));
        parcel.recycle();

        EditText editText = textField("Hello world");
        // Selects characters 6 to 11, the word "world".
        editText.setSelection(6, 11);
        ViewCompat.performReceiveContent(editText, paste("there", "again"));
        System.out.println("text field after pasting two items over \"world\": " + editText.getText());
    }
}
