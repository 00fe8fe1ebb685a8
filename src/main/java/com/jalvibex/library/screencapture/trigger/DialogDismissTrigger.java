/*
 * Capture trigger that fires within one second of the app state's close-not-only-dialog timestamp,
 * if the debouncer allows a capture on dialog dismiss.
 */
package com.jalvibex.library.screencapture.trigger;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.CaptureContext;
import com.jalvibex.library.events.TriggerState;

public class DialogDismissTrigger implements CaptureTrigger {

    @Override
    public boolean shouldCapture(TriggerState debouncer, CaptureContext captureContext, boolean hasDebounceExpired, boolean isFirstCapture, long currentTimestamp) {
        final long lastTimeDialogWasClosed = JalvibexCore.getInstance().appState.getCloseNotOnlyDialogTimestamp();
        // The comparison is strict: a timestamp 999 ms old passes, and one 1000 ms old fails.
        final boolean hasDismissedDialogRecently = System.currentTimeMillis() - lastTimeDialogWasClosed < 1000L;
        return hasDismissedDialogRecently && debouncer.canCaptureOnDialogDismiss();
    }

    @Override
    public boolean isForced() {
        return false;
    }
}
