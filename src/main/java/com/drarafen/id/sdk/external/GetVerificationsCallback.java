package com.drarafen.id.sdk.external;

import androidx.annotation.Keep;

import com.drarafen.id.sdk.models.BCExternalVerification;
import com.drarafen.id.sdk.utils.BCSDKError;

import java.util.List;

/**
 * Delivers a list of user's verifications.
 */
@Keep
public interface GetVerificationsCallback {

    /**
     * Triggered when the operation completes
     * @param error Error info, if any.
     * @param verifications List of verifications.
     */
    void onCompletion(BCSDKError error, List<BCExternalVerification> verifications);
}
