/*
 * Stand-in for the mobile-key library's network reader parameters (com.assaabloy.mobilekeys.api.network).
 */
package com.assaabloy.mobilekeys.api.network;

public interface NetworkParameters {

    int connectionTimeout();

    int packetTimeout();
}
