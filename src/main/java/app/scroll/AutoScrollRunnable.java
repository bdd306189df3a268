/*
 * Scrolls a list one animation frame at a time, reading and updating the state held by a
 * DragAutoScrollListener. Each run starts the ScrollState ramp when the listener has asked for it,
 * stops when the ramp has run down or the list can scroll no further, cancels the list's own touch
 * handling once, scrolls by the frame's delta and posts itself again for the next frame.
 */
package app.scroll;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

/** Scrolls the list one animation frame at a time while its listener's scroll is active. */
public final class AutoScrollRunnable implements Runnable {
    public final DragAutoScrollListener listener;

    public AutoScrollRunnable(DragAutoScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        DragAutoScrollListener listener = this.listener;
        if (!listener.scrollActive) {
            return;
        }
        ScrollState scroller = listener.scroller;
        long now = AnimationUtils.currentAnimationTimeMillis();
        if (listener.animationRequested) {
            listener.animationRequested = false;
            scroller.start(now);
        }
        if (scroller.isFinished(now) || !listener.canScrollInDirection()) {
            // Clearing the flag and returning without reposting ends the frame loop, and later
            // runs do nothing until scrollActive is set again.
            listener.scrollActive = false;
            return;
        }
        // The list stops handling the drag itself once auto-scrolling takes over.
        if (listener.touchDown) {
            listener.touchDown = false;
            long uptime = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
            listener.target.onTouchEvent(cancel);
            cancel.recycle();
        }
        listener.listView.scrollListBy(scroller.computeDeltaY(now));
        // Reposting on each animation frame keeps the scroll going; every early return above ends
        // it.
        listener.target.postOnAnimation(this);
    }
}
