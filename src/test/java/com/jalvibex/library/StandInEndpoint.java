package com.jalvibex.library;

import java.io.IOException;

import standin.jalvibex.JalvibexStandIn;

/**
 * The session-recording stand-in the tests share: started once, and the library's client pointed
 * at it (its client is made once too).
 */
public final class StandInEndpoint {

    private static JalvibexStandIn standIn;

    private StandInEndpoint() {
    }

    public static synchronized JalvibexStandIn get() throws IOException {
        if (standIn == null) {
            standIn = JalvibexStandIn.start(0);
            System.setProperty("jalvibex.server.url", standIn.url());
        }
        return standIn;
    }
}
