package com.drarafen.id.sdk.api.models.verification;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one verification result together with the location data of the authenticator that produced
 * it. Both parts are set only through the constructor, and either may be null.
 */
@Keep
public class BCVerification {
    @SerializedName("user_verification")
    private BCVerificationData userVerification;
    @SerializedName("authenticator_context")
    private BCLocationData authenticatorContext;

    public BCVerification(BCVerificationData userVerification, BCLocationData authenticatorContext) {
        this.userVerification = userVerification;
        this.authenticatorContext = authenticatorContext;
    }

    /**
     * get AuthenticatorContext from Verification
     *
     * @return BCLocationData
     */
    public BCLocationData getAuthenticatorContext() {
        return authenticatorContext;
    }

    /**
     * get User verification details
     *
     * @return BCVerificationData
     */
    public BCVerificationData getVerificationData() {
        return userVerification;
    }

    /**
     * Set attempt count manually
     *
     * @param attemptCount Total count of verification attempts by a user
     */
    public void setAttemptCount(int attemptCount) {
        if (userVerification != null) {
            userVerification.setAttemptCount(attemptCount);
        }
    }

    /**
     * set Hid reader name manually
     *
     * @param readerName Name of HID reader
     */
    public void setReaderName(String readerName) {
        if (userVerification != null) {
            userVerification.setHidReaderName(readerName);
        }
    }
}
