package com.drarafen.id.sdk.external;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.drarafen.id.sdk.utils.BCSDKError;

/**
 * Callback to retrieve user's profile picture
 */
@Keep
public interface GetProfilePictureCallback {

    /**
     * Triggered when the operation completes.
     * @param error Description of the error
     * @param picture User's profile picture
     */
    void onCompletion(BCSDKError error, Bitmap picture);
}
