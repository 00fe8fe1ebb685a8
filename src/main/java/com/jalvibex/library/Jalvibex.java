package com.jalvibex.library;

import android.app.Application;

import com.jalvibex.library.network.NetworkEventFilter;

import java.util.HashMap;

/**
 * The library's entry: launch it, then mark the screens it must not record and set the filter
 * every network event passes. Before a launch there is nothing to mark or filter.
 */
public class Jalvibex {

    public static final String TAG = "Jalvibex";

    public static void launch(Application application, String appToken, HashMap<String, Object> options) {
        JalvibexCore.launch(application, appToken, options);
    }

    /**
     * Does nothing before launch, since there is no core to keep the name. The name must be the
     * activity's fully qualified class name, the form isCaptureSuppressed compares against.
     */
    public static void addSecureActivity(String activityName) {
        JalvibexCore core = JalvibexCore.getInstance();
        if (core != null) {
            core.addSecureActivity(activityName);
        }
    }

    /**
     * Replaces any earlier filter, and null goes back to keeping every event as it is. Ignored
     * before launch.
     */
    public static void setNetworkEventFilter(NetworkEventFilter filter) {
        JalvibexCore core = JalvibexCore.getInstance();
        if (core != null) {
            core.setNetworkEventFilter(filter);
        }
    }
}
