/*
 * Holds one BCAuthenticatorData set through a chainable setter and passes it unchanged to a new
 * BCAuthenticator on build(), which receives null if the setter was never called.
 */
package com.drarafen.id.sdk.api.models.authenticator;

public class BCAuthenticatorBuilder {

    private BCAuthenticatorData authenticatorData;

    public BCAuthenticatorBuilder() {

    }

    public BCAuthenticatorBuilder setAuthenticatorData(BCAuthenticatorData authenticatorData) {
        this.authenticatorData = authenticatorData;
        return this;
    }

    public BCAuthenticator build() {
        return new BCAuthenticator(this.authenticatorData);
    }
}
