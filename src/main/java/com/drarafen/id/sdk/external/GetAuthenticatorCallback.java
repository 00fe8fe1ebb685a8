/*
 * Callback contract receiving the SDK error and the authenticator data once an authenticator
 * lookup completes.
 */
package com.drarafen.id.sdk.external;

import androidx.annotation.Keep;

import com.drarafen.id.sdk.api.models.authenticator.BCAuthenticatorData;
import com.drarafen.id.sdk.utils.BCSDKError;

@Keep
public interface GetAuthenticatorCallback {

    void onCompletion(BCSDKError error, BCAuthenticatorData authenticatorData);
}
