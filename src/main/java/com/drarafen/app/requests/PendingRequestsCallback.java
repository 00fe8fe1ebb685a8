/*
 * Delivers a loaded list of external verifications to the caller in one call.
 */
package com.drarafen.app.requests;

import com.drarafen.id.sdk.models.BCExternalVerification;

import java.util.List;

public interface PendingRequestsCallback {
    void onRequestsLoaded(List<BCExternalVerification> extVerifications);
}
