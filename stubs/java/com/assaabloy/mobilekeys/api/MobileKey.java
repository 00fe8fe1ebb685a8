/*
 * Stand-in for a mobile key issued to the endpoint (com.assaabloy.mobilekeys.api.MobileKey).
 */
package com.assaabloy.mobilekeys.api;

public final class MobileKey {

    private final String identifier;

    MobileKey(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
