/*
 * Stand-in for the mobile-key library's reader connection event types (com.assaabloy.mobilekeys.api).
 */
package com.assaabloy.mobilekeys.api;

public enum ReaderConnectionEventType {
    INFO,
    OPENED,
    CLOSED
}
