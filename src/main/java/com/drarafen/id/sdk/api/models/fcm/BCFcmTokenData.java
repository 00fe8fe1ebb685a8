/*
 * Gson-mapped request body that pairs a push device token with its platform, environment and
 * bundle id under snake_case JSON keys. The constructor is the only way to set the four fields,
 * and the class has no getters, so it is only written to JSON.
 */
package com.drarafen.id.sdk.api.models.fcm;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BCFcmTokenData {

    @SerializedName("platform")
    private String mPlatform;
    @SerializedName("environment")
    private String mEnvironment;
    @SerializedName("bundle_id")
    private String mBundleId;
    @SerializedName("device_token")
    private String mDeviceToken;

    /**
     * Each argument is stored as given, so a null one stays null in the object.
     */
    public BCFcmTokenData(String platform, String environment, String bundleId, String deviceToken) {
        mPlatform = platform;
        mEnvironment = environment;
        mBundleId = bundleId;
        mDeviceToken = deviceToken;
    }

}
