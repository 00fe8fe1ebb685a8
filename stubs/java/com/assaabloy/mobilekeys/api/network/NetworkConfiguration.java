/*
 * Stand-in for the mobile-key library's network reader configuration
 * (com.assaabloy.mobilekeys.api.network), built with its Builder.
 */
package com.assaabloy.mobilekeys.api.network;

public final class NetworkConfiguration implements NetworkParameters {

    private final int connectionTimeout;
    private final int packetTimeout;

    private NetworkConfiguration(Builder builder) {
        this.connectionTimeout = builder.connectionTimeout;
        this.packetTimeout = builder.packetTimeout;
    }

    @Override
    public int connectionTimeout() {
        return connectionTimeout;
    }

    @Override
    public int packetTimeout() {
        return packetTimeout;
    }

    public static final class Builder {
        private int connectionTimeout = 5000;
        private int packetTimeout = 2000;

        public Builder setConnectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        public Builder setPacketTimeout(int packetTimeout) {
            this.packetTimeout = packetTimeout;
            return this;
        }

        public NetworkConfiguration build() {
            return new NetworkConfiguration(this);
        }
    }
}
