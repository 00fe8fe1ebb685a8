package com.drarafen.id.sdk.authenticator;

import androidx.annotation.Keep;

import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.utils.AuthenticatorStatus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide holder; the status map and preference source are static and shared by every caller.
 */
public class AuthenticatorData {
    private static AuthenticatorData instance = new AuthenticatorData();
    private static LinkedHashMap<String, ModalityStatus> modalityStatuses = new LinkedHashMap<>();
    private static SdkPreferenceManager authenticatorSource;

    private AuthenticatorData() { }

    /**
     * Initializes AuthenticatorData with a preference manager to initialize all statuses
     * @param preferences object the data source for the AuthenticatorData
     * @return AuthenticatorData
     */
    public static AuthenticatorData init(SdkPreferenceManager preferences) {
        // Must run before any instance method; the getters read authenticatorSource and the map
        // filled here.
        authenticatorSource = preferences;

        ModalityStatus faceStatus = AuthenticatorData.createModalityStatus(
                authenticatorSource.isFaceEnrolled(),
                authenticatorSource.isFaceAvailable(),
                authenticatorSource.isFaceReEnrollRequired());

        ModalityStatus fingerprintStatus = AuthenticatorData.createModalityStatus(
                authenticatorSource.isFingerEnrolled(),
                authenticatorSource.isFingerAvailable(),
                authenticatorSource.isFingerReEnrollRequired());

        ModalityStatus voiceStatus = AuthenticatorData.createModalityStatus(
                authenticatorSource.isVoiceEnrolled(),
                authenticatorSource.isVoiceAvailable(),
                authenticatorSource.isVoiceReEnrollRequired());

        // Insertion order sets the iteration order of the returned map: face, voice, fingerprint.
        // Calling init again overwrites the same three keys.
        modalityStatuses.put("face", faceStatus);
        modalityStatuses.put("voice", voiceStatus);
        modalityStatuses.put("fingerprint", fingerprintStatus);

        return instance;
    }

    /**
     * Returns the AuthenticatorStatus for this user
     * @return the authenticator status
     */
    @Keep
    public AuthenticatorStatus getAuthenticatorStatus() {
        return authenticatorSource.getAuthenticatorStatus();
    }

    /**
     * Get the the entity key for this user.
     *
     * @return the entity Key.
     */
    @Keep
    public String getEntityKey() {
        return authenticatorSource.getEntityKey();
    }

    /**
     * Get the the log id for this user.
     *
     * @return the log id.
     */
    @Keep
    public String getLogId() {
        return authenticatorSource.getOrCreateLogId();
    }

    /**
     * Returns the Availability status for a modality
     * @param modality either "fingerprint", "face", or "voice"
     * @return availability of modality
     */
    @Keep
    public boolean getModalityAvailabilityStatus(String modality) {
        // Any key other than "face", "voice" or "fingerprint" gives a NullPointerException.
        return modalityStatuses.get(modality).getAvailable();
    }

    /**
     * Returns the Enrollment status for a modality
     * @param modality either "fingerprint", "face", or "voice"
     * @return enrollment status of modality
     */
    @Keep
    public boolean getModalityEnrollmentStatus(String modality) {
        return modalityStatuses.get(modality).getEnrolled();
    }

    /**
     * Returns an <String, ModalityStatus> with all modalities' statuses.
     * @return LinkedHashMap of String and ModalityStatus
     */
    @Keep
    public Map<String, ModalityStatus> getModalityStatusMap() {
        // Returns the live static map itself, so callers' changes affect every later read.
        return modalityStatuses;
    }

    /**
     * Returns number of biometrics which are available
     * @return count of available biometrics
     */
    @Keep
    public int getNumberOfAvailableBiometrics() {
        int count = 0;
        for (String key: modalityStatuses.keySet()){
            if(modalityStatuses.get(key).getAvailable()){
                count++;
            }
        }
        return count;
    }

    /**
     * Returns number of biometrics which are enrolled
     * @return count of enrolled biometrics
     */
    @Keep
    public int getNumberOfEnrolledBiometrics() {
        int count = 0;
        for (String key: modalityStatuses.keySet()){
            if(modalityStatuses.get(key).getEnrolled()){
               count++;
            }
        }
        return count;
    }

    /**
     * Checks to see if any modality has been changed
     * @return true if a vendor change was detected
     */
    @Keep
    public boolean isVendorChanged() {
        boolean vendorChanged = false;
        for (String key: modalityStatuses.keySet()){
            // The ModalityStatus vendorChanged value is taken from the re-enroll-required
            // preference at init.
            if(modalityStatuses.get(key).getVendorChanged()){
                vendorChanged = true;
            }
        }
        return vendorChanged;
    }

    /**
     * Checks to see if wellness is enabled
     * @return true if wellness enabled
     */
    @Keep
    public boolean isWellnessEnabled() {
        return  authenticatorSource.isWellnessEnabled();
    }

    /**
     * Creates the status of a modality
     * @param enrolled whether the modality is enrolled
     * @param available whether the modality is available
     * @param vendorChanged whether the modality's vendor changed
     * @return the modality status
     */
    private static ModalityStatus createModalityStatus(boolean enrolled, boolean available, boolean vendorChanged) {
        ModalityStatus status = new ModalityStatus();
        status.setEnrolled(enrolled);
        status.setAvailable(available);
        status.setVendorChanged(vendorChanged);
        return status;
    }

    /**
     * An unknown modality updates no preference, then fails with a NullPointerException on the map
     * lookup.
     */
    public void setModalityEnrollmentStatus(String modality, boolean enrolled) {
        switch (modality) {
            case "face":
                authenticatorSource.setFaceEnrolled(enrolled);
                break;
            case "voice":
                authenticatorSource.setVoiceEnrolled(enrolled);
                break;
            case "fingerprint":
                authenticatorSource.setFingerEnrolled(enrolled);
                break;
        }

        // Keeps the in-memory map consistent with the preference written above.
        modalityStatuses.get(modality).setEnrolled(enrolled);
    }
}
