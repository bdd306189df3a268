/*
 * Presents a NestedScrollView to accessibility services as a ScrollView, with vertical scroll
 * actions. getScrollRange supplies the maximum offset that the event fields, the offered actions
 * and the page-step clamping all share. Actions are offered and performed only while the view is
 * enabled. Each scroll action moves one viewport height less vertical padding, with a smooth
 * scroll.
 */
package app.scroll;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.widget.NestedScrollView;

public final class NestedScrollViewAccessibilityDelegate extends AccessibilityDelegateCompat {
    @Override // androidx.core.view.AccessibilityDelegateCompat
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        NestedScrollView scrollView = (NestedScrollView) view;
        accessibilityEvent.setClassName(ScrollView.class.getName());
        // With a range of 0 the content fits, and the event reports the view as not scrollable.
        boolean scrollable = getScrollRange(scrollView) > 0;
        accessibilityEvent.setScrollable(scrollable);
        accessibilityEvent.setScrollX(scrollView.getScrollX());
        accessibilityEvent.setScrollY(scrollView.getScrollY());
        accessibilityEvent.setMaxScrollX(scrollView.getScrollX());
        accessibilityEvent.setMaxScrollY(getScrollRange(scrollView));
    }

    @Override // androidx.core.view.AccessibilityDelegateCompat
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat nodeInfo) {
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfo.unwrap();
        super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
        NestedScrollView scrollView = (NestedScrollView) view;
        accessibilityNodeInfo.setClassName(ScrollView.class.getName());
        if (!scrollView.isEnabled()) {
            return;
        }
        int scrollRange = getScrollRange(scrollView);
        // Backward and up are offered only above offset 0, and forward and down only below the
        // range. At the top, only the forward pair appears.
        if (scrollRange > 0) {
            accessibilityNodeInfo.setScrollable(true);
            int scrollY = scrollView.getScrollY();
            if (scrollY > 0) {
                accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
                accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP);
            }
            if (scrollY < scrollRange) {
                accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
                accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN);
            }
        }
    }

    @Override // androidx.core.view.AccessibilityDelegateCompat
    public final boolean performAccessibilityAction(View view, int action, Bundle bundle) {
        int targetScrollY;
        // Actions the base delegate handles win and are not scrolled here.
        if (super.performAccessibilityAction(view, action, bundle)) {
            return true;
        }
        NestedScrollView scrollView = (NestedScrollView) view;
        if (!scrollView.isEnabled()) {
            return false;
        }
        int height = scrollView.getHeight();
        Rect rect = new Rect();
        // The visible on-screen height replaces the full height only when the view is
        // untransformed and partly on screen, so a half-visible view pages by the visible half.
        if (scrollView.getMatrix().isIdentity() && scrollView.getGlobalVisibleRect(rect)) {
            height = rect.height();
        }
        // Scroll forward and scroll down page forward; scroll backward and scroll up page backward.
        if (action != AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD || action == android.R.id.accessibilityActionScrollUp) {
                // Example: visible height 800 with padding 20 top and 20 bottom gives a step of
                // 760. From scrollY 100, max(100 - 760, 0) = 0, so the view scrolls by -100.
                targetScrollY = Math.max(scrollView.getScrollY() - ((height - scrollView.getPaddingBottom()) - scrollView.getPaddingTop()), 0);
                if (targetScrollY != scrollView.getScrollY()) {
                    // The x delta of -scrollX also brings any horizontal offset back to 0.
                    scrollView.smoothScrollBy(0 - scrollView.getScrollX(), targetScrollY - scrollView.getScrollY());
                    return true;
                }
                // The view is already at the top, so the action is reported as not handled.
                return false;
            }
            if (action != android.R.id.accessibilityActionScrollDown) {
                return false;
            }
        }
        // Example: scrollY 1000 with range 1200 and a step of 760 gives min(1760, 1200) = 1200, a
        // scroll of 200. At the range end, the result is false.
        targetScrollY = Math.min(scrollView.getScrollY() + ((height - scrollView.getPaddingBottom()) - scrollView.getPaddingTop()), getScrollRange(scrollView));
        if (targetScrollY != scrollView.getScrollY()) {
            scrollView.smoothScrollBy(0 - scrollView.getScrollX(), targetScrollY - scrollView.getScrollY());
            return true;
        }
        return false;
    }

    /** How far the view scrolls: its child's height with margins less the padded viewport, at least 0. */
    private static int getScrollRange(NestedScrollView scrollView) {
        if (scrollView.getChildCount() == 0) {
            return 0;
        }
        View child = scrollView.getChildAt(0);
        // The cast requires the child's layout params to carry margins, or it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int childSize = child.getHeight() + params.topMargin + params.bottomMargin;
        int viewportSize = scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom();
        return Math.max(0, childSize - viewportSize);
    }
}
