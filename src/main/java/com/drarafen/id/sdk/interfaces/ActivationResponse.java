/*
 * @Keep holds this interface and its method names through code shrinking, because host apps
 * implement it.
 */
package com.drarafen.id.sdk.interfaces;

import androidx.annotation.Keep;

import com.drarafen.id.sdk.utils.BCSDKError;

/**
 * Result of BioSdk.activate.
 */
@Keep
public interface ActivationResponse {
    void onSuccess();

    void onError(BCSDKError error);
}
