/*
 * Plain data holder that Gson maps to and from a JSON object describing one authenticator. It
 * holds per-modality groups of eye, face, voice and fingerprint values, then authenticator-wide
 * status, device and key values, a nested user object, a nested modality availability object and a
 * list of Enrollment records. Gson reads and writes the fields directly by their @SerializedName
 * keys, so the getters and setters play no part in the JSON form. Values can also be filled in
 * order through the full constructor, or one at a time through setters. No method checks or
 * converts anything, and every field not supplied stays null.
 */
package com.drarafen.id.sdk.api.models.authenticator;

import androidx.annotation.Keep;

import com.drarafen.id.sdk.api.models.user.BCSdkUserData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class BCAuthenticatorData {

    @SerializedName("user_uuid")
    private String userUUID;

    /**
     * The eye group has vendor, version, status, template, template format, attempt count and two
     * template qualities. Face and voice repeat this shape without the verification quality, and
     * fingerprint has no quality at all.
     */
    @SerializedName("eye_vendor")
    private String mEyeVendor;

    @SerializedName("eye_version")
    private String mEyeVersion;

    @SerializedName("eye_status")
    private String mEyeStatus;

    @SerializedName("eye_template")
    private String mEyeTemplate;

    @SerializedName("eye_template_format")
    private String mEyeTemplateFormat;

    /**
     * Stored as text, not a number: Gson turns a JSON number in this key into its string form, so
     * 3 arrives as "3", and any arithmetic needs the caller to parse it.
     */
    @SerializedName("eye_num_enrollment_attempts")
    private String mNumOfEyeEnrollAttempt;

    @SerializedName("eye_enrollment_template_quality")
    private String mEyeEnrollmentTemplateQuality;

    /**
     * Eye is the only modality with a verification quality key. This field has neither getter nor
     * setter, so it is filled only by Gson or the full constructor and is read back out only
     * through serialization.
     */
    @SerializedName("eye_verification_template_quality")
    private String mEyeVerificationTemplateQuality;


    @SerializedName("face_vendor")
    private String mFaceVendor;

    @SerializedName("face_version")
    private String mFaceVersion;

    @SerializedName("face_status")
    private String mFaceStatus;

    /**
     * Template strings are kept exactly as received; nothing in this class decodes them or checks
     * them against the matching template format value.
     */
    @SerializedName("face_template")
    private String mFaceTemplate;

    @SerializedName("face_template_format")
    private String mFaceTemplateFormat;

    @SerializedName("face_num_enrollment_attempts")
    private String mNumOfFaceEnrollAttempt;

    @SerializedName("face_enrollment_template_quality")
    private String mFaceEnrollmentTemplateQuality;


    @SerializedName("voice_vendor")
    private String mVoiceVendor;

    @SerializedName("voice_version")
    private String mVoiceVersion;

    @SerializedName("voice_status")
    private String mVoiceStatus;

    @SerializedName("voice_template")
    private String mVoiceTemplate;

    @SerializedName("voice_template_format")
    private String mVoiceTemplateFormat;

    @SerializedName("voice_num_enrollment_attempts")
    private String mNumOfVoiceEnrollAttempt;

    @SerializedName("voice_enrollment_template_quality")
    private String mVoiceEnrollmentTemplateQuality;


    /**
     * The fingerprint group has no template quality key, so a fingerprint quality in an incoming
     * payload has no field to land in, and Gson drops it by default.
     */
    @SerializedName("fingerprint_vendor")
    private String mFingerprintVendor;

    @SerializedName("fingerprint_version")
    private String mFingerprintVersion;

    @SerializedName("fingerprint_status")
    private String mFingerprintStatus;

    @SerializedName("fingerprint_template")
    private String mFingerprintTemplate;

    @SerializedName("fingerprint_template_format")
    private String mFingerprintTemplateFormat;

    @SerializedName("fingerprint_num_enrollment_attempts")
    private String mNumOfFingerEnrollAttempt;


    /**
     * From here on the values describe the authenticator as a whole rather than one modality. This
     * status is separate from the four per-modality status fields and from each Enrollment's own
     * status.
     */
    @SerializedName("status")
    private String mStatus;

    @SerializedName("tamper_state")
    private String mTamperState;

    @SerializedName("kind")
    private String mKind;

    @SerializedName("vendor")
    private String mVendor;

    @SerializedName("model")
    private String mModel;

    @SerializedName("local_user_status")
    private String mLocalUserStatus;

    /**
     * The Ek and Sk values each come as a Pbk string plus an Alg string, each with its own getter
     * and setter. They are stored as given, with no check that a pair is complete.
     */
    @SerializedName("authenticator_ek_pbk")
    private String mAuthenticatorEkPbk;

    @SerializedName("authenticator_ek_alg")
    private String mAuthenticatorEkAlg;

    @SerializedName("authenticator_sk_pbk")
    private String mAuthenticatorSkPbk;

    @SerializedName("authenticator_sk_alg")
    private String mAuthenticatorSkAlg;

    @SerializedName("notification_id")
    private String mNotificationId;

    /**
     * Debug mode is text rather than a boolean: Gson writes a JSON true here as "true", so callers
     * must compare strings, not booleans.
     */
    @SerializedName("debug_mode")
    private String mDebugMode;

    /**
     * Gson builds the nested objects from the "user" and "modality_status" sub-objects, and they
     * stay null when those keys are absent or null.
     */
    @SerializedName("user")
    private BCSdkUserData mUserInfo;

    @SerializedName("modality_status")
    private BCModalityAvailabilityStatus mModalityStatus;

    @SerializedName("trustai_alias")
    private String mTrustAIAlias;

    /**
     * The element type Enrollment tells Gson how to build each item of the JSON array. The key is
     * plural, while the accessors are named in the singular.
     */
    @SerializedName("authenticator_enrollments")
    private List<Enrollment> authenticatorEnrollments;

    /**
     * Gson creates instances through this no-argument constructor and then sets only the keys
     * present in the JSON, so every other field stays null.
     */
    public BCAuthenticatorData() {
    }

    /**
     * Positional constructor taking every field in declaration order. Most parameters are Strings,
     * so two swapped arguments still compile and silently land in the wrong fields; call sites
     * must keep this exact order.
     */
    public BCAuthenticatorData(String userUUID,
                               String mEyeVendor,
                               String mEyeVersion,
                               String mEyeStatus,
                               String mEyeTemplate,
                               String mEyeTemplateFormat,
                               String mNumOfEyeEnrollAttempt,
                               String mEyeEnrollmentTemplateQuality,
                               String mEyeVerificationTemplateQuality,
                               String mFaceVendor,
                               String mFaceVersion,
                               String mFaceStatus,
                               String mFaceTemplate,
                               String mFaceTemplateFormat,
                               String mNumOfFaceEnrollAttempt,
                               String mFaceEnrollmentTemplateQuality,
                               String mVoiceVendor,
                               String mVoiceVersion,
                               String mVoiceStatus,
                               String mVoiceTemplate,
                               String mVoiceTemplateFormat,
                               String mNumOfVoiceEnrollAttempt,
                               String mVoiceEnrollmentTemplateQuality,
                               String mFingerprintVendor,
                               String mFingerprintVersion,
                               String mFingerprintStatus,
                               String mFingerprintTemplate,
                               String mFingerprintTemplateFormat,
                               String mNumOfFingerEnrollAttempt,
                               String mStatus,
                               String mTamperState,
                               String mKind,
                               String mVendor,
                               String mModel,
                               String mLocalUserStatus,
                               String mAuthenticatorEkPbk,
                               String mAuthenticatorEkAlg,
                               String mAuthenticatorSkPbk,
                               String mAuthenticatorSkAlg,
                               String mNotificationId,
                               String mDebugMode,
                               BCSdkUserData mUserInfo,
                               BCModalityAvailabilityStatus mModalityStatus,
                               String mTrustAIAlias,
                               List<Enrollment> authenticatorEnrollments) {

        this.userUUID = userUUID;

        this.mEyeVendor = mEyeVendor;
        this.mEyeVersion = mEyeVersion;
        this.mEyeStatus = mEyeStatus;
        this.mEyeTemplate = mEyeTemplate;
        this.mEyeTemplateFormat = mEyeTemplateFormat;
        this.mNumOfEyeEnrollAttempt = mNumOfEyeEnrollAttempt;
        this.mEyeEnrollmentTemplateQuality = mEyeEnrollmentTemplateQuality;
        this.mEyeVerificationTemplateQuality = mEyeVerificationTemplateQuality;

        this.mFaceVendor = mFaceVendor;
        this.mFaceVersion = mFaceVersion;
        this.mFaceStatus = mFaceStatus;
        this.mFaceTemplate = mFaceTemplate;
        this.mFaceTemplateFormat = mFaceTemplateFormat;
        this.mNumOfFaceEnrollAttempt = mNumOfFaceEnrollAttempt;
        this.mFaceEnrollmentTemplateQuality = mFaceEnrollmentTemplateQuality;

        this.mVoiceVendor = mVoiceVendor;
        this.mVoiceVersion = mVoiceVersion;
        this.mVoiceStatus = mVoiceStatus;
        this.mVoiceTemplate = mVoiceTemplate;
        this.mVoiceTemplateFormat = mVoiceTemplateFormat;
        this.mNumOfVoiceEnrollAttempt = mNumOfVoiceEnrollAttempt;
        this.mVoiceEnrollmentTemplateQuality = mVoiceEnrollmentTemplateQuality;

        this.mFingerprintVendor = mFingerprintVendor;
        this.mFingerprintVersion = mFingerprintVersion;
        this.mFingerprintStatus = mFingerprintStatus;
        this.mFingerprintTemplate = mFingerprintTemplate;
        this.mFingerprintTemplateFormat = mFingerprintTemplateFormat;
        this.mNumOfFingerEnrollAttempt = mNumOfFingerEnrollAttempt;

        this.mStatus = mStatus;
        this.mTamperState = mTamperState;
        this.mKind = mKind;
        this.mVendor = mVendor;
        this.mModel = mModel;
        this.mLocalUserStatus = mLocalUserStatus;
        this.mAuthenticatorEkPbk = mAuthenticatorEkPbk;
        this.mAuthenticatorEkAlg = mAuthenticatorEkAlg;
        this.mAuthenticatorSkPbk = mAuthenticatorSkPbk;
        this.mAuthenticatorSkAlg = mAuthenticatorSkAlg;
        this.mNotificationId = mNotificationId;
        this.mDebugMode = mDebugMode;
        this.mUserInfo = mUserInfo;
        this.mModalityStatus = mModalityStatus;
        this.mTrustAIAlias = mTrustAIAlias;

        // The caller's list is stored by reference, so later changes to that list show up here and
        // in what getAuthenticatorEnrollment returns.
        this.authenticatorEnrollments = authenticatorEnrollments;
    }

    /**
     * Getters return fields directly and give null for anything Gson, the constructor or a setter
     * never filled; none applies a default.
     */
    public String getAuthenticatorEkAlg() {
        return mAuthenticatorEkAlg;
    }

    public String getAuthenticatorEkPbk() {
        return mAuthenticatorEkPbk;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this object
     * and its next serialization.
     */
    public List<Enrollment> getAuthenticatorEnrollment() {
        return authenticatorEnrollments;
    }

    public String getAuthenticatorSkAlg() {
        return mAuthenticatorSkAlg;
    }

    public String getAuthenticatorSkPbk() {
        return mAuthenticatorSkPbk;
    }

    public String getDebugMode() {
        return mDebugMode;
    }

    public String getEyeStatus() {
        return mEyeStatus;
    }

    public String getEyeTemplate() {
        return mEyeTemplate;
    }

    public String getEyeTemplateFormat() {
        return mEyeTemplateFormat;
    }

    public String getEyeVendor() {
        return mEyeVendor;
    }

    public String getEyeVersion() {
        return mEyeVersion;
    }

    public String getFaceStatus() {
        return mFaceStatus;
    }

    public String getFaceTemplate() {
        return mFaceTemplate;
    }

    public String getFaceTemplateFormat() {
        return mFaceTemplateFormat;
    }

    public String getFaceVendor() {
        return mFaceVendor;
    }

    public String getFaceVersion() {
        return mFaceVersion;
    }

    public String getFingerprintStatus() {
        return mFingerprintStatus;
    }

    public String getFingerprintTemplate() {
        return mFingerprintTemplate;
    }

    public String getFingerprintTemplateFormat() {
        return mFingerprintTemplateFormat;
    }

    public String getFingerprintVendor() {
        return mFingerprintVendor;
    }

    public String getFingerprintVersion() {
        return mFingerprintVersion;
    }

    public String getKind() {
        return mKind;
    }

    public String getLocalUserStatus() {
        return mLocalUserStatus;
    }

    /**
     * Returns null when the payload had no "modality_status" object, so check it before calling
     * its availability methods.
     */
    public BCModalityAvailabilityStatus getModalityStatus() {
        return mModalityStatus;
    }

    public String getModel() {
        return mModel;
    }

    public String getNotificationId() {
        return mNotificationId;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getTamperState() {
        return mTamperState;
    }

    public String getTrustAIAlias() {
        return mTrustAIAlias;
    }

    /**
     * Like the user UUID and the modality status, the user object has a getter but no setter, so
     * only the full constructor or Gson fills it.
     */
    public BCSdkUserData getUserInfo() {
        return mUserInfo;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public String getVendor() {
        return mVendor;
    }

    public String getVoiceStatus() {
        return mVoiceStatus;
    }

    public String getVoiceTemplate() {
        return mVoiceTemplate;
    }

    public String getVoiceTemplateFormat() {
        return mVoiceTemplateFormat;
    }

    public String getVoiceVendor() {
        return mVoiceVendor;
    }

    public String getVoiceVersion() {
        return mVoiceVersion;
    }

    /**
     * Each setter overwrites one field with no validation. Passing null clears the value, and Gson
     * by default leaves null fields out of the JSON it writes.
     */
    public void setAuthenticatorEkAlg(String mAuthenticatorEkAlg) {
        this.mAuthenticatorEkAlg = mAuthenticatorEkAlg;
    }

    public void setAuthenticatorEkPbk(String mAuthenticatorEkPbk) {
        this.mAuthenticatorEkPbk = mAuthenticatorEkPbk;
    }

    /**
     * Replaces any earlier list with the given one by reference; null removes the key from default
     * Gson output.
     */
    public void setAuthenticatorEnrollment(List<Enrollment> authenticatorEnrollments) {
        this.authenticatorEnrollments = authenticatorEnrollments;
    }

    public void setAuthenticatorSkAlg(String mAuthenticatorSkAlg) {
        this.mAuthenticatorSkAlg = mAuthenticatorSkAlg;
    }

    public void setAuthenticatorSkPbk(String mAuthenticatorSkPbk) {
        this.mAuthenticatorSkPbk = mAuthenticatorSkPbk;
    }

    public void setDebugMode(String mDebugMode) {
        this.mDebugMode = mDebugMode;
    }

    /**
     * The enrollment template qualities and the attempt counts can be set but have no getters, so
     * these values leave the object only through Gson serialization.
     */
    public void setEyeEnrollmentTemplateQuality(String mEyeEnrollmentTemplateQuality) {
        this.mEyeEnrollmentTemplateQuality = mEyeEnrollmentTemplateQuality;
    }

    public void setEyeStatus(String mEyeStatus) {
        this.mEyeStatus = mEyeStatus;
    }

    public void setEyeTemplate(String mEyeTemplate) {
        this.mEyeTemplate = mEyeTemplate;
    }

    public void setEyeTemplateFormat(String mEyeTemplateFormat) {
        this.mEyeTemplateFormat = mEyeTemplateFormat;
    }

    public void setEyeVendor(String mEyeVendor) {
        this.mEyeVendor = mEyeVendor;
    }

    public void setEyeVersion(String mEyeVersion) {
        this.mEyeVersion = mEyeVersion;
    }

    public void setFaceEnrollmentTemplateQuality(String mFaceEnrollmentTemplateQuality) {
        this.mFaceEnrollmentTemplateQuality = mFaceEnrollmentTemplateQuality;
    }

    public void setFaceStatus(String mFaceStatus) {
        this.mFaceStatus = mFaceStatus;
    }

    public void setFaceTemplate(String mFaceTemplate) {
        this.mFaceTemplate = mFaceTemplate;
    }

    public void setFaceTemplateFormat(String mFaceTemplateFormat) {
        this.mFaceTemplateFormat = mFaceTemplateFormat;
    }

    public void setFaceVendor(String mFaceVendor) {
        this.mFaceVendor = mFaceVendor;
    }

    public void setFaceVersion(String mFaceVersion) {
        this.mFaceVersion = mFaceVersion;
    }

    public void setFingerprintStatus(String mFingerprintStatus) {
        this.mFingerprintStatus = mFingerprintStatus;
    }

    public void setFingerprintTemplate(String mFingerprintTemplate) {
        this.mFingerprintTemplate = mFingerprintTemplate;
    }

    public void setFingerprintTemplateFormat(String mFingerprintTemplateFormat) {
        this.mFingerprintTemplateFormat = mFingerprintTemplateFormat;
    }

    public void setFingerprintVendor(String mFingerprintVendor) {
        this.mFingerprintVendor = mFingerprintVendor;
    }

    public void setFingerprintVersion(String mFingerprintVersion) {
        this.mFingerprintVersion = mFingerprintVersion;
    }

    public void setKind(String mKind) {
        this.mKind = mKind;
    }

    public void setLocalUserStatus(String mLocalUserStatus) {
        this.mLocalUserStatus = mLocalUserStatus;
    }

    public void setModel(String mModel) {
        this.mModel = mModel;
    }

    public void setNotificationId(String mNotificationId) {
        this.mNotificationId = mNotificationId;
    }

    /**
     * Takes the count as text, for example "2". Nothing here converts or range-checks it.
     */
    public void setNumOfEyeEnrollAttempt(String mNumOfEyeEnrollAttempt) {
        this.mNumOfEyeEnrollAttempt = mNumOfEyeEnrollAttempt;
    }

    public void setNumOfFaceEnrollAttempt(String mNumOfFaceEnrollAttempt) {
        this.mNumOfFaceEnrollAttempt = mNumOfFaceEnrollAttempt;
    }

    public void setNumOfFingerEnrollAttempt(String mNumOfFingerEnrollAttempt) {
        this.mNumOfFingerEnrollAttempt = mNumOfFingerEnrollAttempt;
    }

    public void setNumOfVoiceEnrollAttempt(String mNumOfVoiceEnrollAttempt) {
        this.mNumOfVoiceEnrollAttempt = mNumOfVoiceEnrollAttempt;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public void setTamperState(String mTamperState) {
        this.mTamperState = mTamperState;
    }

    public void setTrustAIAlias(String mTrustAIAlias) {
        this.mTrustAIAlias = mTrustAIAlias;
    }

    public void setVendor(String mVendor) {
        this.mVendor = mVendor;
    }

    public void setVoiceEnrollmentTemplateQuality(String mVoiceEnrollmentTemplateQuality) {
        this.mVoiceEnrollmentTemplateQuality = mVoiceEnrollmentTemplateQuality;
    }

    public void setVoiceStatus(String mVoiceStatus) {
        this.mVoiceStatus = mVoiceStatus;
    }

    public void setVoiceTemplate(String mVoiceTemplate) {
        this.mVoiceTemplate = mVoiceTemplate;
    }

    public void setVoiceTemplateFormat(String mVoiceTemplateFormat) {
        this.mVoiceTemplateFormat = mVoiceTemplateFormat;
    }

    public void setVoiceVendor(String mVoiceVendor) {
        this.mVoiceVendor = mVoiceVendor;
    }

    public void setVoiceVersion(String mVoiceVersion) {
        this.mVoiceVersion = mVoiceVersion;
    }

}
