/*
 * Fluent builder that collects one string and passes it to ProfilePicture's package-private
 * constructor.
 */
package com.drarafen.id.sdk.api.models.profile;

public class ProfilePictureBuilder {

    private String profilePictureData;

    public ProfilePictureBuilder() {
    }

    public ProfilePictureBuilder setProfilePictureData(String profilePictureData) {
        this.profilePictureData = profilePictureData;
        return this;
    }

    /**
     * If setProfilePictureData was never called, the picture is built with null data.
     */
    public ProfilePicture build() {
        return new ProfilePicture(profilePictureData);
    }
}
