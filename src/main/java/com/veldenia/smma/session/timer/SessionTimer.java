package com.veldenia.smma.session.timer;

/**
 * Timer for a session: reports elapsed and remaining milliseconds and notifies tick listeners.
 */
public interface SessionTimer {
    interface TickListener {
        void onTick(SessionTimer self);
    }

    void removeListener(TickListener listener);

    void addListener(TickListener listener);

    /**
     * Get milliseconds remaining
     */
    long getRemaining();

    void start();

    void stop();

    /**
     * Restarts timing from now with minMillis as the new duration.
     */
    void restart(long minMillis);

    /**
     * Milliseconds since {@link #start()} was called
     */
    long getElapsed();
}
