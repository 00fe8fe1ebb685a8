/*
 * Stand-in for the mobile-key library's own event store (its analytics service can't be had):
 * events of the library's internals (gallera) are written to the log.
 */
package com.assaabloy.mobilekeys.api;

import android.util.Log;

import gallera.ApduResponse;
import gallera.ConfigStore;

final class EventLogStore implements ConfigStore {

    private static final String TAG = "MobileKeysEvents";

    @Override
    public void trackScreen(String name) {
        Log.d(TAG, "screen " + name);
    }

    @Override
    public void identify(ApduResponse.Type type) {
        Log.d(TAG, "identify " + type);
    }

    @Override
    public void track(ApduResponse event) {
        Log.d(TAG, event.getType() + " " + event.getProperties());
    }

    @Override
    public void trackError(String message, int code) {
        Log.d(TAG, "error " + code + " " + message);
    }

    @Override
    public void sendDeviceProfile() {
        Log.d(TAG, "device profile");
    }
}
