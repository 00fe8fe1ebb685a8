/*
 * Fluent builder for Device. Each with-method stores one value and returns this, and build passes
 * the values on, leaving any unset field null.
 */
package com.drarafen.id.sdk.TAI.data;

public class DeviceBuilder {

    private String deviceId;
    private String publicKey;
    private String timeStamp;

    DeviceBuilder withDeviceId(String id) {
        deviceId = id;
        return this;
    }

    DeviceBuilder withTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public DeviceBuilder withPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    Device build() {
        return new Device(deviceId, timeStamp, publicKey);
    }

}
