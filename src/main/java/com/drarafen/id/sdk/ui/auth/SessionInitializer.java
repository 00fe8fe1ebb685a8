package com.drarafen.id.sdk.ui.auth;

import com.drarafen.id.sdk.prefs.SdkPreferenceManager;

/**
 * Opens the SDK session: makes sure the session has the log id that issue reports quote.
 */
public class SessionInitializer {

    public SessionInitializer(SdkPreferenceManager preferences) {
        // Called for its side effect only: the returned id is dropped, and only its creation
        // matters.
        preferences.getOrCreateLogId();
    }
}
