/*
 * Gson body that pairs a Base64 nonce with the Base64 AES-GCM ciphertext of a Device encrypted
 * under that same nonce.
 */
package com.drarafen.id.sdk.TAI.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DeviceRequestBody {

    @SerializedName("nonce")
    private String mNonce;

    @SerializedName("data")
    private String mData;

    DeviceRequestBody(String mNonce, String mData) {
        this.mNonce = mNonce;
        this.mData = mData;
    }

}
