package com.drarafen.id.sdk.trustai;

/**
 * Marker for the trust-data encryptor used by the trust-data uploads.
 */
public interface TaiEventListener {
}
