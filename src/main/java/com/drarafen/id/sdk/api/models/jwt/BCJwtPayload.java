/*
 * Gson-mapped pair of an expiry value under "exp" and a string under "data". The fields and the
 * constructor are package-private, so code outside this package creates instances through
 * BCJwtPayloadBuilder.
 */
package com.drarafen.id.sdk.api.models.jwt;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BCJwtPayload {

    @SerializedName(value = "exp")
    Long mTokenExpiration;

    @SerializedName(value = "data")
    String mEncryptedJwt;

    BCJwtPayload(Long tokenExpiration, String encryptedJwt) {
        mTokenExpiration = tokenExpiration;
        mEncryptedJwt = encryptedJwt;
    }
}
