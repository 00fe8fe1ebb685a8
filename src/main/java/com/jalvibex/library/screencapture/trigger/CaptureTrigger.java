package com.jalvibex.library.screencapture.trigger;

import com.jalvibex.library.CaptureContext;
import com.jalvibex.library.events.TriggerState;

/**
 * Decides whether a frame is taken now.
 */
public interface CaptureTrigger {
    /**
     * ScreenRecorder calls this on every tick, even after another trigger has already decided to
     * capture.
     */
    boolean shouldCapture(TriggerState debouncer, CaptureContext captureContext, boolean hasDebounceExpired, boolean isFirstCapture, long currentTimestamp);

    boolean isForced();
}
