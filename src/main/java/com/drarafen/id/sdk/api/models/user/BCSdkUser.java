/*
 * Gson-mapped user response that groups three parts: a list of authenticator entries, a modality
 * availability status and the user's profile record. Each part has a plain getter and setter with
 * no checks, so a part missing from JSON stays null.
 */
package com.drarafen.id.sdk.api.models.user;

import androidx.annotation.Keep;

import com.drarafen.id.sdk.api.models.authenticator.BCAuthenticatorData;
import com.drarafen.id.sdk.api.models.authenticator.BCModalityAvailabilityStatus;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class BCSdkUser {

    /**
     * Null when "authenticators" is absent, and empty only if the JSON holds an empty array.
     */
    @SerializedName(value = "authenticators")
    private List<BCAuthenticatorData> authenticators;

    /**
     * Maps the same "modality_status" key that BCSdkUserData also declares, so the status can
     * arrive at this level, inside "user", or both.
     */
    @SerializedName(value = "modality_status")
    private BCModalityAvailabilityStatus modality_status;

    @SerializedName(value = "user")
    private BCSdkUserData user;

    public List<BCAuthenticatorData> getAuthenticators() {
        return authenticators;
    }

    /**
     * Returns the modality availability object, not the user's string status; that is
     * BCSdkUserData.getStatus.
     */
    public BCModalityAvailabilityStatus getStatus() {
        return modality_status;
    }

    public BCSdkUserData getUser() {
        return user;
    }

    public void setAuthenticators(List<BCAuthenticatorData> authenticators) {
        this.authenticators = authenticators;
    }

    /**
     * Replaces the top-level status object only. The copy inside user is unchanged.
     */
    public void setStatus(BCModalityAvailabilityStatus modality_status) {
        this.modality_status = modality_status;
    }

    public void setUser(BCSdkUserData user) {
        this.user = user;
    }

}
