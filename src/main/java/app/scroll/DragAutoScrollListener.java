/*
 * Drives edge auto-scrolling of a PopupListView while a finger is held near its top or bottom
 * edge. onTouch turns each DOWN or MOVE position into signed x and y speeds through computeDelta
 * and computeEdgeDistance, and stores them on the shared ScrollState. When canScrollInDirection
 * allows it, onTouch starts an AutoScrollRunnable, delayed by the tap timeout for the first start
 * after a DOWN. UP and CANCEL go to stopScroll, which records stop timing on the same ScrollState.
 * Nothing happens until enabled is set true, and every touch is returned unconsumed so the list
 * still receives it.
 */
package app.scroll;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

import widget.PopupListView;

public final class DragAutoScrollListener implements View.OnTouchListener {
    public final PopupListView target;
    /**
     * Only 1 is ever stored here, so computeEdgeDistance always takes its type 0/1 branch, where a
     * touch outside the view can still push while a scroll is active.
     */
    public final int edgeType = 1;
    /**
     * The arrays below are indexed by axis, 0 for horizontal and 1 for vertical, matching the axis
     * onTouch passes. With maxDistance at MAX_VALUE, the edge zone is bounded only by scrollFactor
     * times the view size.
     */
    public final float[] maxDistance = {Float.MAX_VALUE, Float.MAX_VALUE};
    /**
     * The edge zone on each axis is 20% of the touched view's size.
     */
    public final float[] scrollFactor = {0.2f, 0.2f};
    /**
     * This is multiplied by the target's size to give the full-strength speed, so a list 1000 px
     * tall gives 1.0 before clamping.
     */
    public final float[] accelFactor = {0.001f, 0.001f};
    /**
     * The constructor replaces both velocity limits with density-scaled values per millisecond.
     */
    public final float[] minVelocity = {0.0f, 0.0f};
    public final float[] maxVelocity = {Float.MAX_VALUE, Float.MAX_VALUE};
    public final ScrollState scroller;
    public final int tapDelay;
    public final AccelerateInterpolator interpolator;
    /**
     * onTouch creates this on the first scroll start and reuses it afterwards.
     */
    public AutoScrollRunnable postedRunnable;
    public final PopupListView listView;
    public boolean scrollActive;
    public boolean touchDown;
    /**
     * This becomes true once the start after the current DOWN has been posted or run, so later
     * starts in the same gesture skip the delay.
     */
    public boolean delayPosted;
    public boolean animationRequested;
    /**
     * This is false by default, which leaves onTouch inert until it is set.
     */
    public boolean enabled;

    public static final int tapTimeout = ViewConfiguration.getTapTimeout();

    public DragAutoScrollListener(PopupListView listView) {
        // ScrollState starts with startTime at Long.MIN_VALUE, stopTime at -1 and both durations
        // at 500 ms.
        ScrollState scrollState = new ScrollState();
        scrollState.startTime = Long.MIN_VALUE;
        scrollState.stopTime = -1L;
        scrollState.lastDeltaTime = 0L;
        this.scroller = scrollState;
        this.interpolator = new AccelerateInterpolator();
        this.target = listView;
        float density = Resources.getSystem().getDisplayMetrics().density;
        float[] maxValues = this.maxVelocity;
        float maxPerMillis = (int) ((1575.0f * density) + 0.5f) / 1000.0f;
        maxValues[0] = maxPerMillis;
        maxValues[1] = maxPerMillis;
        float[] minValues = this.minVelocity;
        float minPerMillis = (int) ((density * 315.0f) + 0.5f) / 1000.0f;
        minValues[0] = minPerMillis;
        minValues[1] = minPerMillis;
        int delay = tapTimeout;
        this.tapDelay = delay;
        scrollState.initialDuration = 500;
        scrollState.maxDuration = 500;
        this.listView = listView;
    }

    /**
     * The max bound is tested first, so if min exceeds max the result is max.
     */
    public static float clamp(float value, float min, float max) {
        return value > max ? max : value < min ? min : value;
    }

    /**
     * Returns a signed speed for one axis: negative when the touch is in the starting edge zone,
     * positive in the ending zone, and 0 in the middle or when both zones pull equally.
     */
    public final float computeDelta(float position, float size, float targetSize, int axis) {
        float factor = this.scrollFactor[axis];
        float limit = this.maxDistance[axis];
        // Example on axis 1 with view height 1000 and touch y 50: the edge zone is 200, startEdge
        // = 1 - 50/200 = 0.75, and endEdge is 0 because 950 lies past the zone, so edgeDelta =
        // -0.75.
        float edgeSize = clamp(factor * size, 0.0f, limit);
        float startEdge = computeEdgeDistance(position, edgeSize);
        float endEdge = computeEdgeDistance(size - position, edgeSize);
        float edgeDelta = endEdge - startEdge;
        float strength = 0.0f;
        // The accelerate interpolator with its default factor squares its input, so -0.75 becomes
        // strength -0.5625. The range checks keep strength within -1..1.
        if (edgeDelta < 0.0f) {
            AccelerateInterpolator accelerateInterpolator = this.interpolator;
            float interpolation = -accelerateInterpolator.getInterpolation(-edgeDelta);
            if (interpolation >= -1.0f) {
                strength = interpolation > 1.0f ? 1.0f : interpolation;
            } else {
                strength = -1.0f;
            }
        } else if (edgeDelta > 0.0f) {
            AccelerateInterpolator accelerateInterpolator = this.interpolator;
            float interpolation = accelerateInterpolator.getInterpolation(edgeDelta);
            if (interpolation >= -1.0f) {
                strength = interpolation > 1.0f ? 1.0f : interpolation;
            } else {
                strength = -1.0f;
            }
        }
        if (strength == 0.0f) {
            return 0.0f;
        }
        // Continuing the example with target height 1000: 0.001 * 1000 = 1.0, and 0.5625 * 1.0
        // lies below the 0.63 minimum at density 2.0, so the method returns -0.63. Any non-zero
        // strength is raised to at least minVelocity.
        float accel = this.accelFactor[axis];
        float minValue = this.minVelocity[axis];
        float maxValue = this.maxVelocity[axis];
        float targetVelocity = accel * targetSize;
        if (strength > 0.0f) {
            return clamp(strength * targetVelocity, minValue, maxValue);
        }
        return -clamp((-strength) * targetVelocity, minValue, maxValue);
    }

    /**
     * Maps a distance from one edge to a push between 0 and 1. The push is 1 at the edge and falls
     * linearly to 0 at edgeSize; for example, 50 into a 200 zone gives 0.75. A zero edgeSize
     * always gives 0.
     */
    public final float computeEdgeDistance(float distance, float edgeSize) {
        if (edgeSize != 0.0f) {
            int type = this.edgeType;
            if (type != 0 && type != 1) {
                if (type == 2 && distance < 0.0f) {
                    return distance / -edgeSize;
                }
            } else if (distance < edgeSize) {
                if (distance >= 0.0f) {
                    return 1.0f - (distance / edgeSize);
                }
                // A negative distance means the touch is past this edge, outside the view. It
                // keeps full push only while a scroll is active.
                if (this.scrollActive && type == 1) {
                    return 1.0f;
                }
            }
        }
        return 0.0f;
    }

    /**
     * If a scroll start has been requested, only scrollActive is cleared. Otherwise the method
     * stores elapsed time since startTime clamped to 0..maxDuration (120 ms after the start stays
     * 120, 900 ms becomes 500), along with the scroller's value at this moment and the stop time.
     */
    public final void stopScroll() {
        if (this.animationRequested) {
            this.scrollActive = false;
            return;
        }
        long now = AnimationUtils.currentAnimationTimeMillis();
        ScrollState scrollState = this.scroller;
        int elapsed = scrollState.maxDuration;
        int sinceStart = (int) (now - scrollState.startTime);
        if (sinceStart <= elapsed) {
            if (sinceStart < 0) {
                sinceStart = 0;
            }
            elapsed = sinceStart;
        }
        scrollState.elapsed = elapsed;
        scrollState.stopValue = scrollState.computeScroll(now);
        scrollState.stopTime = now;
    }

    public final boolean canScrollInDirection() {
        ScrollState scrollState = this.scroller;
        float velocityY = scrollState.velocityY;
        // Dividing by the magnitude gives the sign as ±1. A zero speed gives NaN, which casts to 0
        // and leads to false. Only the vertical speed decides.
        int direction = (int) (velocityY / Math.abs(velocityY));
        Math.abs(scrollState.velocityX);
        if (direction == 0) {
            return false;
        }
        PopupListView list = this.listView;
        int count = list.getCount();
        if (count == 0) {
            return false;
        }
        int childCount = list.getChildCount();
        int firstVisiblePosition = list.getFirstVisiblePosition();
        // Moving down is possible while items lie past the last visible child or while the last
        // child's bottom extends below the list's height.
        if (direction > 0) {
            int lastPosition = firstVisiblePosition + childCount;
            if (lastPosition < count || list.getChildAt(childCount - 1).getBottom() > list.getHeight()) {
                return true;
            }
        } else if (direction < 0 && (firstVisiblePosition > 0 || list.getChildAt(0).getTop() < 0)) {
            return true;
        }
        return false;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (!this.enabled) {
            return false;
        }
        int actionMasked = motionEvent.getActionMasked();
        // UP and CANCEL stop the scroll and return here. DOWN and MOVE continue on
        // to compute speeds.
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            this.touchDown = true;
            this.delayPosted = false;
        } else if (actionMasked != MotionEvent.ACTION_UP) {
            if (actionMasked != MotionEvent.ACTION_MOVE) {
                if (actionMasked != MotionEvent.ACTION_CANCEL) {
                    return false;
                }
                stopScroll();
                return false;
            }
        } else {
            stopScroll();
            return false;
        }
        float x = motionEvent.getX();
        int width = view.getWidth();
        View targetView = this.target;
        // Each axis uses the touched view's size for the edge zone and the target list's size for
        // the speed.
        float velocityX = computeDelta(x, width, targetView.getWidth(), 0);
        float velocityY = computeDelta(motionEvent.getY(), view.getHeight(), targetView.getHeight(), 1);
        ScrollState scrollState = this.scroller;
        scrollState.velocityX = velocityX;
        scrollState.velocityY = velocityY;
        // A new scroll starts only when none is active. While one runs, MOVE events just refresh
        // the speeds in the ScrollState.
        if (!this.scrollActive && canScrollInDirection()) {
            if (this.postedRunnable == null) {
                this.postedRunnable = new AutoScrollRunnable(this);
            }
            this.scrollActive = true;
            this.animationRequested = true;
            // The first scroll after a touch down waits for the tap timeout.
            if (!this.delayPosted) {
                int delay = this.tapDelay;
                if (delay > 0) {
                    AutoScrollRunnable runnable = this.postedRunnable;
                    targetView.postOnAnimationDelayed(runnable, delay);
                    this.delayPosted = true;
                    return false;
                }
            }
            // With a zero tap delay, or for a later start in the same gesture, the runnable runs
            // at once on this thread.
            this.postedRunnable.run();
            this.delayPosted = true;
        }
        return false;
    }
}
