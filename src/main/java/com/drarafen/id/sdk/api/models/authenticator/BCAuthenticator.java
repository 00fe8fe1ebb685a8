/*
 * Wraps BCAuthenticatorData so that Gson writes it under an "authenticator" key. The class has no
 * getter.
 */
package com.drarafen.id.sdk.api.models.authenticator;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BCAuthenticator {
    @SerializedName("authenticator")
    private BCAuthenticatorData mAuthenticatorData;

    public BCAuthenticator(BCAuthenticatorData authenticatorData) {
        this.mAuthenticatorData = authenticatorData;
    }
}
