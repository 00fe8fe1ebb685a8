/*
 * Holds the name, address and last-seen time of the reader most recently accepted by
 * HidSdkManager.onReaderUpdate. openReader logs these values and getLastReaderName exposes the
 * name. All three fields stay null until the first update.
 */
package com.drarafen.id.sdk.hid;

import android.util.Log;

import androidx.annotation.Nullable;

import com.assaabloy.mobilekeys.api.ble.Reader;

/**
 * Stores the last reader used information
 */
public class ReaderInfo {

    @Nullable
    private String readerName;
    @Nullable
    private String readerAddress;
    @Nullable
    private Long scanTimestamp;

    public void update(Reader readerDevice) {
        this.readerName = readerDevice.getName();
        this.readerAddress = readerDevice.address();
        // The last-seen value is stored as the library reports it, boxed into a Long, and is
        // printed by logInfo.
        this.scanTimestamp = readerDevice.lastSeen();
    }

    public void logInfo() {
        Log.d("ReaderInfo", "Reader name: " + this.readerName +
                              ", Reader address: " + this.readerAddress +
                              ", Reader scan time stamp: " + this.scanTimestamp);
    }

    @Nullable
    public String getReaderName() {
        return readerName;
    }
}
