package com.drarafen.id.sdk.external;

import androidx.annotation.Keep;

import com.drarafen.id.sdk.utils.BCSDKError;

/**
 * Callback called once a profile picture update finishes
 */
@Keep
public interface UpdateProfilePictureCallback {

    /**
     * Triggered at the end of a profile picture set operation
     * @param error Error description
     */
    void onCompletion(BCSDKError error);
}
