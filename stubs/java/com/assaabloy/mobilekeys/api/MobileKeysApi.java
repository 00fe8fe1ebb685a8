/*
 * Stand-in for the mobile-key library's entry point (com.assaabloy.mobilekeys.api.MobileKeysApi).
 * No registry serves that library. This stand-in holds one process-wide MobileKeys (endpoint and
 * issued keys kept in memory) and one ReaderConnectionController that scans the stand-in door
 * readers of ReadersInRange. Only the members the code calls.
 */
package com.assaabloy.mobilekeys.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

public final class MobileKeysApi {

    private static final MobileKeysApi INSTANCE = new MobileKeysApi();

    private final LocalMobileKeys mobileKeys = new LocalMobileKeys();
    private final ReaderConnectionController readerConnectionController = new ReaderConnectionController();
    private MobileKeysApiConfiguration configuration;

    private MobileKeysApi() {
    }

    public static MobileKeysApi getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, MobileKeysApiConfiguration configuration,
                                        ScanConfiguration scanConfiguration, String applicationId) {
        if (context == null || configuration == null || scanConfiguration == null) {
            throw new IllegalArgumentException("context, configuration and scan configuration are required");
        }
        this.configuration = configuration;
        mobileKeys.setApplicationId(applicationId);
        readerConnectionController.configure(scanConfiguration);
    }

    public synchronized boolean isInitialized() {
        return configuration != null;
    }

    public MobileKeys getMobileKeys() {
        return mobileKeys;
    }

    public ReaderConnectionController getReaderConnectionController() {
        return readerConnectionController;
    }
}
