/*
 * Process-wide holder for the verification in progress, shared by the presenter and other screens.
 * The record is an instance field, while the location and pending id are static, which amounts to
 * the same thing with a single instance. copyVerificationData returns a deep copy made by a Gson
 * JSON round trip, so edits to the copy leave the stored record unchanged. buildVerification pairs
 * the current record with the last location set. No access here is synchronized.
 */
package com.drarafen.id.sdk.authentication;

import com.drarafen.id.sdk.api.models.verification.BCLocationData;
import com.drarafen.id.sdk.api.models.verification.BCVerification;
import com.drarafen.id.sdk.api.models.verification.BCVerificationData;
import com.google.gson.Gson;

public class VerificationStore {

    private BCVerificationData verificationData;
    private static final VerificationStore INSTANCE = new VerificationStore();
    private static BCLocationData sLocation;
    private static String sPendingId;

    private VerificationStore() {
        // No op.
    }


    public static VerificationStore getInstance() {

        return INSTANCE;
    }

    public BCVerificationData copyVerificationData() {
        Gson converter = new Gson();
        // With a null record, toJson yields "null", so fromJson returns null.
        return converter.fromJson(converter.toJson(verificationData), BCVerificationData.class);
    }

    public BCVerificationData getVerificationData() {
        return verificationData;
    }

    public BCVerification buildVerification() {
        // Either part may be null if it was never set or has been cleared.
        return new BCVerification(verificationData, sLocation);
    }

    public String getPendingId() {
        return sPendingId;
    }

    public void clearVerificationData() {
        this.verificationData = null;
    }

    public void setVerificationData(BCVerificationData verificationData) {
        this.verificationData = verificationData;
    }

    public void setLocation(BCLocationData location) {
        sLocation = location;
    }

    public void setPendingId(String pendingId) {
        sPendingId = pendingId;
    }
}
