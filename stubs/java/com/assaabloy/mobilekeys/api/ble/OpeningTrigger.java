/*
 * Stand-in for the mobile-key library's opening trigger (com.assaabloy.mobilekeys.api.ble): told
 * of each scanned reader, it answers whether to open it.
 */
package com.assaabloy.mobilekeys.api.ble;

public interface OpeningTrigger {

    OpeningTriggerAction onReaderUpdate(Reader reader);

    void onNoReadersInRange();

    void onScanningStarted();

    void onScanningStopped();
}
