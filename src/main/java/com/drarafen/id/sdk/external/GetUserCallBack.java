package com.drarafen.id.sdk.external;

import androidx.annotation.Keep;

import com.drarafen.id.sdk.api.models.user.BCSdkUser;
import com.drarafen.id.sdk.utils.BCSDKError;

/**
 * Callback for retrieving the current SDK user; the error and the user arrive in one call.
 */
@Keep
public interface GetUserCallBack {

    /**
     * Delivers the result of a user retrieval operation.
     * @param error Description of the error.
     * @param user Instance of a BCSdkUser, if successful.
     */
    void onCompletion(BCSDKError error, BCSdkUser user);
}
