package com.drarafen.id.sdk.external;

import androidx.annotation.Keep;

import com.drarafen.id.sdk.api.models.verification.BCVerificationData;
import com.drarafen.id.sdk.utils.BCSDKError;

/**
 * Callback for retrieving a single verification; the error and the data arrive in one call.
 */
@Keep
public interface GetVerificationCallback {

    /**
     * Delivers the result of a verification retrieval operation.
     * @param error Description of the error.
     * @param data Instance of a BCVerificationData, if successful.
     */
    void onCompletion(BCSDKError error, BCVerificationData data);
}
