/*
 * Callback that receives an SDK error value together with its message text.
 */
package com.drarafen.id.sdk.biometrics.interfaces;

import com.drarafen.id.sdk.utils.BCSDKError;

public interface ErrorCallback {
    void onError(BCSDKError error, String errorMessage);
}
