/*
 * Stand-in for the mobile-key library's base opening trigger (com.assaabloy.mobilekeys.api.ble).
 * Subclasses answer onReaderUpdate; they can look up the closest reader of the last scan and open
 * a reader through the reader connection controller.
 */
package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.api.MobileKeysApi;

public abstract class AbstractOpeningTrigger implements OpeningTrigger {

    @Override
    public void onNoReadersInRange() {
    }

    @Override
    public void onScanningStarted() {
    }

    @Override
    public void onScanningStopped() {
    }

    /** The reader with the strongest signal in the last scan, or null when none was in range. */
    public Reader getClosestReader() {
        return MobileKeysApi.getInstance().getReaderConnectionController().closestReader();
    }

    public void openReader(Reader reader, OpeningType openingType, OpenRequestedBy requestedBy) {
        MobileKeysApi.getInstance().getReaderConnectionController().openReader(reader, openingType);
    }
}
