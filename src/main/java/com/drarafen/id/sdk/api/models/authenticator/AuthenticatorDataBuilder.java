package com.drarafen.id.sdk.api.models.authenticator;

/**
 * Builds the authenticator record sent to update the device alias; the alias is the trust AI
 * alias, every other field stays null.
 */
public class AuthenticatorDataBuilder {

    private String deviceAlias;

    public AuthenticatorDataBuilder() {
    }

    public AuthenticatorDataBuilder setDeviceAlias(String deviceAlias) {
        this.deviceAlias = deviceAlias;
        return this;
    }

    public BCAuthenticatorData build() {
        BCAuthenticatorData authenticatorData = new BCAuthenticatorData();
        authenticatorData.setTrustAIAlias(deviceAlias);
        return authenticatorData;
    }
}
