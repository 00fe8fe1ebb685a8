/*
 * Capture trigger that fires shortly after a dialog was closed, measured against the close
 * timestamp kept in the core's app state.
 */
package com.jalvibex.library.screencapture.trigger;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.CaptureContext;
import com.jalvibex.library.events.TriggerState;

public class DialogCloseTrigger implements CaptureTrigger {

    @Override
    public boolean shouldCapture(TriggerState debouncer, CaptureContext captureContext, boolean hasDebounceExpired, boolean isFirstCapture, long currentTimestamp) {
        long currentTimeMillis = System.currentTimeMillis();
        long offsetTime = currentTimeMillis - JalvibexCore.getInstance().appState.getLastCloseDialogTimestamp();
        long dialogCloseTrailingTime = currentTimeMillis - 2500L;
        long dialogCloseTrailingWindow = 1000L;

        // The window widens from 1000 to 1500 ms when the debouncer saw a dialog event in the last
        // 2500 ms. For example, a close 1200 ms ago passes only in that case.
        if (debouncer.hasDialogEventSince(dialogCloseTrailingTime)) {
            dialogCloseTrailingWindow = 1500L;
        }
        // Because of short-circuit evaluation, the debouncer is asked only when the time test
        // passes.
        return offsetTime < dialogCloseTrailingWindow && debouncer.canCaptureOnDialogClose(true);
    }

    @Override
    public boolean isForced() {
        return false;
    }
}
