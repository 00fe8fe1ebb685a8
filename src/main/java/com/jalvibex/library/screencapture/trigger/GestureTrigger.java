/*
 * Stateful capture trigger for gestures. The first call of a capture series records the start
 * time, the touch setting and whether a tap came in the preceding second. Later calls measure
 * elapsed time from that start. Because these fields persist between calls, an instance must see
 * isFirstCapture before any other call in a series.
 */
package com.jalvibex.library.screencapture.trigger;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.CaptureContext;
import com.jalvibex.library.events.TriggerState;

public class GestureTrigger implements CaptureTrigger {

    private long gestureStartTime;
    private boolean touchEnabled;
    private boolean recentTap;

    @Override
    public boolean shouldCapture(TriggerState debouncer, CaptureContext captureContext, boolean hasDebounceExpired, boolean isFirstCapture, long currentTimestamp) {
        JalvibexCore jalvibexCore = JalvibexCore.getInstance();
        // A new capture series starts: remember its start time and whether a tap preceded it
        if (isFirstCapture) {
            gestureStartTime = currentTimestamp;
            touchEnabled = jalvibexCore.getInputSettings().isTouchEnabled();
            recentTap = debouncer.hasTapSince(currentTimestamp - 1000L);

        }
        boolean isGestureInProgress = debouncer.hasGestureSince(currentTimestamp - 300L);
        boolean isShortGesture = currentTimestamp - gestureStartTime < 700L;
        boolean isGestureLong = currentTimestamp - gestureStartTime < 1500L;
        // A tap before the series keeps capture on for 1500 ms, whether or not a gesture is
        // active.
        if (recentTap && currentTimestamp - gestureStartTime < 1500L) {
            return true;
        }

        // Otherwise a gesture in the last 300 ms is required, and capture lasts 700 ms, or 1500 ms
        // with touch enabled. For example, at 1000 ms elapsed it fires only with touch enabled.
        return isGestureInProgress && (isShortGesture || (touchEnabled && isGestureLong));
    }

    @Override
    public boolean isForced() {
        return false;
    }
}
