/*
 * Countdown timer on the uptime clock. restart records a start time and schedules a single
 * notification of the tick listeners, after the duration, on a new java.util.Timer thread.
 * getElapsed and getRemaining are computed on demand from the start time, so they stay valid
 * between ticks.
 */
package com.veldenia.smma.session.timer;

import android.os.SystemClock;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A timer that keeps track of the duration since it was started and
 * time remaining until duration is reached.
 */
public class ElapsedTimer implements SessionTimer {
    /**
     * A HashSet, so a listener added twice is notified only once per tick.
     */
    protected HashSet<TickListener> listeners = new HashSet<>();
    protected TimerTask timerTask;
    protected long startTime;
    protected long duration;
    protected Timer timer;

    public ElapsedTimer(long duration) {
        this.duration = duration;
    }

    /**
     * Remove a tick listener
     */
    @Override
    public synchronized void removeListener(TickListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void addListener(TickListener listener) {
        listeners.add(listener);
    }

    /**
     * The uptime clock does not count deep sleep, so elapsed time pauses while the device sleeps.
     */
    public long now() {
        return SystemClock.uptimeMillis();
    }

    public long getDuration() {
        return duration;
    }

    public void notifyListeners() {
        Iterator<TickListener> listenerIterator = listeners.iterator();
        while(listenerIterator.hasNext()) {
            listenerIterator.next().onTick(this);
        }
    }

    @Override
    public void start() {
        restart(duration);
    }

    @Override
    public void stop() {
        if(timer != null)
            timer.cancel();
        timer = null;
    }

    @Override
    public void restart(long minMillis) {
        // Cancelling first leaves at most one pending task. The new duration replaces the old one,
        // so a later start reuses it.
        stop();
        duration = minMillis;
        startTime = now();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                notifyListeners();
            }
        };
        timer.schedule(timerTask, duration);
    }

    /**
     * Get milliseconds remaining
     */
    @Override
    public long getRemaining() {
        // Example: a duration of 5000 with 6200 elapsed gives -1200, which is clamped to 0.
        long elapsed = getDuration() - getElapsed();
        return elapsed <= 0 ? 0 : elapsed;
    }

    /**
     * Milliseconds since {@link #start()} was called
     */
    @Override
    public long getElapsed() {
        return now() - startTime;
    }
}
