/*
 * Stand-in for the mobile-key library's analytics parameters set by the app
 * (com.assaabloy.mobilekeys.api).
 */
package com.assaabloy.mobilekeys.api;

public interface EventParameters {

    /** A number the app adds to the device profile, or null for none. */
    Number customEventValue();
}
