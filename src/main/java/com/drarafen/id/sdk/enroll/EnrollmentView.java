/*
 * Lets the presenter drive the enrollment screen: show a modality's prompt, start its capture,
 * mark modalities enrolled and report the final outcome. There are no eye variants.
 */
package com.drarafen.id.sdk.enroll;

// Methods that will be invoked by the presenter
public interface EnrollmentView {
    void showVoiceInfo();
    void showFaceInfo();
    void showFingerInfo();

    void startVoiceCapture();
    void startFaceCapture();
    void startFingerCapture();

    void setFaceEnrolled(boolean enrolled);
    void setVoiceEnrolled(boolean enrolled);
    void setFingerprintEnrolled(boolean enrolled);

    void onEnrollmentComplete();
    void onEnrollmentIncomplete();

}
