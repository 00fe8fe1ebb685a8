/*
 * Fluent builder for DeviceRequestBody. withData and withNonce can be called in either order, and
 * any part left unset stays null.
 */
package com.drarafen.id.sdk.TAI.data;

public class DeviceRequestBodyBuilder {

    private String nonce;
    private String data;

    DeviceRequestBodyBuilder withData(String data) {
        this.data = data;
        return this;
    }

    DeviceRequestBodyBuilder withNonce(String data) {
        this.nonce = data;
        return this;
    }

    DeviceRequestBody build() {
        return new DeviceRequestBody(nonce, data);
    }

}
