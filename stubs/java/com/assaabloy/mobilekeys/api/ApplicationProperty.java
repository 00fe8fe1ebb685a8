/*
 * Stand-in for a mobile-key library application property (com.assaabloy.mobilekeys.api).
 */
package com.assaabloy.mobilekeys.api;

public final class ApplicationProperty {

    private final String name;
    private final String value;

    public ApplicationProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
