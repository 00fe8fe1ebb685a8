/*
 * Collects the six activation fields through chained setters, each of which stores its value and
 * returns this. build then hands them to the BCDeviceInfo constructor. Fields never set stay null,
 * and the Gson built in ApiClient does not serialize nulls, so those keys are left out of the
 * request.
 */
package com.drarafen.id.sdk.api.models.activation;

public class DeviceInfoBuilder {
    private String deviceName;
    private String model;
    private String vendor;
    private String activationKey;
    private String secretToken;
    private String publicKey;

    public DeviceInfoBuilder setActivationKey(String activationKey) {
        this.activationKey = activationKey;
        return this;
    }

    public DeviceInfoBuilder setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public DeviceInfoBuilder setModel(String model) {
        this.model = model;
        return this;
    }

    public DeviceInfoBuilder setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    public DeviceInfoBuilder setSecretToken(String secretToken) {
        this.secretToken = secretToken;
        return this;
    }

    public DeviceInfoBuilder setVendor(String vendor) {
        this.vendor = vendor;
        return this;
    }

    /**
     * All six parameters are Strings, so the compiler would not catch a swap. The order must match
     * the constructor exactly.
     */
    public BCDeviceInfo build() {
        return new BCDeviceInfo(deviceName, model, vendor, activationKey, secretToken, publicKey);
    }
}
