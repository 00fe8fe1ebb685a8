package com.drarafen.id.sdk.api.models.verification;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class VerificationMatch {
    @Keep
    @SerializedName("authentication_template_quality")
    private String authenticationTemplateQuality;

    @Keep
    @SerializedName("environment_data")
    private String environmentData;

    @Keep
    @SerializedName("match")
    private String match;

    @Keep
    @SerializedName("match_score")
    private String matchScore;

    @Keep
    @SerializedName("modality")
    private String modality;

    @Keep
    @SerializedName("vendor")
    private String vendor;

    @Keep
    @SerializedName("verification_duration_seconds")
    private String verificationDurationSeconds;

    /**
     * get authentication template quality
     *
     * @return String
     */
    public String getAuthenticationTemplateQuality() {
        return authenticationTemplateQuality;
    }

    /**
     * get environment data
     *
     * @return String
     */
    public String getEnvironmentData() {
        return environmentData;
    }

    /**
     * get match status
     *
     * @return String
     */
    public String getMatch() {
        return match;
    }

    /**
     * Get match score
     *
     * @return String
     */
    public String getMatchScore() {
        return matchScore;
    }

    /**
     * Get modality name
     *
     * @return String
     */
    public String getModality() {
        return modality;
    }

    /**
     * get vendor name
     *
     * @return String
     */
    public String getVendor() {
        return vendor;
    }

    /**
     * Get time taken to verify in seconds
     *
     * @return String
     */
    public String getVerificationDurationSeconds() {
        return verificationDurationSeconds;
    }


    /**
     * set authentication template quality manually
     *
     * @param authenticationTemplateQuality String
     */
    public void setAuthenticationTemplateQuality(String authenticationTemplateQuality) {
        this.authenticationTemplateQuality = authenticationTemplateQuality;
    }

    /**
     * setEnvironmental data manually
     *
     * @param environmentData String
     */
    public void setEnvironmentData(String environmentData) {
        this.environmentData = environmentData;
    }

    /**
     * setMatch manually
     *
     * @param match String
     */
    public void setMatch(String match) {
        this.match = match;
    }

    /**
     * setMatchScore manually
     *
     * @param matchScore String
     */
    public void setMatchScore(String matchScore) {
        this.matchScore = matchScore;
    }

    /**
     * set modality manually
     *
     * @param modality String
     */
    public void setModality(String modality) {
        this.modality = modality;
    }

    /**
     * set vendor manually
     *
     * @param vendor String
     */
    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    /**
     * set verification Time manually
     *
     * @param verificationDurationSeconds String
     */
    public void setVerificationDurationSeconds(String verificationDurationSeconds) {
        this.verificationDurationSeconds = verificationDurationSeconds;
    }

}
