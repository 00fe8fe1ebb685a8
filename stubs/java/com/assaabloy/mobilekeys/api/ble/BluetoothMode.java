/*
 * Stand-in for the mobile-key library's Bluetooth modes (com.assaabloy.mobilekeys.api.ble): the
 * phone scans for readers (central), is found by them (peripheral), or both (dual).
 */
package com.assaabloy.mobilekeys.api.ble;

public enum BluetoothMode {
    CENTRAL,
    PERIPHERAL,
    DUAL
}
