/*
 * Stand-in for the mobile-key library's Bluetooth modes (com.assaabloy.mobilekeys.api.ble): the
 * phone scans for readers (central), is found by them (peripheral), or both (dual).
 */
package com.assaabloy.mobilekeys.api.ble;

public enum BluetoothMode {
    CENTRAL(true, false),
    PERIPHERAL(false, true),
    DUAL(true, true);

    private final boolean central;
    private final boolean peripheral;

    BluetoothMode(boolean central, boolean peripheral) {
        this.central = central;
        this.peripheral = peripheral;
    }

    public boolean getCentral() {
        return central;
    }

    public boolean getPeripheral() {
        return peripheral;
    }
}
