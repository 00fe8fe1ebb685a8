/*
 * Gson-mapped wrapper that serialises one string under "profile_image". Its constructor is
 * package-private, so ProfilePictureBuilder creates it.
 */
package com.drarafen.id.sdk.api.models.profile;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ProfilePicture {

    @SerializedName(value = "profile_image")
    private String mProfilePictureData;

    ProfilePicture(String profilePictureData) {
        mProfilePictureData = profilePictureData;
    }
}
