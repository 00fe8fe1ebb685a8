/*
 * Persists SDK state in the private "BCIDSDK" SharedPreferences file, running each string through
 * the ConfigCallbacks helper's encrypt on write and decrypt on read. String setters write through
 * putEncrypted, and most getters read through getDecryptedValue, which returns the INVALID_VALUE
 * sentinel instead of null when a key is absent or undecryptable, so callers compare against that
 * sentinel. Booleans are stored as encrypted marker strings, enrollment progress and wellness
 * questions as Gson JSON, and the trust score threshold as a plain int. applySettings and
 * setMinimumAvailableModalities go beyond storage, deriving vendor, re-enrollment and
 * biometric-usage values from server settings and counted biometrics.
 */
package com.drarafen.id.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.drarafen.id.sdk.SdkConstants;
import com.drarafen.id.sdk.api.models.settings.Settings;
import com.drarafen.id.sdk.authenticator.AuthenticatorData;
import com.drarafen.id.sdk.config.BCSdkConfigureUIManager;
import com.drarafen.id.sdk.enroll.EnrollmentProgress;
import com.drarafen.id.sdk.utils.AuthenticatorStatus;
import com.drarafen.id.sdk.utils.BiometricUtils;
import com.drarafen.id.sdk.utils.ConfigCallbacks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Stores SDK state as encrypted values in shared preferences.
 */
public class SdkPreferenceManager {
    private final static String TAG = "SdkSPrefManager";
    /**
     * Sentinel returned by getDecryptedValue for a missing key or a failed decryption; readers
     * test for it with equalsIgnoreCase and map it to null, "0" or false.
     */
    private final static String INVALID_VALUE = "D@e#f$a%u^l&t";
    /**
     * Application context, so the manager does not hold on to an Activity passed in by the caller.
     */
    private final Context appContext;
    /**
     * Supplies encrypt and decrypt for every string value; the manager treats a null result from
     * either as a failure.
     */
    private ConfigCallbacks encryptionHelper;

    /**
     * The application context is taken once here, and every preference access below opens the same
     * "BCIDSDK" file through it.
     */
    public SdkPreferenceManager(Context context, ConfigCallbacks encryptionHelper) {
        this.appContext = context.getApplicationContext();
        this.encryptionHelper = encryptionHelper;
    }

    /**
     * Returns the INVALID_VALUE sentinel rather than null when no entity key was stored; the same
     * holds for every plain String getter that delegates to getDecryptedValue.
     */
    public String getEntityKey() {
        return getDecryptedValue("entity_key");
    }

    public void setEntityKey(String val) {
        putEncrypted("entity_key", val);
    }

    public void setVoiceAvailable(boolean val) {
        putBoolean("voice_available", val);
    }

    /**
     * Gives false both when the flag was stored as false and when it was never stored, because
     * readFlag treats the sentinel as not true.
     */
    public boolean isVoiceAvailable() {
        return readFlag("voice_available");
    }

    public void setVoiceEnrolled(boolean val) {
        putBoolean("voice_enroll", val);
    }

    public boolean isVoiceEnrolled() {
        return readFlag("voice_enroll");
    }

    /**
     * The key string is shared with setFaceLicense; changing it in only one place would make
     * stored licenses unreadable.
     */
    public String getFaceLicense() {
        return getDecryptedValue("face_licese");
    }

    public void setFaceLicense(String val) {
        putEncrypted("face_licese", val);
    }

    public boolean isFaceAvailable() {
        return readFlag("face_available");
    }

    public void setFaceAvailable(boolean val) {
        putBoolean("face_available", val);
    }

    public boolean isFaceEnrolled() {
        return readFlag("face_enroll");
    }

    public void setFaceEnrolled(boolean val) {
        putBoolean("face_enroll", val);
    }

    public boolean isFingerAvailable() {
        return readFlag("finger_available");
    }

    public void setFingerAvailable(boolean val) {
        putBoolean("finger_available", val);
    }

    public boolean isFingerEnrolled() {
        return readFlag("finger_enroll");
    }

    public void setFingerEnrolled(boolean val) {
        putBoolean("finger_enroll", val);
    }

    public void setProfileName(String name) {
        putEncrypted("profile_name", name);
    }

    public void setProfilePicture(String base64Bitmap) {
        putEncrypted("profile_picture", base64Bitmap);
    }

    /**
     * Returns false and writes nothing when encryption yields null, leaving any earlier value
     * under the key untouched; only setAuthenticatorStatus passes this result on.
     */
    private boolean putEncrypted(String key, String value) {
        String base64NonVal = encryptionHelper.encrypt(value);

        if (base64NonVal == null) {
            Log.d(TAG, "Cannot store value for: " + key);
            return false;
        }

        final SharedPreferences.Editor sPrefEditor = appContext.getSharedPreferences("BCIDSDK", Context.MODE_PRIVATE).edit();

        sPrefEditor.putString(key, base64NonVal);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // read right after this call already sees the new value.
        sPrefEditor.apply();
        return true;
    }

    public String getProfileName() {
        return getDecryptedValue("profile_name");
    }

    public String getProfilePicture() {
        return getDecryptedValue("profile_picture");
    }

    /**
     * Booleans become one of two encrypted marker strings, which readFlag compares
     * case-insensitively against the true marker.
     */
    private void putBoolean(String key, boolean val) {
        if (val) {
            putEncrypted(key, "bc_true_str");
        } else {
            putEncrypted(key, "bc_false_str");
        }
    }

    /**
     * Turns a stored count string into the next count: a null or sentinel input counts as "0", so
     * a never-set count becomes "1", while "4" becomes "5".
     */
    private String incrementValue(String val) {
        if (val == null || val.equalsIgnoreCase(INVALID_VALUE)) {
            val = "0";
        }

        // A stored value that is neither numeric nor the sentinel makes parseInt throw
        // NumberFormatException.
        Integer value = Integer.parseInt(val);
        value = Integer.valueOf(value + 1);
        return String.valueOf(value);
    }

    public void setPreferredVoiceVendor(String val) {
        putEncrypted("preferred_voice_vendor", val);
    }

    public void setPreferredFutureVoiceVendor(String val) {
        putEncrypted("preferred_future_voice_vendor", val);
    }

    public String getPreferredVoiceVendor() {
        return getDecryptedValue("preferred_voice_vendor");
    }

    public String getPreferredFutureVoiceVendor() {
        return getDecryptedValue("preferred_future_voice_vendor");
    }

    public void setPreferredFaceVendor(String val) {
        putEncrypted("preferred_face_vendor", val);
    }

    public void setPreferredFutureFaceVendor(String val) {
        putEncrypted("preferred_future_face_vendor", val);
    }

    public String getPreferredFaceVendor() {
        return getDecryptedValue("preferred_face_vendor");
    }

    public String getPreferredFutureFaceVendor() {
        return getDecryptedValue("preferred_future_face_vendor");
    }

    public void setFaceEnrollCount(String val) {
        putEncrypted("face_enroll_count", val);
    }

    public void setVoiceEnrollCount(String val) {
        putEncrypted("voice_enroll_count", val);
    }

    public void setFingerEnrollCount(String val) {
        putEncrypted("finger_enroll_count", val);
    }

    public String getFaceEnrollCount() {
        return getDecryptedValue("face_enroll_count");
    }

    public String getVoiceEnrollCount() {
        return getDecryptedValue("voice_enroll_count");
    }

    public String getFingerEnrollCount() {
        return getDecryptedValue("finger_enroll_count");
    }

    public void setAppSecret(String val) {
        putEncrypted("app_secret", val);
    }

    /**
     * Stores the enum's toString form and reports whether the encrypted write took place.
     */
    public boolean setAuthenticatorStatus(AuthenticatorStatus authenticatorStatus) {
        return putEncrypted("authenticator_status", authenticatorStatus.toString());
    }

    /**
     * The sentinel is passed straight to toAuthenticatorStatus when no status has been stored.
     */
    public AuthenticatorStatus getAuthenticatorStatus() {
        return AuthenticatorStatus.toAuthenticatorStatus(getDecryptedValue("authenticator_status"));
    }

    public void setBaseUrl(String val) {
        putEncrypted("base_url", val);
    }

    public String getBaseUrl() {
        return getDecryptedValue("base_url");
    }

    /**
     * Progress is kept as Gson JSON; when nothing is stored, or it cannot be decrypted, this
     * returns null instead of parsing the sentinel.
     */
    public EnrollmentProgress getEnrollStatus() {
        Gson gson = new Gson();
        String eStatus = getDecryptedValue("estatus");

        if (eStatus == null || eStatus.equalsIgnoreCase(INVALID_VALUE)) {
            return null;
        }

        return gson.fromJson(eStatus, EnrollmentProgress.class);
    }

    /**
     * Gson serializes a null progress object as the string "null", which getEnrollStatus later
     * parses back to null.
     */
    public void setEnrollStatus(EnrollmentProgress enrollmentStatus) {
        Gson gson = new Gson();
        putEncrypted("estatus", gson.toJson(enrollmentStatus));
    }

    public void setSecretToken(String val) {
        putEncrypted("secret_token", val);
    }

    public String getSecretToken() {
        return getDecryptedValue("secret_token");
    }

    public void setAccessKey(String val) {
        putEncrypted("access_key", val);
    }

    public String getAccessKey() {
        return getDecryptedValue("access_key");
    }

    public void setBioUsage(String val) {
        putEncrypted("bio_usage", val);
    }

    public String getBioUsage() {
        return getDecryptedValue("bio_usage");
    }

    public String getAppSecret() {
        return getDecryptedValue("app_secret");
    }

    public String getAppLogo() {
        return getDecryptedValue("app_logo");
    }

    /**
     * A null logo removes the key, so getAppLogo then returns the sentinel.
     */
    public void setAppLogo(String val) {
        if (val == null)
            removeKey("app_logo");
        else
            putEncrypted("app_logo", val);
    }

    public void setFaceReEnrollRequired(boolean val) {
        putBoolean("FACE_RE_ENROLL_REQ", val);
    }

    public void setFaceTemplateRegenerationStatus(boolean val) {
        putBoolean("SENSORY_FACE_TEMPLATE_REGENERATION_STATUS", val);
    }

    public String getFaceSensorySdkVersion() {
        return getDecryptedValue("FACE_SENSORY_SDK_VERSION");
    }

    public void setFaceSensorySdkVersion(String val) {
        putEncrypted("FACE_SENSORY_SDK_VERSION", val);
    }

    public String getSensoryVoicePrompt() {
        return getDecryptedValue("SENSORY_VOICE_PROMPT");
    }

    public boolean isFingerReEnrollRequired() {
        return readFlag("FINGER_RE_ENROLL_REQ");
    }

    public boolean isVoiceReEnrollRequired() {
        return readFlag("VOICE_RE_ENROLL_REQ");
    }

    /**
     * Parses the stored decimal string, so callers depend on setMinimumAvailableModalities having
     * run first; otherwise parseInt receives the sentinel and throws NumberFormatException.
     */
    public Integer getMinimumAvailableModalities() {
        return Integer.parseInt(getDecryptedValue("minimum_available_modalities"));
    }

    public void setMinimumAvailableModalities(Integer val) {
        if (val == null) {
            // A null minimum is stored as 2.
            val = 2;
        }
        putEncrypted("minimum_available_modalities", val.toString());
        // Bio usage is recomputed right after the minimum is stored, so the two keys always change
        // together through this setter.
        updateBioUsage(val);
    }

    public void setSuggestedPrimaryColor(String colorStr) {
        if (colorStr == null)
            removeKey("suggested_primary_color");

        else
            putEncrypted("suggested_primary_color", colorStr);

    }

    /**
     * Any colour returned by BCSdkConfigureUIManager overwrites the stored one before the read;
     * when it returns null, the previously stored colour is kept. The sentinel maps to null.
     */
    public String getSuggestedPrimaryColor() {
        BCSdkConfigureUIManager bcSdkConfigureUIManager = new BCSdkConfigureUIManager();
        String primaryColorFromAccountController = bcSdkConfigureUIManager.getCustomColour(appContext);
        if (primaryColorFromAccountController != null)
            setSuggestedPrimaryColor(primaryColorFromAccountController);

        String primaryColor = getDecryptedValue("suggested_primary_color");
        if (primaryColor == null || primaryColor.equalsIgnoreCase(INVALID_VALUE)) {
            return null;
        }
        return getDecryptedValue("suggested_primary_color");
    }

    /**
     * Removing the key, rather than storing an empty value, makes later reads take the sentinel
     * path.
     */
    private boolean removeKey(String key) {
        final SharedPreferences.Editor sPrefEditor = appContext.getSharedPreferences("BCIDSDK", Context.MODE_PRIVATE).edit();

        sPrefEditor.remove(key);
        sPrefEditor.apply();
        return true;
    }

    public void setLastSelectedModality(String modality) {
        putEncrypted("last_selected_modality_for_verification", modality);
    }

    public String getLastSelectedModality() {
        return getDecryptedValue("last_selected_modality_for_verification");
    }

    public boolean isActivated() {
        return readFlag("activation_status");
    }

    public void setActivationStatus(boolean flag) {
        putBoolean("activation_status", flag);
    }

    public String getSdkVersion() {
        return getDecryptedValue("sdk_version");
    }

    public void setSdkVersion(String sdkVersion) {
        putEncrypted("sdk_version", sdkVersion);
    }

    public boolean isTaiDeviceCreated() {
        return readFlag("tai_device_creation_status");
    }

    public void setTaiDeviceCreated(boolean flag) {
        putBoolean("tai_device_creation_status", flag);
    }

    public void setTaiAesKey(String val) {
        putEncrypted("tai_aes_key", val);
    }

    public String getTaiAesKey() {
        return getDecryptedValue("tai_aes_key");
    }

    public void setTaiServerUrl(String val) {
        putEncrypted("tai_server_url", val);
    }

    public String getTaiServerUrl() {
        return getDecryptedValue("tai_server_url");
    }

    public void setTaiDeviceAlias(String val) {
        putEncrypted("tai_device_alias", val);
    }

    public String getTaiDeviceAlias() {
        return getDecryptedValue("tai_device_alias");
    }

    public boolean isWellnessEnabled() {
        return readFlag("WELLNESS_ENABLE_STATUS");
    }

    public void setWellnessEnabled(boolean flag) {
        putBoolean("WELLNESS_ENABLE_STATUS", flag);
    }

    /**
     * Returns the raw JSON array text as stored by setWellnessQuestions, or null when nothing is
     * stored.
     */
    public String getWellnessQuestions() {
        String questions = getDecryptedValue("WELLNESS_QUESTIONS");
        if (questions.equalsIgnoreCase(INVALID_VALUE)) {
            questions = null;
        }
        return questions;
    }

    /**
     * Parses the stored JSON into a List of strings via a TypeToken; returns null when nothing is
     * stored, and a stored "null" from a null list also parses to null.
     */
    public List<String> getWellnessQuestionList() {
        String questions = getDecryptedValue("WELLNESS_QUESTIONS");
        Type listOfString = new TypeToken<List<String>>() {
        }.getType();
        Gson gson = new Gson();
        List<String> questionsList;
        if (questions.equalsIgnoreCase(INVALID_VALUE)) {
            questionsList = null;
        } else {
            questionsList = gson.fromJson(questions, listOfString);
        }
        return questionsList;
    }

    /**
     * The list is serialized to a JSON array before encryption, matching what
     * getWellnessQuestionList parses.
     */
    public void setWellnessQuestions(List<String> questions) {
        putEncrypted("WELLNESS_QUESTIONS", new Gson().toJson(questions));
    }

    public String getWellnessUpdatedAt() {
        return getDecryptedValue("WELLNESS_UPDATED_AT");
    }

    public void setWellnessUpdatedAt(String updatedAt) {
        putEncrypted("WELLNESS_UPDATED_AT", updatedAt);
    }

    /**
     * Read with getIntValue, so a threshold that was never set comes back as 0 rather than the
     * sentinel.
     */
    public Integer getTrustScoreThreshold() {
        return getIntValue("default_trust_score_threshold");
    }

    /**
     * The threshold is stored as a plain int through putInt, with null replaced by
     * SdkConstants.DEFAULT_TRUST_SCORE_THRESHOLD.
     */
    public void setTrustScoreThreshold(Integer val) {
        if (val == null) {
            val = SdkConstants.DEFAULT_TRUST_SCORE_THRESHOLD;
        }

        putInt("default_trust_score_threshold", val);
    }

    public boolean isTaiDeviceAliasUpdated() {
        return readFlag("tai_device_alias_update_status");
    }

    public void setTaiDeviceAliasUpdated(boolean flag) {
        putBoolean("tai_device_alias_update_status", flag);
    }

    public boolean isFaceAuthTutorialShown() {
        return readFlag("face_auth_tutorial_show");
    }

    public void setFaceAuthTutorialShown(boolean flag) {
        putBoolean("face_auth_tutorial_show", flag);
    }

    public void setUserUuid(String val) {
        putEncrypted("user_uuid", val);
    }

    /**
     * On first call, or after clearAll, a 6-character random id is generated and stored; later
     * calls return that same stored id.
     */
    public String getOrCreateLogId() {
        String logId = getDecryptedValue("log_id");
        if (logId == null || logId.equalsIgnoreCase(INVALID_VALUE)) {
            logId = BiometricUtils.generateRandomString(6);
            setLogId(logId);
        }
        return logId;
    }

    public void setLogId(String val) {
        putEncrypted("log_id", val);
    }

    public boolean isFaceReEnrollRequired() {
        return readFlag("FACE_RE_ENROLL_REQ");
    }

    public void setVoiceReEnrollRequired(boolean val) {
        putBoolean("VOICE_RE_ENROLL_REQ", val);
    }

    public void setEyeAvailable(boolean val) {
        putBoolean("eye_available", val);
    }

    /**
     * Removes every key in "BCIDSDK", including the plain int threshold; afterwards every string
     * getter returns the sentinel and every flag reads false.
     */
    public void clearAll() {
        final SharedPreferences.Editor sPrefEditor = appContext.getSharedPreferences("BCIDSDK", Context.MODE_PRIVATE).edit();

        sPrefEditor.clear();
        sPrefEditor.apply();
    }

    /**
     * A null settings object leaves all stored vendor state unchanged.
     */
    public void applySettings(Settings settings) {
        if (settings == null) {
            return;
        }

        String faceVendor = settings.getPreferredVendor("face");
        String voiceVendor = settings.getPreferredVendor("voice");

        List<String> validFaceVendor = settings.getValidVendors("face");
        List<String> validVoiceVendor = settings.getValidVendors("voice");

        // The current vendors are read before any write, so the comparisons in applyFaceVendor and
        // applyVoiceVendor use the values from before this call.
        String existingFaceVendor = getPreferredFaceVendor();
        String existingVoiceVendor = getPreferredVoiceVendor();

        // Face
        if (faceVendor != null && !faceVendor.isEmpty()) {
            applyFaceVendor(faceVendor, validFaceVendor, existingFaceVendor);

        } else {
            // Without a preferred face vendor in the settings, the stored preference falls back to
            // a fixed default and any pending face re-enrollment flag is cleared; voice below does
            // the same with its own default.
            setPreferredFaceVendor("faceSensoryTS");
            setFaceReEnrollRequired(false);
        }
        // Voice
        if (voiceVendor != null && !voiceVendor.isEmpty()) {
            applyVoiceVendor(voiceVendor, validVoiceVendor, existingVoiceVendor);
        } else {
            setPreferredVoiceVendor("voiceSensoryTSSV");
            setVoiceReEnrollRequired(false);
        }
    }

    /**
     * Decides how a new preferred face vendor takes effect: with no usable stored vendor it is
     * adopted at once; an equal stored vendor (case-insensitive) changes nothing.
     */
    private void applyFaceVendor(String faceVendor, List<String> validFaceVendor, String existingFaceVendor) {
        if (existingFaceVendor == null || existingFaceVendor
                .isEmpty() || existingFaceVendor.equalsIgnoreCase(INVALID_VALUE)) {
            setPreferredFaceVendor(faceVendor);
            setFaceReEnrollRequired(false);

        } else if (!existingFaceVendor.equalsIgnoreCase(faceVendor)) {

            // If the current vendor is still listed as valid, it stays in use, re-enrollment is
            // flagged and the new vendor is parked under the future key, e.g. stored "A", new "B",
            // valid ["A","B"].
            if (validFaceVendor != null && (!validFaceVendor
                    .isEmpty()) && validFaceVendor.contains(existingFaceVendor)) {
                setFaceReEnrollRequired(true);
                setPreferredFutureFaceVendor(faceVendor);
            } else {
                // Otherwise the switch is immediate and face enrollment is marked as not done,
                // e.g. stored "A", new "B", valid ["B"].
                setFaceEnrolled(false);
                setPreferredFaceVendor(faceVendor);
            }

        }
        // else keep everything as it is
    }

    /**
     * Applies the same three cases as applyFaceVendor to the voice vendor, re-enrollment flag,
     * future vendor and voice enrollment flag.
     */
    private void applyVoiceVendor(String voiceVendor, List<String> validVoiceVendor, String existingVoiceVendor) {

        if (existingVoiceVendor == null || existingVoiceVendor
                .isEmpty() || existingVoiceVendor.equalsIgnoreCase(INVALID_VALUE)) {
            setPreferredVoiceVendor(voiceVendor);
            setVoiceReEnrollRequired(false);
        } else if (!existingVoiceVendor.equalsIgnoreCase(voiceVendor)) {

            if (validVoiceVendor != null && (!validVoiceVendor
                    .isEmpty()) && validVoiceVendor.contains(existingVoiceVendor)) {
                setVoiceReEnrollRequired(true);
                setPreferredFutureVoiceVendor(voiceVendor);
            } else {
                setVoiceEnrolled(false);
                setPreferredVoiceVendor(voiceVendor);
            }
        }
        // else keep everything as it is
    }

    /**
     * Maps the minimum and the counted biometrics to a usage string: (0,0) gives "no_bio", (0,1)
     * "optional_bio", (1,1) "mandatory_face", and every other pair, such as (0,2) or (2,3),
     * "multiple_bio".
     */
    private void updateBioUsage(Integer minimumAvailableModalities) {
        int availableModalities = countAvailableBiometrics();
        String bioUsage;
        if (minimumAvailableModalities == 0 && availableModalities == 0) {
            bioUsage = "no_bio";
        } else if (minimumAvailableModalities == 0 && availableModalities == 1) {
            bioUsage = "optional_bio";
        } else if (minimumAvailableModalities == 1 && availableModalities == 1) {
            bioUsage = "mandatory_face";
        } else {
            bioUsage = "multiple_bio";
        }

        setBioUsage(bioUsage);
    }

    /**
     * Only "face", "fingerprint" and "voice" update a count, and other strings are ignored;
     * modality must be non-null, since a switch on a null String throws NullPointerException.
     */
    public void incrementEnrollCount(String modality) {
        switch (modality) {
            case "face":
                setFaceEnrollCount(incrementValue(getFaceEnrollCount()));
                break;
            case "fingerprint":
                setFingerEnrollCount(incrementValue(getFingerEnrollCount()));
                break;
            case "voice":
                setVoiceEnrollCount(incrementValue(getVoiceEnrollCount()));
                break;
            default:
                break;
        }
    }

    /**
     * Yields the decrypted string or the sentinel, never null, so null checks on its result in the
     * callers never take effect.
     */
    public String getDecryptedValue(String key) {
        SharedPreferences sPref = appContext.getSharedPreferences("BCIDSDK", Context.MODE_PRIVATE);
        String encryptedValue = sPref.getString(key, null);
        if (encryptedValue == null) {
            Log.d(TAG, key + ": is null");
            // An absent key is logged and reported through the sentinel, without calling decrypt.
            return INVALID_VALUE;
        }
        String base64Val = encryptionHelper.decrypt(encryptedValue);
        if (base64Val == null) {
            // A value that fails to decrypt is treated the same as an absent one.
            Log.d(TAG, key + ": decrypted value is null");
            return INVALID_VALUE;
        }
        return base64Val;
    }

    /**
     * Reads an unencrypted int, with 0 as the default for a missing key.
     */
    private Integer getIntValue(String key) {
        SharedPreferences sPref = appContext.getSharedPreferences("BCIDSDK", Context.MODE_PRIVATE);
        return sPref.getInt(key, 0);
    }

    /**
     * Unlike the other setters, this stores the value without encryption.
     */
    private void putInt(String key, Integer value) {
        final SharedPreferences.Editor sPrefEditor = appContext.getSharedPreferences("BCIDSDK", Context.MODE_PRIVATE).edit();
        sPrefEditor.putInt(key, value);
        sPrefEditor.apply();
    }

    /**
     * Returns true only for the true marker; the false marker, the sentinel and any other
     * decrypted text all give false.
     */
    public boolean readFlag(String key) {

        String val = getDecryptedValue(key);
        if (val == null) {
            return false;
        }

        return val.equalsIgnoreCase("bc_true_str");
    }

    /**
     * The count comes from AuthenticatorData initialised with this manager, and updateBioUsage
     * feeds it into its mapping.
     */
    private int countAvailableBiometrics() {
        AuthenticatorData authenticatorData = AuthenticatorData.init(this);
        return authenticatorData.getNumberOfAvailableBiometrics();
    }
}
