/*
 * Gson-mapped holder of one string read from "long_url". The field is public and is also returned
 * by getBasUrl.
 */
package com.drarafen.id.sdk.api.models.shortener;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LongUrl {

    @SerializedName("long_url")
    public String basUrl;

    public String getBasUrl() {
        return basUrl;
    }
}
