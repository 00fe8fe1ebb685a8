/*
 * Stand-in for the mobile-key library's pair of GATT UUIDs (service and characteristic)
 * (com.assaabloy.mobilekeys.api.ble.util).
 */
package com.assaabloy.mobilekeys.api.ble.util;

import java.util.UUID;

public final class UuidPair {

    private final UUID service;
    private final UUID characteristic;

    public UuidPair(UUID service, UUID characteristic) {
        this.service = service;
        this.characteristic = characteristic;
    }
}
