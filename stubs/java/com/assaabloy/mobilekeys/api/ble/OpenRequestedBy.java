/*
 * Stand-in for the mobile-key library's "who asked to open" marker (com.assaabloy.mobilekeys.api.ble).
 */
package com.assaabloy.mobilekeys.api.ble;

public enum OpenRequestedBy {
    WIDGET
}
