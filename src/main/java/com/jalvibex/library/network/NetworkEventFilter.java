package com.jalvibex.library.network;

import com.jalvibex.library.network.data.JalvibexNetworkEvent;

/**
 * Sees every network event before it is kept; only what it hands to the listener is kept.
 */
public interface NetworkEventFilter {
    /**
     * Calling the listener keeps the event. Not calling it drops the event.
     */
    void filter(JalvibexNetworkEvent networkEvent, NetworkEventListener networkEventListener);
}
