/*
 * Activation request body sent by AuthApiService.activate, with each field written under its
 * @SerializedName key.
 */
package com.drarafen.id.sdk.api.models.activation;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BCDeviceInfo {
    @SerializedName("device_name")
    private String mDeviceName;
    @SerializedName("model")
    private String mModel;
    @SerializedName("vendor")
    private String mVendor;
    @SerializedName("activation_key")
    private String mActivationKey;
    @SerializedName("secret_token")
    private String mSecretToken;
    @SerializedName("public_key")
    private String mPublicKey;

    /**
     * Package-private, so code outside this package builds instances through DeviceInfoBuilder.
     * Each argument is stored as given, with no checks, so null stays null.
     */
    BCDeviceInfo(String deviceName, String model, String vendor, String activationKey, String secretToken, String publicKey){
        this.mDeviceName = deviceName;
        this.mModel = model;
        this.mVendor = vendor;
        this.mActivationKey = activationKey;
        this.mSecretToken = secretToken;
        this.mPublicKey = publicKey;
    }

    public String getActivationKey() {
        return mActivationKey;
    }
    public String getDeviceName() {
        return mDeviceName;
    }
    public String getModel() {
        return mModel;
    }
    public String getPublicKey() {
        return mPublicKey;
    }
    public String getSecretToken() {
        return mSecretToken;
    }
    public String getVendor() {
        return mVendor;
    }
}
