/*
 * Gson record of a device id, public key and seconds timestamp, written under snake_case keys.
 * @Keep stops shrinking from removing or renaming its fields.
 */
package com.drarafen.id.sdk.TAI.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
class Device{

    @SerializedName("device_id")
    private String mDeviceId;

    @SerializedName("public_key")
    private String mPublicKey;

    @SerializedName("timestamp")
    private String mTimeStamp;

    Device(String deviceId, String timeStamp, String publicKey) {
        mDeviceId = deviceId;
        mTimeStamp = timeStamp;
        mPublicKey = publicKey;
    }
}
