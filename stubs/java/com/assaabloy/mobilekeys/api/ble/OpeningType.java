/*
 * Stand-in for the mobile-key library's opening types (com.assaabloy.mobilekeys.api.ble).
 */
package com.assaabloy.mobilekeys.api.ble;

public enum OpeningType {
    PROXIMITY,
    APPLICATION_SPECIFIC
}
