package com.drarafen.id.sdk.api.models.verification;

import androidx.annotation.Keep;

import com.drarafen.id.sdk.api.models.survey.Survey;
import com.drarafen.id.sdk.api.models.survey.SurveyResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class BCVerificationData {

    @SerializedName("attempt_count")
    private Integer mAttemptCount;
    @SerializedName("challenge_response")
    private String mChallengeResponse;
    @SerializedName("created_at")
    private String mCreatedAt;
    @SerializedName("eye_authentication_template_quality")
    private String mEyeAuthTemplateQuality;
    @SerializedName("eye_data")
    private String mEyeData;
    @SerializedName("eye_match")
    private String mEyeMatch;
    @SerializedName("eye_match_score")
    private String mEyeMatchScore;
    @SerializedName("eye_template_quality")
    private String mEyeTemplateQuality;
    /**
     * Seconds field. It is written only by setEyeTimeTaken, which also copies the same value into
     * mEyeTimeTakenTAI, so both keys always carry one value.
     */
    @SerializedName("eye_verification_duration_seconds")
    private Integer mEyeTimeTaken;
    /**
     * Mirror of mEyeTimeTaken. It is never set on its own; only setEyeTimeTaken assigns it.
     */
    @SerializedName("eye_time_taken")
    private Integer mEyeTimeTakenTAI;
    @SerializedName("face_authentication_template_quality")
    private String mFaceAuthTemplateQuality;
    @SerializedName("face_data")
    private String mFaceData;
    @SerializedName("face_match")
    private String mFaceMatch;
    @SerializedName("face_match_score")
    private String mFaceMatchScore;
    @SerializedName("face_template_quality")
    private String mFaceTemplateQuality;
    /**
     * Written together with mFaceTimeTakenTAI by setFaceTimeTaken, so both keys hold the same
     * value.
     */
    @SerializedName("face_verification_duration_seconds")
    private Integer mFaceTimeTaken;
    @SerializedName("face_time_taken")
    private Integer mFaceTimeTakenTAI;
    @SerializedName("fingerprint_authentication_template_quality")
    private String mFingerAuthTemplateQuality;
    @SerializedName("fingerprint_template_quality")
    private String mFingerTemplateQuality;
    @SerializedName("fingerprint_data")
    private String mFingerprintData;
    @SerializedName("fingerprint_match")
    private String mFingerprintMatch;
    @SerializedName("fingerprint_match_score")
    private String mFingerprintMatchScore;
    /**
     * Written together with mFingerprintTimeTakenTAI by setFingerprintTimeTaken, so both keys hold
     * the same value.
     */
    @SerializedName("fingerprint_verification_duration_seconds")
    private Integer mFingerprintTimeTaken;
    @SerializedName("fingerprint_time_taken")
    private Integer mFingerprintTimeTakenTAI;
    @SerializedName("local_time")
    private String mLocalTime;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("message_lang")
    private String mMessageLanguage;
    /**
     * Boxed so it can be absent; getModalityFactors then reads 0.
     */
    @SerializedName("modality_factors")
    private Integer mModalityFactors;
    @SerializedName("modality_subset")
    private String[] mModalitySubset;
    @SerializedName("request_type")
    private String mRequestType;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("transaction_id")
    private String mTransactionId;
    @SerializedName("uuid")
    private String mUUID;
    @SerializedName("updated_at")
    private String mUpdatedAt;
    @SerializedName("voice_authentication_template_quality")
    private String mVoiceAuthTemplateQuality;
    @SerializedName("voice_data")
    private String mVoiceData;
    @SerializedName("voice_match")
    private String mVoiceMatch;
    @SerializedName("voice_match_score")
    private String mVoiceMatchScore;
    @SerializedName("voice_template_quality")
    private String mVoiceTemplateQuality;
    /**
     * Written together with mVoiceTimeTakenTAI by setVoiceTimeTaken, so both keys hold the same
     * value.
     */
    @SerializedName("voice_verification_duration_seconds")
    private Integer mVoiceTimeTaken;
    @SerializedName("voice_time_taken")
    private Integer mVoiceTimeTakenTAI;
    /**
     * Three-state value: true, false or null when it was never set.
     */
    @SerializedName("wellness_success")
    private Boolean mWellnessSuccess;
    @SerializedName("wellness_completed_at")
    private String mWelnessSuccessTimeStamp;
    @SerializedName("reader_name")
    private String hidReaderName;
    @SerializedName("survey_responses")
    private List<SurveyResponse> surveyResponses;
    @SerializedName("surveys")
    private List<Survey> surveys;

    /**
     * get time stamp of wellness completion
     *
     * @return String time stamp, null if not set
     */
    private String getWelnessSuccessTimeStamp() {
        return mWelnessSuccessTimeStamp;
    }

    /**
     * Get total attempts by a user
     *
     * @return int, Total attempts for verification
     */
    public int getAttemptCount() {
        return mAttemptCount == null ? 0 : mAttemptCount;
    }

    /**
     * Get Challenge response
     *
     * @return String
     */
    public String getChallengeResponse() {
        return mChallengeResponse;
    }

    /**
     * Get date/time of verification
     *
     * @return String, datetime of when verification was done
     */
    public String getCreatedAt() {
        return mCreatedAt;
    }

    /**
     * Get verified eye data
     *
     * @return String containing eye data of verified user
     */
    public String getEyeData() {
        return mEyeData;
    }

    /**
     * Get eye match status
     *
     * @return String match result
     */
    public String getEyeMatch() {
        return mEyeMatch;
    }

    /**
     * Get eye match score
     *
     * @return String match score for eye
     */
    public String getEyeMatchScore() {
        return mEyeMatchScore;
    }

    /**
     * Get face data
     *
     * @return String containing face data
     */
    public String getFaceData() {
        return mFaceData;
    }

    /**
     * Get face match status
     *
     * @return String match result
     */
    public String getFaceMatch() {
        return mFaceMatch;
    }

    /**
     * Get face match score
     *
     * @return String match score
     */
    public String getFaceMatchScore() {
        return mFaceMatchScore;
    }

    /**
     * Get total time taken for face verification attempt
     *
     * @return Integer time taken in seconds.
     */
    public Integer getFaceTimeTaken() {
        return mFaceTimeTaken;
    }

    /**
     * Get fingerprint data
     *
     * @return String containing fingerprint data of verified fingerprint
     */
    public String getFingerprintData() {
        return mFingerprintData;
    }

    /**
     * Get fingerprint match status
     *
     * @return String match result
     */
    public String getFingerprintMatch() {
        return mFingerprintMatch;
    }

    /**
     * Get fingerprint match score
     *
     * @return String match score of fingerprint
     */
    public String getFingerprintMatchScore() {
        return mFingerprintMatchScore;
    }

    /**
     * Get name of attached HID reader
     *
     * @return String
     */
    public String getHidReaderName() {
        return hidReaderName;
    }

    /**
     * Get verification attempt message for result
     *
     * @return String message
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * Get set language for the message
     *
     * @return String
     */
    public String getMessageLanguage() {
        return mMessageLanguage;
    }

    /**
     * Get number of modalities checked during verification
     *
     * @return int number
     */
    public int getModalityFactors() {
        return mModalityFactors != null ? mModalityFactors : 0;
    }

    /**
     * Get modality subset, used simultaneously for verification
     *
     * @return String array
     */
    public String[] getModalitySubset() {
        return mModalitySubset;
    }

    /**
     * Get request type for verification
     *
     * @return String
     */
    public String getRequestType() {
        return mRequestType;
    }

    /**
     * Get status of the verification attempt
     *
     * @return String status
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * Get survey responses related to user
     *
     * @return List of {@link SurveyResponse}
     */
    public List<SurveyResponse> getSurveyResponses() {
        return surveyResponses;
    }

    /**
     * Get all available wellness {@link Survey} details
     *
     * @return List of {@link Survey}
     */
    public List<Survey> getSurveys() {
        return surveys;
    }

    /**
     * Get transaction id of verification attempt
     *
     * @return String transaction id
     */
    public String getTransactionId() {
        return mTransactionId;
    }

    /**
     * Get verification UUID
     *
     * @return String
     */
    public String getUUID() {
        return mUUID;
    }

    /**
     * Get time/date of when verification attempt was modified last time
     *
     * @return String
     */
    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    /**
     * get voice data of user who attempted verification
     *
     * @return String voice data
     */
    public String getVoiceData() {
        return mVoiceData;
    }

    /**
     * Get verification result for voice
     *
     * @return String match result
     */
    public String getVoiceMatch() {
        return mVoiceMatch;
    }

    /**
     * Get Voice match score for verification
     *
     * @return String match score
     */
    public String getVoiceMatchScore() {
        return mVoiceMatchScore;
    }

    /**
     * Get Total time consumed for voice verification
     *
     * @return Integer time in seconds
     */
    public Integer getVoiceTimeTaken() {
        return mVoiceTimeTaken;
    }


    /**
     * Get status of wellness success
     *
     * @return Boolean wellness result, null if not set
     */
    public Boolean getWellnessSuccess() {
        return mWellnessSuccess;
    }

    /**
     * set how many times user attempted
     *
     * @param mAttemptCount Integer
     */
    public void setAttemptCount(Integer mAttemptCount) {
        this.mAttemptCount = mAttemptCount;
    }

    /**
     * set challenge response
     *
     * @param mChallengeResponse String
     */
    public void setChallengeResponse(String mChallengeResponse) {
        this.mChallengeResponse = mChallengeResponse;
    }

    /**
     * when it is created
     *
     * @param mCreatedAt String
     */
    public void setCreatedAt(String mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    /**
     * eye authentication template quality
     *
     * @param mEyeAuthTemplateQuality String
     */
    public void setEyeAuthTemplateQuality(String mEyeAuthTemplateQuality) {
        this.mEyeAuthTemplateQuality = mEyeAuthTemplateQuality;
    }

    /**
     * raw eye data set
     *
     * @param mEyeData String
     */
    public void setEyeData(String mEyeData) {
        this.mEyeData = mEyeData;
    }

    /**
     * is eye matched
     *
     * @param mEyeMatch String
     */
    public void setEyeMatch(String mEyeMatch) {
        this.mEyeMatch = mEyeMatch;
    }

    /**
     * eye template score
     *
     * @param mEyeMatchScore String
     */
    public void setEyeMatchScore(String mEyeMatchScore) {
        this.mEyeMatchScore = mEyeMatchScore;
    }

    /**
     * eye template quality data
     *
     * @param mEyeTemplateQuality String
     */
    public void setEyeTemplateQuality(String mEyeTemplateQuality) {
        this.mEyeTemplateQuality = mEyeTemplateQuality;
    }

    /**
     * time taken for Eye verification
     *
     * @param mEyeTimeTaken Integer
     */
    public void setEyeTimeTaken(Integer mEyeTimeTaken) {
        this.mEyeTimeTaken = mEyeTimeTaken;
        this.mEyeTimeTakenTAI = mEyeTimeTaken;
    }

    /**
     * template quality
     *
     * @param mFaceAuthTemplateQuality String
     */
    public void setFaceAuthTemplateQuality(String mFaceAuthTemplateQuality) {
        this.mFaceAuthTemplateQuality = mFaceAuthTemplateQuality;
    }

    /**
     * set face raw data
     *
     * @param mFaceData String
     */
    public void setFaceData(String mFaceData) {
        this.mFaceData = mFaceData;
    }

    /**
     * set face match result
     *
     * @param mFaceMatch String
     */
    public void setFaceMatch(String mFaceMatch) {
        this.mFaceMatch = mFaceMatch;
    }

    /**
     * Set face match score
     *
     * @param mFaceMatchScore String
     */
    public void setFaceMatchScore(String mFaceMatchScore) {
        this.mFaceMatchScore = mFaceMatchScore;
    }

    public void setFaceTemplateQuality(String mFaceTemplateQuality) {
        this.mFaceTemplateQuality = mFaceTemplateQuality;
    }

    /**
     * set face authentication time
     *
     * @param mFaceTimeTaken Integer
     */
    public void setFaceTimeTaken(Integer mFaceTimeTaken) {
        this.mFaceTimeTaken = mFaceTimeTaken;
        this.mFaceTimeTakenTAI = mFaceTimeTaken;
    }

    /**
     * finger authentication template quality
     *
     * @param mFingerAuthTemplateQuality String
     */
    public void setFingerAuthTemplateQuality(String mFingerAuthTemplateQuality) {
        this.mFingerAuthTemplateQuality = mFingerAuthTemplateQuality;
    }


    /**
     * finger template quality
     *
     * @param mFingerTemplateQuality String
     */
    public void setFingerTemplateQuality(String mFingerTemplateQuality) {
        this.mFingerTemplateQuality = mFingerTemplateQuality;
    }

    /**
     * set finger raw data
     *
     * @param mFingerprintData String
     */
    public void setFingerprintData(String mFingerprintData) {
        this.mFingerprintData = mFingerprintData;
    }

    /**
     * set fingerprint match result
     *
     * @param mFingerprintMatch String
     */
    public void setFingerprintMatch(String mFingerprintMatch) {
        this.mFingerprintMatch = mFingerprintMatch;
    }

    /**
     * Set finger match score
     *
     * @param mFingerprintMatchScore String
     */
    public void setFingerprintMatchScore(String mFingerprintMatchScore) {
        this.mFingerprintMatchScore = mFingerprintMatchScore;
    }

    /**
     * set finger authentication time
     *
     * @param mFingerprintTimeTaken Integer
     */
    public void setFingerprintTimeTaken(Integer mFingerprintTimeTaken) {
        this.mFingerprintTimeTaken = mFingerprintTimeTaken;
        this.mFingerprintTimeTakenTAI = mFingerprintTimeTaken;
    }

    /**
     * set hid reader name
     *
     * @param hidReaderName String
     */
    public void setHidReaderName(String hidReaderName) {
        this.hidReaderName = hidReaderName;
    }

    /**
     * set local time
     *
     * @param mLocalTime String
     */
    public void setLocalTime(String mLocalTime) {
        this.mLocalTime = mLocalTime;
    }

    /**
     * set message of the verification
     *
     * @param mMessage String
     */
    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    /**
     * set message language
     *
     * @param mMessageLanguage String
     */
    public void setMessageLanguage(String mMessageLanguage) {
        this.mMessageLanguage = mMessageLanguage;
    }

    /**
     * set number of modality factors
     *
     * @param modalityFactors int
     */
    public void setModalityFactors(int modalityFactors) {
        this.mModalityFactors = modalityFactors;
    }

    /**
     * set modality subset
     *
     * @param mModalitySubet String array
     */
    public void setModalitySubet(String[] mModalitySubet) {
        this.mModalitySubset = mModalitySubet;
    }

    /**
     * set request type for modality
     *
     * @param mRequestType String
     */
    public void setRequestType(String mRequestType) {
        this.mRequestType = mRequestType;
    }

    /**
     * change status
     *
     * @param mStatus String
     */
    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * change SurveyResponse
     *
     * @param surveyResponses List of {@link SurveyResponse}
     */
    public void setSurveyResponses(List<SurveyResponse> surveyResponses) {
        this.surveyResponses = surveyResponses;
    }

    /**
     * change surveys
     *
     * @param surveys List of {@link Survey}
     */
    public void setSurveys(List<Survey> surveys) {
        this.surveys = surveys;
    }

    /**
     * change transaction Id
     *
     * @param mTransactionId String
     */
    public void setTransactionId(String mTransactionId) {
        this.mTransactionId = mTransactionId;
    }

    /**
     * change UUID
     *
     * @param mUUID String
     */
    public void setUUID(String mUUID) {
        this.mUUID = mUUID;
    }

    /**
     * when it is updated
     *
     * @param mUpdatedAt String
     */
    public void setUpdatedAt(String mUpdatedAt) {
        this.mUpdatedAt = mUpdatedAt;
    }

    /**
     * set voice authentication quality
     *
     * @param mVoiceAuthTemplateQuality String
     */
    public void setVoiceAuthTemplateQuality(String mVoiceAuthTemplateQuality) {
        this.mVoiceAuthTemplateQuality = mVoiceAuthTemplateQuality;
    }

    /**
     * set voice raw data
     *
     * @param mVoiceData String
     */
    public void setVoiceData(String mVoiceData) {
        this.mVoiceData = mVoiceData;
    }

    /**
     * set voice match result
     *
     * @param mVoiceMatch String
     */
    public void setVoiceMatch(String mVoiceMatch) {
        this.mVoiceMatch = mVoiceMatch;
    }

    /**
     * Set voice match score
     *
     * @param mVoiceMatchScore String
     */
    public void setVoiceMatchScore(String mVoiceMatchScore) {
        this.mVoiceMatchScore = mVoiceMatchScore;
    }

    /**
     * template quality
     *
     * @param mVoiceTemplateQuality String
     */
    public void setVoiceTemplateQuality(String mVoiceTemplateQuality) {
        this.mVoiceTemplateQuality = mVoiceTemplateQuality;
    }

    /**
     * set total time taken
     *
     * @param mVoiceTimeTaken Integer
     */
    public void setVoiceTimeTaken(Integer mVoiceTimeTaken) {
        this.mVoiceTimeTaken = mVoiceTimeTaken;
        this.mVoiceTimeTakenTAI = mVoiceTimeTaken;
    }

    /**
     * set wellness success
     *
     * @param mWellnessSuccess Boolean
     */
    public void setWellnessSuccess(Boolean mWellnessSuccess) {
        this.mWellnessSuccess = mWellnessSuccess;
    }

    /**
     * welness success data
     *
     * @param mWelnessSuccessTimeStamp String
     */
    public void setWellnessSuccessTimeStamp(String mWelnessSuccessTimeStamp) {
        this.mWelnessSuccessTimeStamp = mWelnessSuccessTimeStamp;
    }
}
