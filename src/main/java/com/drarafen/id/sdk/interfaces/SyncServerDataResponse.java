/*
 * @Keep stops shrinking from renaming or removing these callbacks, which host apps implement.
 */
package com.drarafen.id.sdk.interfaces;

import androidx.annotation.Keep;

import com.drarafen.id.sdk.utils.BCSDKError;

/**
 * Result of BioSdk.syncServerData.
 */
@Keep
public interface SyncServerDataResponse {
    void onSuccess();

    void onError(BCSDKError error);
}
