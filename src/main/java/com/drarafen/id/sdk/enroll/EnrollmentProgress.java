/*
 * Saved enrollment position and per-modality flags, persisted by the presenter through the
 * preference manager.
 */
package com.drarafen.id.sdk.enroll;

public class EnrollmentProgress {
    int index;

    boolean faceEnrolled;
    boolean voiceEnrolled;
    boolean fingerEnrolled;
    boolean eyeEnrolled;
}
