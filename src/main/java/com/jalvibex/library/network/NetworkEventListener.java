package com.jalvibex.library.network;

import com.jalvibex.library.network.data.JalvibexNetworkEvent;

/**
 * The recording encoder is the listener that filters are given.
 */
public interface NetworkEventListener {
    void onEvent(JalvibexNetworkEvent networkEvent);
}
