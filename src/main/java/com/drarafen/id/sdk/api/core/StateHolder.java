package com.drarafen.id.sdk.api.core;

/**
 * Utility class for holding enabled/disabled state in runtime.
 *
 * Usage:
 * - setEnabled(boolean value) => Sets state
 * - getEnabled() => Retrieves boolean
 *
 */
public class StateHolder {
    /**
     * Flag to keep track of the enabled/disabled state.
     */
    private static boolean enabled = false;

    /**
     * Process-wide flag shared by all callers; it resets to false when the process restarts.
     */
    public static void setEnabled(boolean enabled) {
        StateHolder.enabled = enabled;
    }

    /**
     * Returns false until setEnabled has been called.
     */
    public static boolean getEnabled()  {
        return enabled;
    }
}
