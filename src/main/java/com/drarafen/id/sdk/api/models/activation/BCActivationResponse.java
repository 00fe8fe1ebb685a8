/*
 * Gson model of the activation reply. @SerializedName maps each snake_case key to a field, and
 * Gson fills the fields by reflection because the class has no setters or constructor.
 */
package com.drarafen.id.sdk.api.models.activation;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BCActivationResponse {
    /**
     * Parsed from the reply, but no getter exposes it.
     */
    @SerializedName("activation_key")
    private String mActivationKey;
    @SerializedName("entity_key")
    private String entityKey;
    @SerializedName("user_uuid")
    private String userUUID;
    @SerializedName("otp_secret")
    private String otpSecret;
    @SerializedName("server_public_key")
    private String serverPublicKey;

    @SerializedName("trustai_aeskey")
    private String mTrustAIAesKey;
    @SerializedName("trustai_url")
    private String mTrustAIUrl;

    public String getEntityKey() {
        return entityKey;
    }
    public String getOtpSecret() {
        return otpSecret;
    }
    public String getServerPublicKey() {
        return serverPublicKey;
    }
    public String getTrustAIAesKey() {
        return mTrustAIAesKey;
    }
    public String getTrustAIUrl() {
        return mTrustAIUrl;
    }
    public String getUserUUID() {
        return userUUID;
    }
}
