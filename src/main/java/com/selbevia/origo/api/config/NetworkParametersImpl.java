/*
 * Exposes connection and packet timeouts to the library by wrapping a NetworkConfiguration, built
 * through the nested builder. A caller chains the with-methods on NetworkParametersBuilder, then
 * calls build(), which yields the wrapper or null. The getters read straight from the wrapped
 * configuration. Every method also advances static counters that all instances share, so their
 * values depend on the order of calls across the whole process, not on any single object.
 */
package com.selbevia.origo.api.config;

import com.assaabloy.mobilekeys.api.network.NetworkConfiguration;

public class NetworkParametersImpl implements ConfigurableNetworkParameters {
    // Counters for the control-flow checks; a check that fails throws on purpose
    private static int initVal0 = 0;
    private static int initVal1 = 1;
    /**
     * Set once in the constructor. Every getter delegates to it, so the timeouts cannot change
     * after construction.
     */
    private final NetworkConfiguration configuration;

    /**
     * Package-private, so code outside this package gets instances only through
     * NetworkParametersBuilder.build().
     */
    NetworkParametersImpl(NetworkConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public int connectionTimeout() {
        int counter = initVal0 + 89;
        initVal1 = counter % 128;
        // The value comes unchanged from the library configuration. With the starting counters (0
        // and 1), counter is 89 and next is 89 + 85 = 174, which is even, so this call returns
        // normally.
        int connectionTimeout = this.configuration.connectionTimeout();
        int next = initVal1 + 85;
        initVal0 = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
        }
        return connectionTimeout;
    }

    @Override
    public int packetTimeout() {
        int counter = initVal1 + 37;
        initVal0 = counter % 128;
        // Returned as the library configuration reports it. This method reads initVal1 first,
        // while connectionTimeout reads initVal0 first, so the two getters step the shared
        // counters differently.
        int packetTimeout = this.configuration.packetTimeout();
        if (counter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        int next = initVal0 + 111;
        initVal1 = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
        }
        return packetTimeout;
    }

    /**
     * Collects timeout settings in a library builder. These counters are static and separate from
     * the outer class's counters, so they are shared by every builder.
     */
    public static class NetworkParametersBuilder {

        private static int initVal0 = 0;
        private static int initVal1 = 1;
        /**
         * Each NetworkParametersBuilder owns a fresh library builder. Repeated calls to a
         * with-method overwrite the earlier value rather than adding to it.
         */
        private NetworkConfiguration.Builder builder = new NetworkConfiguration.Builder();

        /**
         * Returns this so calls can be chained; the value passes to the library builder unchecked.
         */
        public NetworkParametersBuilder withConnectionTimeout(int connectionTimeout) {
            int counter = initVal1 + 53;
            initVal0 = counter % 128;
            this.builder.setConnectionTimeout(connectionTimeout);
            int next = initVal1 + 125;
            initVal0 = next % 128;
            if (next % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return this;
        }

        /**
         * Same chaining contract as withConnectionTimeout, for the packet timeout.
         */
        public NetworkParametersBuilder withPacketTimeout(int packetTimeOut) {
            int counter = initVal0 + 49;
            initVal1 = counter % 128;
            this.builder.setPacketTimeout(packetTimeOut);
            int next = initVal0 + 11;
            initVal1 = next % 128;
            if (next % 2 == 0) {
                ((Object) null).hashCode();
            }
            return this;
        }

        public NetworkParametersImpl build() {
            int counter = initVal1 + 3;
            initVal0 = counter % 128;
            // Whatever values the with-methods left in the library builder are used; a setting
            // never called keeps the library builder's own value.
            NetworkConfiguration networkConfig = this.builder.build();
            // A null result skips wrapping and falls through to the null return below, so callers
            // must handle null.
            if (networkConfig != null) {
                NetworkParametersImpl parameters = new NetworkParametersImpl(networkConfig);
                int next = initVal0 + 89;
                initVal1 = next % 128;
                if (next % 2 == 0) {
                    int trap = 76 / 0;
                }
                return parameters;
            }
            int next = initVal0 + 59;
            initVal1 = next % 128;
            int last = initVal0 + 73;
            initVal1 = last % 128;
            if (last % 2 == 0) {
                ((Object) null).hashCode();
            }
            // Reached only when the library builder produced no configuration.
            return null;
        }
    }

}
