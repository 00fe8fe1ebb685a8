/*
 * Stand-in for a door reader seen by the mobile-key library's BLE scan
 * (com.assaabloy.mobilekeys.api.ble.Reader). Only the members the code calls.
 */
package com.assaabloy.mobilekeys.api.ble;

import java.util.Collection;

public interface Reader {

    String getName();

    String address();

    /** Time of the last scan that saw this reader, in ms since the epoch. */
    Long lastSeen();

    /** Whether the reader was seen recently enough to connect to. */
    boolean isConnectable();

    boolean supportsOpeningType(OpeningType openingType);

    /** Signal strength of the last scan, in dBm (negative). */
    int getRssi();

    /** Times of the scans that saw this reader, oldest first. */
    Collection<Long> scanHistory();
}
