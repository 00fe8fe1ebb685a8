/*
 * Drives enrollment for the screen behind EnrollmentView. It queues the modalities that are
 * available but not yet enrolled, walks through them with currentIndex, and asks the view to show
 * prompts or start captures. At the end it decides whether enough biometrics are enrolled. The
 * constructor must run first, since it loads AuthenticatorData, fills the queue and reads the
 * required count from SdkPreferenceManager. A typical cycle is startCurrentModality, then
 * markModalityEnrolled after a successful capture, then advanceModality. Progress lives in an
 * EnrollmentProgress object that is saved to and restored from the preference manager, so the flow
 * can resume where it stopped.
 */
package com.drarafen.id.sdk.enroll;

import com.drarafen.id.sdk.authenticator.AuthenticatorData;
import com.drarafen.id.sdk.authenticator.ModalityStatus;
import com.drarafen.id.sdk.config.BCIDBiometricModality;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.utils.AuthenticatorStatus;
import com.drarafen.id.sdk.utils.BCSDKError;

import java.util.ArrayList;
import java.util.Map;

// Business logic for BCSdkEnrollmentActivity
public class BCSdkEnrollmentPresenter implements com.drarafen.id.sdk.enroll.EnrollmentPresenterContract {

    /**
     * toBiometrics never yields EYE, so buildModalityList never queues it, and EYE does nothing in
     * showModalityInfo and startModalityCapture.
     */
    public enum Biometrics { FACE, VOICE, EYE, FINGER };

    private com.drarafen.id.sdk.enroll.EnrollmentView view;

    /**
     * Supplies configuration (bio usage, minimum modality count) and stores the authenticator
     * status and saved progress.
     */
    private SdkPreferenceManager controller;
    private AuthenticatorData authenticatorData;

    private ArrayList<Biometrics> modalities;  // Keeps track of biometrics to enroll

    /**
     * Modality the view currently shows; it defaults to FACE when nothing is queued and decides
     * what getBiometricModality returns.
     */
    private Biometrics currentModality;

    /**
     * Flags set by markModalityEnrolled; restoreProgress replaces the whole object, so no caller
     * should keep an older reference.
     */
    private EnrollmentProgress progress;
    /**
     * Position in modalities; it is -1 after an incomplete pass, so the next advanceModality
     * increments it to 0.
     */
    private int currentIndex;

    /**
     * Read once in the constructor; enrollment counts as finished when the enrolled biometrics
     * reach this number.
     */
    private int requiredBiometricCount;

    BCSdkEnrollmentPresenter(com.drarafen.id.sdk.enroll.EnrollmentView view, SdkPreferenceManager controller) {

        this.view = view;
        this.controller = controller;

        // AuthenticatorData must exist before buildModalityList, which queries it.
        authenticatorData = AuthenticatorData.init(this.controller);

        modalities = new ArrayList<>();

        // Build the modality list
        buildModalityList();

        // With an empty queue FACE is shown anyway, so the view always has a prompt.
        currentModality = modalities.isEmpty() ? Biometrics.FACE : modalities.get(0);
        showModalityInfo(currentModality);

        progress = new EnrollmentProgress();

        requiredBiometricCount = controller.getMinimumAvailableModalities();
    }

    /**
     * Rebuilds the queue from scratch and resets currentIndex to 0. With bio usage
     * "mandatory_face" (matched ignoring case) only face is considered: it is queued when
     * available and not enrolled, and the early return skips every other modality.
     */
    private void buildModalityList() {

        // Add modalities available but not enrolled
        modalities.clear();

        currentIndex = 0;

        boolean faceAvailable = authenticatorData.getModalityAvailabilityStatus("face");
        boolean faceEnrolled =  authenticatorData.getModalityEnrollmentStatus("face");
        if (controller.getBioUsage().equalsIgnoreCase("mandatory_face")) {
            if (faceAvailable && !faceEnrolled) {
                modalities.add(Biometrics.FACE);
            }

            return;
        }

        // Queue order follows the key iteration order of the map that AuthenticatorData returns.
        Map<String, ? extends ModalityStatus> statusMap = authenticatorData.getModalityStatusMap();
        for (String key : statusMap.keySet()) {

            boolean enrolled =  statusMap.get(key).getEnrolled();
            boolean available = statusMap.get(key).getAvailable();

            if (available  && !enrolled) {

                Biometrics modality = toBiometrics(key);
                modalities.add(modality);
            }
        }
    }

    /**
     * Only ever raises the status to ENROLLED; when the count falls short, the stored status is
     * left untouched.
     */
    private void checkEnrollmentComplete() {

        int nEnrolled = authenticatorData.getNumberOfEnrolledBiometrics();
        if (nEnrolled >= requiredBiometricCount) {
            controller.setAuthenticatorStatus(AuthenticatorStatus.ENROLLED);
        }
    }


    // Marks a modality as enrolled in the enrollment progress
    public void markModalityEnrolled(Biometrics biometricModality) {
        // Changes only the in-memory flags; they reach storage when publishProgress or
        // advanceModality saves progress.
        switch (biometricModality) {
            case FACE:
                progress.faceEnrolled = true;
                break;
            case VOICE:
                progress.voiceEnrolled = true;
                break;
            case EYE:
                progress.eyeEnrolled = true;
                break;
            case FINGER:
                progress.fingerEnrolled = true;
                break;
        }
    }

    /**
     * Throws IndexOutOfBoundsException when the queue is empty or currentIndex is -1 after an
     * incomplete pass, so advanceModality must run first in that case.
     */
    public void startCurrentModality() {
        Biometrics modalityToStart = modalities.get(currentIndex);
        startModalityCapture(modalityToStart);
    }

    public void publishProgress() {
        controller.setEnrollStatus(progress);
    }


    /**
     * Example: with queue [FACE, VOICE] and currentIndex 1, the index becomes 2, which equals the
     * size, so the end-of-list check runs. Otherwise the new entry is shown. Progress is saved on
     * every path.
     */
    public void advanceModality() {
        currentIndex += 1;

        if (currentIndex >= modalities.size()) {

            // Reached end of modality list

            // Check enrollment complete adequately
            if (authenticatorData.getNumberOfEnrolledBiometrics() >= requiredBiometricCount) {

                // Set the Authenticator status
                checkEnrollmentComplete();
                view.onEnrollmentComplete();

                // Ensure enrollment progress is reset
                progress.index = 0;
                progress.faceEnrolled = false;
                progress.voiceEnrolled = false;
                progress.eyeEnrolled = false;
                progress.fingerEnrolled = false;


                // Here currentIndex equals or exceeds the queue size, so progress.index ends up 0.
                if (currentIndex >= 0 && currentIndex < modalities.size()) {
                    progress.index = currentIndex;
                } else {
                    progress.index = 0;
                }

                // Persists the cleared flags so that a restored session starts from the first
                // modality.
                publishProgress();

            } else {
                // Requeues whatever is still unenrolled. buildModalityList sets currentIndex to 0,
                // and the -1 set below overrides it so the next advanceModality starts at index 0.
                // Progress flags are not cleared on this path.
                buildModalityList();
                view.onEnrollmentIncomplete();
                currentIndex = -1;
            }

        } else {
            currentModality =  modalities.get(currentIndex);
            showModalityInfo(currentModality);
        }

        // Save progress to Controller to persist the state
        controller.setEnrollStatus(progress);
    }

    /**
     * Syncs the view with the authenticator state, then reloads saved progress. Only enrolled
     * entries call the view, always with true, and keys other than face, voice and fingerprint are
     * ignored.
     */
    public void refreshEnrollmentStatus() {

        // Get the enrollment statuses from AuthenticatorData and update view
        Map<String, ? extends ModalityStatus> statusMap = authenticatorData.getModalityStatusMap();
        for (String key : statusMap.keySet()) {

            boolean enrolled =  statusMap.get(key).getEnrolled();

            switch (key) {
                case "face":
                    if (enrolled) {
                        view.setFaceEnrolled(true);
                    }
                    break;
                case "voice":
                    if (enrolled) {
                        view.setVoiceEnrolled(true);
                    }
                    break;
                case "fingerprint":
                    if (enrolled) {
                        view.setFingerprintEnrolled(true);
                    }
                    break;
            }
        }

        // Restore the enrollment progress
        EnrollmentProgress status = controller.getEnrollStatus();
        // Nothing has been saved yet, so the in-memory progress and index stay as they are.
        if (status == null) {
            return;
        }

        restoreProgress(status);
    }

    // Utility methods

    // Display Modality specific prompts and UI
    private void showModalityInfo(BCSdkEnrollmentPresenter.Biometrics biometricModality) {

        // EYE has no prompt, so the view keeps whatever it showed before.
        switch (biometricModality) {
            case FACE:
                view.showFaceInfo();
                break;
            case VOICE:
                view.showVoiceInfo();
                break;
            case EYE:
                break;
            case FINGER:
                view.showFingerInfo();
                break;
        }
    }

    // Start the biometric capture for the appropriate modality
    private void startModalityCapture(BCSdkEnrollmentPresenter.Biometrics biometricModality) {

        // EYE starts no capture; nothing happens until another modality is started.
        switch (biometricModality) {
            case FACE:
                view.startFaceCapture();
                break;
            case VOICE:
                view.startVoiceCapture();
                break;
            case EYE:
                break;
            case FINGER:
                view.startFingerCapture();
                break;
        }
    }


    /**
     * Adopts the saved object as the live progress and clamps its index: a value such as 3 with a
     * two-entry queue falls back to 0. Each flag set in the saved progress then calls the matching
     * view setter with false. The eye flag is not consulted.
     */
    private void restoreProgress(EnrollmentProgress p) {
        this.progress = p;

        if (p.index >= 0 && p.index < modalities.size()) {
            currentIndex = p.index;
        } else {
            currentIndex = 0;
        }

        currentModality = modalities.isEmpty() ? Biometrics.FACE : modalities.get(currentIndex);
        showModalityInfo(currentModality);

        if (progress.fingerEnrolled) {
            view.setFingerprintEnrolled(false);
        }

        if (progress.voiceEnrolled) {
            view.setVoiceEnrolled(false);
        }

        if (progress.faceEnrolled) {
            view.setFaceEnrolled(false);
        }
    }

    /**
     * Maps a status-map key to the enum; any other key yields null.
     */
    private Biometrics toBiometrics(final String modality) {
        Biometrics biometricModality = null;

        switch (modality) {
            case "face":
                biometricModality = Biometrics.FACE;
                break;
            case "voice":
                biometricModality = Biometrics.VOICE;
                break;
            case "fingerprint":
                biometricModality = Biometrics.FINGER;
        }

        return biometricModality;
    }

    /**
     * Unrecognised strings fall back to ENROLL_FAIL; a null argument makes the string switch throw
     * NullPointerException.
     */
    public BCSDKError toSdkError(final String mnoErrorString) {
        BCSDKError err;

        switch (mnoErrorString) {
            case "NO_INTERNET":
                err = BCSDKError.NO_INTERNET;
                break;
            case "NETWORK_FAILURE":
                err = BCSDKError.NETWORK_FAILURE;
                break;
            case "UNAUTHORIZED":
                err = BCSDKError.UNAUTHORIZED;
                break;
            case "INTERNAL_ERROR":
                err = BCSDKError.INTERNAL_ERROR;
                break;
            case "ENROLL_TIME_OUT":
                err = BCSDKError.ENROLL_TIME_OUT;
                break;
            case "ENROLL_FAIL":
                err = BCSDKError.ENROLL_FAIL;
                break;
            default:
                err = BCSDKError.ENROLL_FAIL;
        }

        return err;
    }

    /**
     * Translates currentModality for the SDK API; FINGER maps to the device-native modality, and
     * FACE is the value before the switch.
     */
    public BCIDBiometricModality getBiometricModality() {
        BCIDBiometricModality biometricModality = BCIDBiometricModality.BCIDBiometricModalityFace;
        switch (currentModality) {
            case FACE:
                biometricModality = BCIDBiometricModality.BCIDBiometricModalityFace;
                break;
            case VOICE:
                biometricModality = BCIDBiometricModality.BCIDBiometricModalityVoice;
                break;
            case EYE:
                biometricModality = BCIDBiometricModality.BCIDBiometricModalityEyes;
                break;
            case FINGER:
                biometricModality = BCIDBiometricModality.BCIDBiometricModalityDeviceNative;
                break;
        }

        return biometricModality;
    }

}
