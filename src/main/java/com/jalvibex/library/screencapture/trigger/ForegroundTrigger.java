/*
 * Capture trigger that fires in the first second after the app last came to the foreground, if the
 * debouncer permits a foreground capture. Age is measured with System.currentTimeMillis, not the
 * passed currentTimestamp.
 */
package com.jalvibex.library.screencapture.trigger;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.CaptureContext;
import com.jalvibex.library.events.TriggerState;

public class ForegroundTrigger implements CaptureTrigger {

    @Override
    public boolean shouldCapture(TriggerState debouncer, CaptureContext captureContext, boolean hasDebounceExpired, boolean isFirstCapture, long currentTimestamp) {
        final boolean fromBackgroundToForeground = System.currentTimeMillis() - JalvibexCore.getInstance().appState.getLastAppGoToForegroundTimestamp() < 1000L;
        return fromBackgroundToForeground && debouncer.canCaptureOnForeground();
    }

    @Override
    public boolean isForced() {
        return false;
    }
}
