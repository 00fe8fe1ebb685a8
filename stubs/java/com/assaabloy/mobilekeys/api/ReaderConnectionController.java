/*
 * Stand-in for the mobile-key library's reader connection controller
 * (com.assaabloy.mobilekeys.api.ReaderConnectionController). While scanning it polls the stand-in
 * door readers (ReadersInRange) once a second on the main thread and hands each reader in range to
 * the root opening trigger of the scan configuration. Only the members the code calls.
 */
package com.assaabloy.mobilekeys.api;

import android.os.Handler;
import android.os.Looper;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback;
import com.assaabloy.mobilekeys.api.ble.ReadersInRange;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;

import java.util.Collections;
import java.util.List;

public final class ReaderConnectionController {

    static final long SCAN_INTERVAL_MS = 1000L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable scanRound = new Runnable() {
        @Override
        public void run() {
            scanOnce();
            mainHandler.postDelayed(this, SCAN_INTERVAL_MS);
        }
    };
    private final NfcParameters nfcParameters = new NfcConfiguration.Builder().build();
    private ScanConfiguration scanConfiguration;
    private boolean scanning;
    private List<Reader> lastScan = Collections.emptyList();

    synchronized void configure(ScanConfiguration scanConfiguration) {
        this.scanConfiguration = scanConfiguration;
    }

    public synchronized ScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }

    public NfcParameters getNfcParameters() {
        return nfcParameters;
    }

    /** NFC is served by gallera.HceService as the host hands it APDUs; nothing to switch on here. */
    public void enableHce() {
    }

    /** The stand-in readers are polled (see scanOnce); the phone does not advertise to them. */
    public void startAdvertising() {
    }

    public synchronized void startScanning() {
        if (scanConfiguration == null) {
            throw new IllegalStateException("Mobile keys are not initialized");
        }
        if (!scanning) {
            scanning = true;
            scanConfiguration.getRootOpeningTrigger().onScanningStarted();
            mainHandler.post(scanRound);
        }
    }

    public synchronized void stopScanning() {
        if (scanning) {
            scanning = false;
            mainHandler.removeCallbacks(scanRound);
            lastScan = Collections.emptyList();
            scanConfiguration.getRootOpeningTrigger().onScanningStopped();
        }
    }

    public synchronized Reader closestReader() {
        Reader closest = null;
        for (Reader reader : lastScan) {
            if (closest == null || reader.getRssi() > closest.getRssi()) {
                closest = reader;
            }
        }
        return closest;
    }

    public void openReader(Reader reader, OpeningType openingType) {
        ReaderConnectionCallback.connect(reader, openingType);
    }

    private void scanOnce() {
        List<Reader> readers = ReadersInRange.scan();
        synchronized (this) {
            lastScan = readers;
        }
        if (readers.isEmpty()) {
            scanConfiguration.getRootOpeningTrigger().onNoReadersInRange();
            return;
        }
        for (Reader reader : readers) {
            scanConfiguration.getRootOpeningTrigger().onReaderUpdate(reader);
        }
    }
}
