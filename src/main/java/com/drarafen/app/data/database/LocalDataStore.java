package com.drarafen.app.data.database;

import com.drarafen.app.data.model.ModalityInfo;
import com.drarafen.app.data.model.ProfileRecord;

import java.util.List;

/**
 * The app's local store of the user's profile and modalities.
 */
public interface LocalDataStore {
    List<ModalityInfo> getModalities();

    void saveModalities(List<ModalityInfo> modalities);

    List<ProfileRecord> getProfiles();

    /** Keeps one profile: a saved profile replaces the stored one. */
    void saveProfile(ProfileRecord profile);

    void close();
}
