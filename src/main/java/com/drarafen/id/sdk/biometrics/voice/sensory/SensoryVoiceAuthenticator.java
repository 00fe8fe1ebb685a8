/*
 * Runs voice verification. init starts an AudioCaptureThread whose buffers arrive in onAudioData,
 * which feeds them to an energy meter and to a TssvAuthenticator built from the app-private
 * enrollments/client.bin file and the configured background models. Each buffer sends a volume to
 * the listener; when the engine reports done the listener gets RESULT_OK, otherwise a changed
 * prompt is announced through onNewPhrase. The owning activity calls init, then prepare, and later
 * release and cancel.
 */
package com.drarafen.id.sdk.biometrics.voice.sensory;

import android.app.Activity;
import android.content.Context;

import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.biometrics.voice.sensory.sensory.AudioCaptureThread;
import com.drarafen.id.sdk.biometrics.voice.sensory.sensory.VoiceModelConfig;
import com.drarafen.id.sdk.modality.ModalityInfoTracker;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.veldenia.tssv.AudioEnergyMeter;
import com.veldenia.tssv.TssvAuthenticator;

import java.io.File;

public class SensoryVoiceAuthenticator implements AudioCaptureThread.AudioDataListener, VoiceEventContract {

    private TssvAuthenticator tssvAuthenticator;
    private VoiceEventListener listener;
    private String phrase;
    private String lastPhrase;
    private AudioCaptureThread recognizer;
    private AudioEnergyMeter energyMeter;

    SensoryVoiceAuthenticator(Context context, SdkPreferenceManager voiceConfig) {
        tssvAuthenticator = createAuthenticator(context);
        phrase = voiceConfig.getSensoryVoicePrompt();
        lastPhrase = phrase;
        new ModalityInfoTracker(context, "voiceSensoryTSSV");
        // The "00" seed means the first non-empty prompt that is not "00" (ignoring case) is
        // announced through onNewPhrase.
        lastPhrase = "00";
    }

    private String getVoiceModel(Context context) {
        return VoiceModelConfig.getInstance(context).getBackgroundModel();
    }

    private File getClientFile(Context context) {
        // The client file sits in the app-private "enrollments" directory.
        return new File(context.getDir("enrollments", Context.MODE_PRIVATE),
                "client.bin");
    }

    private TssvAuthenticator createAuthenticator(Context context) {
        String language = VoiceModelConfig.getInstance(context).getDefaultBackgroundModel();
        return com.veldenia.tssv.TssvFactory.createAuthenticator(getClientFile(context).toString(), getVoiceModel(context),
                language, 3L, 3L);
    }

    @Override
    public void setListener(VoiceEventListener listener) {
        this.listener = listener;
    }

    /**
     * The engine is only configured and started here; audio flows from the capture thread started
     * in init.
     */
    void prepare(Context context) {
        // Configure the authenticator
        tssvAuthenticator.setThreshold(4, 0);
        tssvAuthenticator.setAlarmThreshold(0);

        // start() is called only when getEnrolleeIDs() returns a non-empty array.
        if (tssvAuthenticator.getEnrolleeIDs().length > 0) {
            tssvAuthenticator.start();
        }
    }

    private float getEnergyLevel() {
        return energyMeter.getEnergy();
    }

    /**
     * The energy meter is created here, before capture starts, so onAudioData and getEnergyLevel
     * can use it.
     */
    void init(Context context) {
        energyMeter = com.veldenia.tssv.TssvFactory.createAudioEnergyMeter();

        recognizer = new AudioCaptureThread();
        recognizer.setListener(this);
        boolean agcEnabled = VoiceModelConfig.getInstance(context).isAgcEnabled();
        recognizer.startRecording(agcEnabled);
    }

    void cancel() {
        tssvAuthenticator.stop();
    }

    /**
     * The null check makes repeat calls do nothing. Once a release has run, the capture thread is
     * stopped, the listener is detached and the reference is dropped.
     */
    void release() {
        if (recognizer != null) {
            tssvAuthenticator.stop();
            recognizer.setListener(null);
            recognizer.stop();
            recognizer = null;
        }
    }

    // AudioDataListener callback
    @Override
    public void onAudioData(short[] buffer, int readAmount) {
        // Every buffer is metered and processed before the prompt and done state are read, so both
        // reflect this buffer.
        energyMeter.trackEnergy(buffer);
        tssvAuthenticator.processSamples(buffer, readAmount);
        String prompt = tssvAuthenticator.getModelPrompt();
        // The energy is scaled by 100 and rounded; for example, 0.57 becomes 57.
        int volumeLevel = Math.round(getEnergyLevel() * 100);
        listener.updateVolume(volumeLevel);

        // isDone is checked on each buffer, so the success callback can fire more than once; the
        // activity's finishing flag ignores the repeats.
        if (tssvAuthenticator.isDone()) {
            // Authentication completed, so notify caller
            listener.finishWithResult(Activity.RESULT_OK, 0, BCSDKError.NO_ERROR);
        } else {
            // A null prompt makes equalsIgnoreCase return false, and the null and empty checks
            // that follow then skip it.
            if (!lastPhrase.equalsIgnoreCase(prompt) && prompt != null && !prompt.isEmpty())
                onNewPhrase(prompt);
        }
    }

    private void onNewPhrase(String newPhrase) {
        listener.setAgainVisible(false);
        // Recording the prompt first keeps the next buffer from announcing the same prompt again.
        lastPhrase = newPhrase;
        listener.clearEnrollDigits();
        listener.showListening();
        listener.showPhrase(newPhrase);
    }
}
