/*
 * Gson-mapped record of one modality's enrollment, holding the modality name, attempt count,
 * seconds taken, status, template quality and vendor, all as strings. EnrollmentPack builds these,
 * and BCAuthenticatorData holds a list of them.
 */
package com.drarafen.id.sdk.api.models.authenticator;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Enrollment {

    @SerializedName("modality")
    @Keep
    private String modality;

    @SerializedName("num_enrollment_attempts")
    @Keep
    private String numEnrollmentAttempts;

    @SerializedName("seconds_to_enroll")
    @Keep
    private String secondsToEnroll;

    @SerializedName("status")
    @Keep
    private String status;

    /**
     * The Java name templateQuality differs from the JSON key enrollment_template_quality, so code
     * and JSON must each use their own name.
     */
    @SerializedName("enrollment_template_quality")
    @Keep
    private String templateQuality;

    @SerializedName("vendor")
    @Keep
    private String vendor;

    /**
     * Gson and buildEnrollPack create instances through this constructor, which leaves every field
     * null until it is set.
     */
    public Enrollment() {

    }

    public String getModality() {
        return modality;
    }

    public String getNumEnrollmentAttempts() {
        return numEnrollmentAttempts;
    }

    public String getSecondsToEnroll() {
        return secondsToEnroll;
    }

    public String getStatus() {
        return status;
    }

    public String getTemplateQuality() {
        return templateQuality;
    }

    public String getVendor() {
        return vendor;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public void setNumEnrollmentAttempts(String numEnrollmentAttempts) {
        this.numEnrollmentAttempts = numEnrollmentAttempts;
    }

    public void setSecondsToEnroll(String secondsToEnroll) {
        this.secondsToEnroll = secondsToEnroll;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTemplateQuality(String templateQuality) {
        this.templateQuality = templateQuality;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
