/*
 * Runs one voice enrollment: audio buffers from AudioCaptureThread are fed into a TssvEnroller,
 * and the enroller's position, prompt and progress drive the UI through the VoiceEventListener.
 * The expected order is construct, then setListener, prepareEnrollment, startCapture, and
 * stopCapture/finishEnrollment at the end. The constructor builds the enroller and stamps the
 * enrollment start in a ModalityInfoTracker. When the enroller reports it is done, the stamp is
 * closed and the count and duration are sent to the backend once. The backend reply ends the flow
 * through listener.finishWithResult.
 */
package com.drarafen.id.sdk.biometrics.voice.sensory;

import android.app.Activity;
import android.content.Context;

import com.drarafen.id.sdk.api.models.authenticator.EnrollmentPack;
import com.drarafen.id.sdk.authenticator.AuthenticatorData;
import com.drarafen.id.sdk.backend.BackendManager;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.biometrics.interfaces.SuccessCallback;
import com.drarafen.id.sdk.biometrics.voice.sensory.sensory.AudioCaptureThread;
import com.drarafen.id.sdk.biometrics.voice.sensory.sensory.VoiceModelConfig;
import com.drarafen.id.sdk.modality.ModalityInfoTracker;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.veldenia.tssv.AudioEnergyMeter;
import com.veldenia.tssv.TssvEnroller;

import java.io.File;

public class VoiceSensoryEnroller implements AudioCaptureThread.AudioDataListener, VoiceEventContract {
    /**
     * Enroller sample position from the previous buffer; the UI refreshes only when a new buffer
     * moves it.
     */
    private long lastPosition;
    /**
     * Guards submitEnrollment so it runs once per enrollment; it is null until prepareEnrollment
     * sets it, and onAudioData unboxes it, so prepareEnrollment must run before any audio arrives.
     */
    private Boolean enrollStarted;
    private VoiceEventListener listener;
    private TssvEnroller enroller;
    private AudioEnergyMeter energyMeter;
    private AudioCaptureThread recognizer;
    private SdkPreferenceManager session;
    private BackendManager enrollmentClient;
    private String quotedUserId;
    private ModalityInfoTracker store;
    private Context context;

    VoiceSensoryEnroller(Context context, SdkPreferenceManager session, BackendManager enrollmentClient) {
        this.context = context;
        enroller = createEnroller(context);
        this.session = session;
        this.enrollmentClient = enrollmentClient;
        // Computed once here, so a later change to the profile name is not reflected in the
        // feedback text.
        this.quotedUserId = getQuotedUserId();
        store = new ModalityInfoTracker(context, "voiceSensoryTSSV");
        // Starts the duration that submitEnrollment later reads back through a tracker opened
        // under the same "voiceSensoryTSSV" key.
        store.markEnrollStart();
    }

    private String getKeyPart1(Context context) {
        return VoiceModelConfig.getInstance(context).getBackgroundModel();
    }

    private File getEnrollmentFile(Context context) {
        // Enrollment data lives as "client.bin" in the app-private "enrollments" directory.
        return new File(context.getDir("enrollments", Context.MODE_PRIVATE), "client.bin");
    }

    private TssvEnroller createEnroller(Context context) {
        String key2 = getKeyPart1(context);
        String backgroundModel = VoiceModelConfig.getInstance(context).getDefaultBackgroundModel();
        // The enroller writes to the enrollment file path and is given both the configured and the
        // default background model.
        TssvEnroller enroller = com.veldenia.tssv.TssvFactory.createEnroller(getEnrollmentFile(context).toString(), key2, backgroundModel, 3L, 3L);
        return enroller;
    }

    private float getEnergyLevel() {
        return energyMeter.getEnergy();
    }

    private String getQuotedUserId() {
        // Wraps the profile name in single quotes, so a name X is shown as 'X' when the enroller
        // has no prompt.
        return "'" + session.getProfileName() + "'";
    }

    public void setListener(VoiceEventListener listener) {
        this.listener = listener;
    }

    void prepareEnrollment(Context context) {
        // Configure the enroller and start enrolling for the current entity
        enroller.setQualityCheckLevel(3);
        enroller.setEnrollmentUtterances(3L);
        // Enrollment is keyed by the session's entity key, and the enroll count is raised on every
        // prepare, so repeated attempts each add to the count sent later.
        enroller.start(session.getEntityKey());
        session.incrementEnrollCount("voice");
        enrollStarted = false;
    }

    void startCapture(Context context) {
        // A fresh meter and capture thread are made on each start, so this follows stopCapture
        // rather than stacking a second recorder.
        energyMeter = com.veldenia.tssv.TssvFactory.createAudioEnergyMeter();
        recognizer = new AudioCaptureThread();
        recognizer.setListener(this);
        boolean enableAGC = VoiceModelConfig.getInstance(context).isAgcEnabled();
        recognizer.startRecording(enableAGC);
    }

    private void submitEnrollment() {
        // A new tracker under the same key reads the duration stamped by
        // markEnrollStart/markEnrollEnd on the field tracker.
        ModalityInfoTracker store = new ModalityInfoTracker(context, "voiceSensoryTSSV");
        String voiceEnrollCount = session.getVoiceEnrollCount();
        String voiceEnrollDuration = store.getEnrollDuration().toString();
        EnrollmentPack pack = new EnrollmentPack().buildEnrollPack("voice", "voiceSensoryTSSV", voiceEnrollCount, voiceEnrollDuration);
        enrollmentClient.updateModalityStatus("voice", pack, new SuccessCallback() {
            @Override
            public void onError(BCSDKError error, String message) {
                listener.finishWithResult(20006, 0, error);
            }

            @Override
            public void onSuccess() {
                AuthenticatorData.init(session).setModalityEnrollmentStatus("voice", true);
                session.setVoiceReEnrollRequired(false);
                String futureVendor = session.getPreferredFutureVoiceVendor();
                // The preferred vendor is replaced only when the pending vendor differs, ignoring
                // case, from this marker value.
                if (!futureVendor.equalsIgnoreCase("D@e#f$a%u^l&t")) {
                    session.setPreferredVoiceVendor(futureVendor);
                }
                listener.finishWithResult(Activity.RESULT_OK, 0, BCSDKError.NO_ERROR);
            }
        });
    }

    void finishEnrollment() {
        // The branch picks whether saveEnrollment() runs after stop(), and that depends on whether the enroller
        // reports completion.
        if (enroller.isDone()) {
            enroller.stop();
            enroller.saveEnrollment();
        } else {
            enroller.stop();
        }
    }

    void stopCapture() {
        if (recognizer != null) {
            // The listener is detached before stopping so no buffer reaches onAudioData after
            // capture ends; the null check makes repeat calls do nothing.
            recognizer.setListener(null);
            recognizer.stop();
            recognizer = null;
        }
    }

    @Override
    public void onAudioData(short[] audioSamples, int bufferLength) {
        // Energy is tracked before processing so the volume reported below reflects this same
        // buffer.
        energyMeter.trackEnergy(audioSamples);
        long pos = enroller.processSamples(audioSamples, bufferLength);
        String prompt = enroller.getModelPrompt();
        // Scales the meter's reading to a percentage, e.g. an energy of 0.42 becomes 42.
        int energy = Math.round(100 * getEnergyLevel());
        listener.updateVolume(energy);
        if (enroller.isDone()) {
            listener.updateProgress((int) enroller.getProgress());
            // Once done, every later buffer still updates progress, but the end stamp and the
            // submission happen only on the first done buffer.
            if (!enrollStarted) {
                store.markEnrollEnd();
                submitEnrollment();
                enrollStarted = true;
            }
        } else if (pos != lastPosition) {
            listener.updateProgress((int) enroller.getProgress());
            lastPosition = pos;

            // Audio has been processed
            showFeedback(prompt.isEmpty() ? quotedUserId : prompt);
        }
    }

    private void showFeedback(String feedback) {
        // Each new phrase hides the "again" control before showing the text.
        listener.setAgainVisible(false);
        listener.showPhrase(feedback);
    }
}
