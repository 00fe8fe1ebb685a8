package com.jalvibex.library;

/**
 * When the app last came to the foreground, last got its window focus back from a dialog, and
 * last closed a dialog or a screen.
 */
public class AppState {

    /**
     * Wall-clock milliseconds, where 0 means never. volatile lets readers on other threads see the
     * latest values without locking.
     */
    private volatile long lastAppGoToForegroundTimestamp;
    private volatile long lastCloseDialogTimestamp;
    private volatile long closeNotOnlyDialogTimestamp;
    private volatile boolean appWindowHasFocus;
    private volatile long lastAppWindowFocusedTimestamp;

    void onForeground() {
        lastAppGoToForegroundTimestamp = System.currentTimeMillis();
    }

    /** A dialog closed: the app window has its focus back. */
    void onDialogClosed() {
        lastCloseDialogTimestamp = System.currentTimeMillis();
        // A dialog close also counts as a close of any kind, so this value is never older than
        // lastCloseDialogTimestamp.
        closeNotOnlyDialogTimestamp = lastCloseDialogTimestamp;
    }

    /** A screen closed. */
    void onScreenClosed() {
        closeNotOnlyDialogTimestamp = System.currentTimeMillis();
    }

    public long getLastAppGoToForegroundTimestamp() {
        return lastAppGoToForegroundTimestamp;
    }

    public long getLastCloseDialogTimestamp() {
        return lastCloseDialogTimestamp;
    }

    public long getCloseNotOnlyDialogTimestamp() {
        return closeNotOnlyDialogTimestamp;
    }

    /**
     * Keeps the focus state; the focus timestamp moves only when the state changes.
     */
    public void setAppWindowHasFocus(boolean hasFocus) {
        // Repeated reports of the same state leave the timestamp alone. It marks the last change,
        // whether focus was gained or lost.
        if (hasFocus != appWindowHasFocus) {
            appWindowHasFocus = hasFocus;
            lastAppWindowFocusedTimestamp = System.currentTimeMillis();
        }
    }

    public long getLastAppWindowFocusedTimestamp() {
        return lastAppWindowFocusedTimestamp;
    }
}
