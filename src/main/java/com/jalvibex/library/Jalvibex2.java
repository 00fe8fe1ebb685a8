package com.jalvibex.library;

import android.app.Application;

import com.jalvibex.library.util.DeviceInfoProvider;

import java.util.concurrent.locks.Lock;

/**
 * The running library as the screen capture sees it: its options, the screen in front, the
 * device's screen, and the lock that keeps frames from interleaving.
 */
public class Jalvibex2 extends JalvibexCore {

    Jalvibex2(Application context, JalvibexOptions options) {
        super(context, options);
    }

    /**
     * Null until launch. It is the same object as JalvibexCore's instance, which only ever holds a
     * Jalvibex2.
     */
    public static Jalvibex2 getInstance() {
        return instance;
    }

    public JalvibexOptions getOptions() {
        return options;
    }

    public DeviceInfoProvider getDeviceInfoProvider() {
        return deviceInfo;
    }

    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    /**
     * One lock object for the whole run, so every caller that takes it excludes the others.
     */
    public Lock getLock() {
        return lock;
    }
}
