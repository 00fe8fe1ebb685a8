/*
 * Wraps a single Enrollment under the JSON key "enrollment" and offers a chainable way to fill it.
 */
package com.drarafen.id.sdk.api.models.authenticator;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class EnrollmentPack {

    public static final String ENROLLED = "enrolled";

    @SerializedName("enrollment")
    @Keep
    private Enrollment enrollment;

    /**
     * Each call replaces any earlier enrollment with a fresh one whose status is always "enrolled"
     * and whose template quality is never set. Null arguments leave their fields null. For
     * example, buildEnrollPack("face", null, "2", null) yields modality "face", attempts "2" and
     * status "enrolled".
     */
    public EnrollmentPack buildEnrollPack(String modality, String vendor, String numEnrollmentAttempts, String secondsToEnroll) {
        Enrollment enrollment = new Enrollment();

        if (modality != null)
            enrollment.setModality(modality);

        if (vendor != null)
            enrollment.setVendor(vendor);
        enrollment.setStatus(ENROLLED);

        if (numEnrollmentAttempts != null)
            enrollment.setNumEnrollmentAttempts(numEnrollmentAttempts);

        if (secondsToEnroll != null)
            enrollment.setSecondsToEnroll(secondsToEnroll);

        setEnrollment(enrollment);

        return this;
    }

    public Enrollment getEnrollment() {
        return enrollment;
    }

    public EnrollmentPack setEnrollment(Enrollment enrollment) {
        this.enrollment = enrollment;
        return this;
    }
}
