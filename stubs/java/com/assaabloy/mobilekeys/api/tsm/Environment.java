/*
 * Stand-in for the mobile-key library's key-server environment (com.assaabloy.mobilekeys.api.tsm).
 * Subclasses name the environment; nothing here connects anywhere.
 */
package com.assaabloy.mobilekeys.api.tsm;

public class Environment {

    private final String name;
    private final String serverUrl;
    private final String applicationId;

    protected Environment(String name, String serverUrl, String applicationId) {
        this.name = name;
        this.serverUrl = serverUrl;
        this.applicationId = applicationId;
    }
}
