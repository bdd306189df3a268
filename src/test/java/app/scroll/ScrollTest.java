/*
 * Checks the scroll package's helpers through the scenes built by ScrollExample: drag
 * auto-scrolling of a popup list, the scroll view's accessibility class and paging actions, the
 * saved scroll position through a Parcel, and how pasted content enters a text field. Each test
 * builds its own views, so the tests do not depend on each other's order.
 */
package app.scroll;

import static app.scroll.ScrollExample.idle;
import static app.scroll.ScrollExample.paste;
import static app.scroll.ScrollExample.settle;
import static app.scroll.ScrollExample.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.os.Parcel;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.AbsSavedState;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import widget.PopupListView;

@RunWith(RobolectricTestRunner.class)
public class ScrollTest {
    /**
     * An array of one lets popupList hand back the listener it made while it returns the list.
     */
    private final DragAutoScrollListener[] listener = new DragAutoScrollListener[1];

    @Test
    public void aDragNearAnEdgeScrollsThePopupListThatWayUntilReleased() {
        PopupListView list = ScrollExample.popupList(listener);
        touch(list, MotionEvent.ACTION_DOWN, 495.0f);
        // Ten ms before the tap timeout the drag has not begun scrolling, so the first item is
        // still at the top.
        idle(DragAutoScrollListener.tapTimeout - 10);
        assertEquals(0, list.getChildAt(0).getTop());
        // Held at the bottom edge for another second, the list has scrolled down.
        idle(1000);
        int scrolledTo = list.getFirstVisiblePosition();
        assertTrue(scrolledTo > 0);

        // Moving the drag near the top edge turns the scroll around toward the start.
        touch(list, MotionEvent.ACTION_MOVE, 5.0f);
        idle(300);
        assertTrue(list.getFirstVisiblePosition() < scrolledTo);
        touch(list, MotionEvent.ACTION_UP, 5.0f);
        // After release the ramp runs down and the scroll stops; a further second leaves the
        // position where it was.
        idle(1000);
        assertFalse(listener[0].scrollActive);
        int stoppedAt = list.getFirstVisiblePosition();
        idle(1000);
        assertEquals(stoppedAt, list.getFirstVisiblePosition());
    }

    @Test
    public void theMiddleAReleaseBeforeTheTapTimeoutAndADisabledListScrollNothing() {
        PopupListView list = ScrollExample.popupList(listener);
        // A drag in the middle of the list, away from both edges, never starts a scroll.
        touch(list, MotionEvent.ACTION_DOWN, 250.0f);
        idle(1000);
        assertFalse(listener[0].scrollActive);

        touch(list, MotionEvent.ACTION_MOVE, 495.0f);
        // Cancelled right after moving to the edge, before the tap timeout, so nothing scrolls.
        touch(list, MotionEvent.ACTION_CANCEL, 495.0f);
        idle(1000);
        assertEquals(0, list.getChildAt(0).getTop());

        // With the listener switched off, even a drag held at the edge scrolls nothing.
        listener[0].enabled = false;
        touch(list, MotionEvent.ACTION_DOWN, 495.0f);
        idle(1000);
        assertEquals(0, list.getChildAt(0).getTop());
    }

    private static List<AccessibilityAction> nodeActions(NestedScrollView scrollView) {
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        scrollView.onInitializeAccessibilityNodeInfo(info);
        // Every node read also checks that the view presents itself as a ScrollView and that it is
        // scrollable exactly while enabled.
        assertEquals(ScrollView.class.getName(), info.getClassName());
        assertEquals(scrollView.isEnabled(), info.isScrollable());
        return info.getActionList();
    }

    @Test
    public void theScrollViewReadsAsAScrollViewAndPagesThroughItsContent() {
        NestedScrollView scrollView = ScrollExample.scrollView();
        AccessibilityEvent event = AccessibilityEvent.obtain();
        scrollView.onInitializeAccessibilityEvent(event);
        assertEquals(ScrollView.class.getName(), event.getClassName());
        assertTrue(event.isScrollable());
        // 1000 px of content in a 500 px view with 20 px of padding gives 1000 − 480 = 520.
        assertEquals(520, event.getMaxScrollY());

        List<AccessibilityAction> actions = nodeActions(scrollView);
        assertTrue(actions.contains(AccessibilityAction.ACTION_SCROLL_FORWARD) && actions.contains(AccessibilityAction.ACTION_SCROLL_DOWN));
        // At the top only forward and down are offered, and a backward page is refused.
        assertFalse(actions.contains(AccessibilityAction.ACTION_SCROLL_BACKWARD) || actions.contains(AccessibilityAction.ACTION_SCROLL_UP));
        assertFalse(scrollView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null));

        // The window shows 470 px of the view: a page is that less 20 px of padding.
        assertTrue(scrollView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null));
        settle(scrollView);
        assertEquals(450, scrollView.getScrollY());
        assertTrue(nodeActions(scrollView).containsAll(List.of(AccessibilityAction.ACTION_SCROLL_BACKWARD, AccessibilityAction.ACTION_SCROLL_UP,
                AccessibilityAction.ACTION_SCROLL_FORWARD, AccessibilityAction.ACTION_SCROLL_DOWN)));
        assertTrue(scrollView.performAccessibilityAction(android.R.id.accessibilityActionScrollDown, null));
        settle(scrollView);
        // Another page from 450 would pass the end, so the scroll stops at the maximum of 520.
        assertEquals(520, scrollView.getScrollY());
        // At the end forward is no longer offered, and performing it fails.
        assertFalse(nodeActions(scrollView).contains(AccessibilityAction.ACTION_SCROLL_FORWARD));
        assertFalse(scrollView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null));
        assertTrue(scrollView.performAccessibilityAction(android.R.id.accessibilityActionScrollUp, null));
        settle(scrollView);
        // Paging up from 520 by 450 px lands at 70.
        assertEquals(70, scrollView.getScrollY());

        // Disabled, the view offers no backward action even though it is scrolled to 70, and
        // performing one fails.
        scrollView.setEnabled(false);
        assertFalse(nodeActions(scrollView).contains(AccessibilityAction.ACTION_SCROLL_BACKWARD));
        assertFalse(scrollView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null));
    }

    @Test
    public void theSavedStateKeepsItsScrollPositionThroughAParcel() {
        ScrollPositionSavedState state = new ScrollPositionSavedState(AbsSavedState.EMPTY_STATE);
        state.scrollPosition = 240;
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The scroll position comes back from the Parcel unchanged.
        assertEquals(240, ScrollPositionSavedState.CREATOR.createFromParcel(parcel).scrollPosition);
        parcel.recycle();
    }

    @Test
    public void pastedItemsReplaceTheSelectionOnePerLine() {
        EditText editText = ScrollExample.textField("Hello world");
        editText.setSelection(6, 11);
        ViewCompat.performReceiveContent(editText, paste("there", "again"));
        // The two pasted items replace "world" and are joined by a line break.
        assertEquals("Hello there\nagain", editText.getText().toString());
    }

    @Test
    public void plainTextDropsStylingAndInputMethodContentIsLeft() {
        EditText editText = ScrollExample.textField("");
        SpannableString bold = new SpannableString("bold");
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
        ContentInfoCompat styled = paste(bold);
        // Called directly, with no flags, the receiver keeps the bold span.
        TextViewContentReceiver.onReceiveContent(editText, styled);
        assertEquals(1, editText.getText().getSpans(0, 4, StyleSpan.class).length);

        editText.setText("");
        // FLAG_CONVERT_TO_PLAIN_TEXT makes the receiver insert the text without its spans.
        ContentInfoCompat plain = new ContentInfoCompat.Builder(styled).setFlags(ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT).build();
        TextViewContentReceiver.onReceiveContent(editText, plain);
        assertEquals("bold", editText.getText().toString());
        assertEquals(0, editText.getText().getSpans(0, 4, StyleSpan.class).length);

        ContentInfoCompat typed = new ContentInfoCompat.Builder(styled).setSource(ContentInfoCompat.SOURCE_INPUT_METHOD).build();
        // Content from an input method comes back as the same object and the text is left as it
        // was.
        assertSame(typed, TextViewContentReceiver.onReceiveContent(editText, typed));
        assertEquals("bold", editText.getText().toString());
    }
}
