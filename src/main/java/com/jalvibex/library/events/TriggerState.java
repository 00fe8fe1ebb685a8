package com.jalvibex.library.events;

import android.view.MotionEvent;

import com.jalvibex.library.AppState;

/**
 * Keeps the app's recent touches and dialog events, and lets each foreground, dialog close and
 * dismissal be captured once.
 */
public class TriggerState {

    private final AppState appState;

    /**
     * Volatile so the latest write is seen on any thread without taking the lock.
     */
    private volatile long lastTapTimestamp;
    private volatile long lastGestureTimestamp;
    private volatile long lastDialogEventTimestamp;

    /**
     * Guarded by this object's lock. Each holds the event timestamp that was last captured.
     */
    private long capturedDialogClose;
    private long capturedDialogDismiss;
    private long capturedForeground;

    public TriggerState(AppState appState) {
        this.appState = appState;
    }

    /** A touch on the app window: a press is a tap, and every touch is part of a gesture. */
    public void onTouch(MotionEvent event) {
        long now = System.currentTimeMillis();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTapTimestamp = now;
        }
        lastGestureTimestamp = now;
    }

    /** A dialog opened or closed over the app window. */
    public void onDialogEvent() {
        lastDialogEventTimestamp = System.currentTimeMillis();
    }

    public boolean hasTapSince(long timestamp) {
        // Inclusive, so a tap in the same millisecond counts. Before any tap the field is 0, so
        // any positive timestamp gives false.
        return lastTapTimestamp >= timestamp;
    }

    public boolean hasGestureSince(long timestamp) {
        return lastGestureTimestamp >= timestamp;
    }

    public boolean hasDialogEventSince(long timestamp) {
        return lastDialogEventTimestamp >= timestamp;
    }

    /**
     * True while the last dialog close has not been captured; consume marks it captured.
     */
    public synchronized boolean canCaptureOnDialogClose(boolean consume) {
        // Each new close timestamp answers true once it is consumed. With consume false the
        // question can be asked again without using the event up.
        long closed = appState.getLastCloseDialogTimestamp();
        // A timestamp not above the captured one, such as the same close seen again, gives false.
        if (closed <= capturedDialogClose) {
            return false;
        }
        if (consume) {
            capturedDialogClose = closed;
        }
        return true;
    }

    /**
     * Unlike dialog close, a true answer always marks the dismissal captured.
     */
    public synchronized boolean canCaptureOnDialogDismiss() {
        long dismissed = appState.getCloseNotOnlyDialogTimestamp();
        if (dismissed <= capturedDialogDismiss) {
            return false;
        }
        capturedDialogDismiss = dismissed;
        return true;
    }

    public synchronized boolean canCaptureOnForeground() {
        long foreground = appState.getLastAppGoToForegroundTimestamp();
        if (foreground <= capturedForeground) {
            return false;
        }
        capturedForeground = foreground;
        return true;
    }
}
