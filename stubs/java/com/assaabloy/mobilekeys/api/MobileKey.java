/*
 * Stand-in for a mobile key issued to the endpoint (com.assaabloy.mobilekeys.api.MobileKey).
 */
package com.assaabloy.mobilekeys.api;

public final class MobileKey {

    private final Metadata metadata;

    MobileKey(String name) {
        this.metadata = new Metadata(name);
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public static final class Metadata {
        private final String name;

        Metadata(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
