/*
 * Marks the library's NetworkParameters for use as settings that this package builds and
 * configures.
 */
package com.selbevia.origo.api.config;

import com.assaabloy.mobilekeys.api.network.NetworkParameters;

public interface ConfigurableNetworkParameters extends NetworkParameters {

}
