/*
 * Capture trigger active only in video mode V2. It checks whether the app window has focus and
 * records that in the app state. It fires when focus is missing, or when the debounce has not
 * expired and the stored window-focus timestamp is under 150 ms old, but only if the device info
 * reports a level of 1.
 */
package com.jalvibex.library.screencapture.trigger;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.CaptureContext;
import com.jalvibex.library.events.TriggerState;
import com.jalvibex.library.data.InternalVideoMode;
import com.jalvibex.library.util.gui.ViewUtils;

public class WindowFocusTrigger implements CaptureTrigger {

    @Override
    public boolean shouldCapture(TriggerState debouncer, CaptureContext captureContext, boolean hasDebounceExpired, boolean isFirstCapture, long currentTimestamp) {
        JalvibexCore jalvibexCore = JalvibexCore.getInstance();
        if (jalvibexCore.getVideoSettings().getVideoMode() != InternalVideoMode.V2) {
            return false;
        }

        int apiLevel = jalvibexCore.getDeviceInfo().getApiLevel(jalvibexCore.getContext());
        boolean isAppWindowFocused = ViewUtils.hasAppWindowFocus(jalvibexCore.getContext());

        // The focus flag is written on every call that passes the mode check, even when the method
        // returns false.
        JalvibexCore.getInstance().appState.setAppWindowHasFocus(isAppWindowFocused);
        final boolean hasFocusLostRecently = System.currentTimeMillis() - JalvibexCore.getInstance().appState.getLastAppWindowFocusedTimestamp() < 150;
        // Nothing fires unless getApiLevel returns exactly 1.
        return apiLevel == 1 && (!isAppWindowFocused || (!hasDebounceExpired && hasFocusLostRecently));
    }

    @Override
    public boolean isForced() {
        return false;
    }
}
