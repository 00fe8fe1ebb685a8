package com.drarafen.id.sdk.external;

import androidx.annotation.Keep;

/**
 * Callback called once a settings update finishes
 */
@Keep
public interface SettingsUpdateCompletion {

    /**
     * Triggered at the end of a settings update operation
     * @param success Whether the update was successful or not.
     */
    void onCompletion(boolean success);
}
