/*
 * Stand-in for the mobile-key library's receiver of reader connection events
 * (com.assaabloy.mobilekeys.api.ble): a registered listener hears of every reader connection the
 * reader connection controller opens, closes or fails.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReaderConnectionCallback {

    private static final List<ReaderConnectionListener> listeners = new CopyOnWriteArrayList<>();

    public ReaderConnectionCallback(Context context) {
    }

    public void registerReceiver(ReaderConnectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The stand-in's connection to a door reader: a reader that can be connected to and supports
     * the opening type opens and closes with SUCCESS when the phone holds an issued key; any other
     * opening fails OUT_OF_RANGE (with no key the reader finds no credential to read).
     */
    public static void connect(Reader reader, OpeningType openingType) {
        if (reader == null || !reader.isConnectable() || !reader.supportsOpeningType(openingType) || !holdsIssuedKey()) {
            for (ReaderConnectionListener listener : listeners) {
                listener.onReaderConnectionFailed(reader, openingType, OpeningStatus.OUT_OF_RANGE);
            }
            return;
        }
        for (ReaderConnectionListener listener : listeners) {
            listener.onReaderConnectionOpened(reader, openingType);
        }
        OpeningResult result = new OpeningResult(OpeningStatus.SUCCESS, "opened", openingType);
        for (ReaderConnectionListener listener : listeners) {
            listener.onReaderConnectionClosed(reader, result);
        }
    }

    private static boolean holdsIssuedKey() {
        try {
            return !MobileKeysApi.getInstance().getMobileKeys().listMobileKeys().isEmpty();
        } catch (MobileKeysException e) {
            return false;
        }
    }
}
