/*
 * Gson model for per-platform SDK version strings under the "ios" and "android" JSON keys; only
 * the Android value has a getter.
 */
package com.drarafen.id.sdk.api.models.version;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BCSdkVersion {

    @SerializedName("ios")
    String miOsVersion;

    @SerializedName("android")
    String mAndroidVersion;

    public String getAndroidVersion() {
        return mAndroidVersion;
    }
}
