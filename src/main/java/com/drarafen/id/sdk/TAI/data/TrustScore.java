/*
 * Gson model holding a single score, which is null if the key is absent.
 */
package com.drarafen.id.sdk.TAI.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * @hide
 */
@Keep
public class TrustScore {

    @SerializedName("score")
    private Integer score;

    public Integer getScore() {
        return score;
    }
}
