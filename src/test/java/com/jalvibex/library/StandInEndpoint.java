package com.jalvibex.library;

import java.io.IOException;

import standin.jalvibex.JalvibexStandIn;

/**
 * The session-recording stand-in the tests share: started once; each call points the library's
 * client at it.
 */
public final class StandInEndpoint {

    private static JalvibexStandIn standIn;

    private StandInEndpoint() {
    }

    public static synchronized JalvibexStandIn get() throws IOException {
        // Synchronized, so concurrent callers start only one endpoint. Port 0 lets the system pick
        // a free port.
        if (standIn == null) {
            standIn = JalvibexStandIn.start(0);
        }
        // Set on every call, so a test that changed the property gets the endpoint back.
        System.setProperty(JalvibexStandIn.URL_PROPERTY, standIn.url());
        return standIn;
    }
}
