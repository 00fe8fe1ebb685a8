package com.drarafen.id.sdk.interfaces;

import com.drarafen.id.sdk.models.ServerInfo;

/**
 * Receives the server info decoded from an activation string, or null when it cannot be decoded.
 */
public interface ServerInfoListener {
    /**
     * serverInfo may be null, and a decoded one may still lack any of its fields.
     */
    void onServerInfo(ServerInfo serverInfo);
}
