/*
 * Turns the timing of one auto-scroll into pixels per frame. start begins a rising ramp,
 * computeScroll gives the ramp's strength at a moment, and computeDeltaY multiplies that strength
 * by the time since its previous call and by velocityY. The stop fields are set from outside; once
 * stopTime is set the ramp falls, and isFinished reports when it has reached zero.
 */
package app.scroll;

/**
 * The ramp of an auto-scroll: its strength rises from 0 to 1 over initialDuration after start, and
 * once stopped falls from the value it had reached back to 0 over elapsed milliseconds.
 */
public final class ScrollState {
    public long startTime;
    /** When the scroll was stopped, or -1 while it runs. */
    public long stopTime;
    /** When the last delta was taken. */
    public long lastDeltaTime;
    /**
     * Milliseconds the ramp takes to rise from 0 to 1; computeScroll divides by it.
     */
    public int initialDuration;
    public int maxDuration;
    /** How long the ramp down takes: the time it ran, at most maxDuration. */
    public int elapsed;
    /** The ramp value when the scroll was stopped. */
    public float stopValue;
    /** Speeds in px/ms at full strength. */
    public float velocityX;
    public float velocityY;

    public void start(long now) {
        startTime = now;
        stopTime = -1L;
        lastDeltaTime = now;
    }

    /** The ramp value, 0..1, at the given time. */
    public float computeScroll(long now) {
        if (stopTime < 0 || now < stopTime) {
            // Example: initialDuration 500, 250 ms after start gives 0.5, and from 500 ms on the
            // value stays 1.
            return DragAutoScrollListener.clamp((now - startTime) / (float) initialDuration, 0.0f, 1.0f);
        }
        if (elapsed <= 0) {
            return 0.0f;
        }
        // Example: stopValue 0.8, elapsed 400, 100 ms after the stop gives 0.8 × (1 − 0.25) = 0.6.
        return stopValue * (1.0f - DragAutoScrollListener.clamp((now - stopTime) / (float) elapsed, 0.0f, 1.0f));
    }

    public boolean isFinished(long now) {
        // start sets stopTime to -1, so a running scroll never counts as finished.
        return stopTime > 0 && now > stopTime + elapsed;
    }

    /** Pixels to scroll vertically since the last delta was taken. */
    public int computeDeltaY(long now) {
        // Example: 16 ms since the last delta, ramp 0.5 and velocityY 2 px/ms give 16 px.
        float distance = (now - lastDeltaTime) * computeScroll(now) * velocityY;
        lastDeltaTime = now;
        // The cast drops the fraction toward zero, and because lastDeltaTime has already moved on,
        // that fraction is not carried into the next delta.
        return (int) distance;
    }
}
