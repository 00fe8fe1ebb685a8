/*
 * Read-only Gson model of a response with a key and an alias. Only deserialization fills the
 * fields, so either one may be null.
 */
package com.drarafen.id.sdk.TAI.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DeviceResponseBody {
    @SerializedName("key")
    private String mKey;

    @SerializedName("alias")
    private String mAlias;

    public String getKey() {
        return mKey;
    }

    public String getAlias() {
        return mAlias;
    }
}
