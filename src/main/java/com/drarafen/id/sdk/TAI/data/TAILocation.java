package com.drarafen.id.sdk.TAI.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Location sent with the trust AI data; both values stay null when no fix was found.
 * @hide
 */
@Keep
public class TAILocation {

    @SerializedName("latitude")
    Double latitude;

    @SerializedName("longitude")
    Double longitude;

    public TAILocation(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
