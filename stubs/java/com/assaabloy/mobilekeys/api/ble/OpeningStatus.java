/*
 * Stand-in for the mobile-key library's opening outcomes (com.assaabloy.mobilekeys.api.ble).
 */
package com.assaabloy.mobilekeys.api.ble;

public enum OpeningStatus {
    SUCCESS,
    OUT_OF_RANGE
}
