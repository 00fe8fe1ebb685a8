package com.drarafen.id.sdk.hid;

import android.util.Log;

import androidx.annotation.Nullable;

import com.selbevia.origo.api.ble.e_2;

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

    /**
     * Overwrites all three fields from the given reader, so only the most recent reader is kept.
     */
    public void update(e_2 readerDevice) {
        this.readerName = readerDevice.c();
        this.readerAddress = readerDevice.a();
        this.scanTimestamp = readerDevice.e();
    }

    public void logInfo() {
        // The fields stay null until update has run once, so this may log nulls.
        Log.d("ReaderInfo", "Reader name: " + this.readerName +
                              ", Reader address: " + this.readerAddress +
                              ", Reader scan time stamp: " + this.scanTimestamp);
    }

    @Nullable
    public String getReaderName() {
        return readerName;
    }
}
