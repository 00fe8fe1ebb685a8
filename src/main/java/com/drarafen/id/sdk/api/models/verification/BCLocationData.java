package com.drarafen.id.sdk.api.models.verification;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Location of the authenticator when it answers a verification, sent as "authenticator_context".
 * Callers put the literal text "null" in a coordinate they do not have.
 */
@Keep
public class BCLocationData {

    /**
     * Both coordinates are kept as text and sent exactly as set; nothing here parses or
     * range-checks them, and an unset field stays null.
     */
    @SerializedName("latitude")
    private String mLatitude;

    @SerializedName("longitude")
    private String mLongitude;

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }
}
