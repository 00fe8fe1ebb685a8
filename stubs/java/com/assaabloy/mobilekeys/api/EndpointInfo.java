/*
 * Stand-in for the mobile-key library's endpoint state (com.assaabloy.mobilekeys.api).
 */
package com.assaabloy.mobilekeys.api;

public final class EndpointInfo {

    private final boolean personalized;

    EndpointInfo(boolean personalized) {
        this.personalized = personalized;
    }

    public boolean isPersonalized() {
        return personalized;
    }
}
