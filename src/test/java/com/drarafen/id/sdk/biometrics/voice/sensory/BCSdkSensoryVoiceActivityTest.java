/*
 * Drives the voice capture screen through enrollment and verification and checks how each run
 * ends. setUp activates the shared fixture, grants the microphone and installs an audio source
 * that makes a tone and counts every sample it hands out in samplesFed. The tests read that
 * counter to tell whether the screen ever read the microphone. Each test starts the flow from an
 * enrollment screen or the multi-factor presenter, fetches the voice activity it launched,
 * advances the main looper's clock and inspects the result code and the "error" extra.
 */
package com.drarafen.id.sdk.biometrics.voice.sensory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.SdkScreensFixture;
import com.drarafen.id.sdk.authentication.AuthenticationPresenter2;
import com.drarafen.id.sdk.authentication.VerificationStore;
import com.drarafen.id.sdk.biometrics.voice.sensory.tips.VoiceTip1Fragment;
import com.drarafen.id.sdk.enroll.BCSdkEnrollmentActivity;
import com.drarafen.id.sdk.modality.ModalityInfoTracker;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.drarafen.id.sdk.utils.ConfigCallbacks;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The voice screen on the voice engine: enrollment stops at the engine's expired licence (nothing
 * is recorded, the screen times out); verification records the microphone (the volume follows it)
 * but the unlicensed engine never verifies, so it times out too.
 */
@RunWith(RobolectricTestRunner.class)
public class BCSdkSensoryVoiceActivityTest {
    private SdkScreensFixture fixture;
    /**
     * Total samples the fake microphone has returned across all reads. Zero means no read ever
     * happened, and the verification test waits for it to pass 16000, more than one second of
     * audio at 16 kHz.
     */
    private final AtomicInteger samplesFed = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Robolectric's device claims armeabi-v7a; the engine library here is built for this
        // machine, so the host reports this machine's ABI (the engine's NEON check stays as it is).
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI",
                System.getProperty("os.arch").contains("aarch64") ? "arm64-v8a" : "x86_64");
        fixture = new SdkScreensFixture().activate();
        shadowOf(fixture.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone hears a 440 Hz tone, 16 kHz 16-bit mono.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Running sample index, kept across calls so that one buffer continues the wave where
            // the last one stopped.
            long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Fills exactly data[offset..offset+size) and reports size as read, so the
                // recorder never sees a short or failed read.
                for (int i = offset; i < offset + size; i++, sample++) {
                    // 440 Hz at 16000 Hz gives about 36.4 samples per cycle, with a peak of 8000
                    // inside the 16-bit range. For example, sample 4 gives
                    // 8000·sin(2π·440·4/16000) ≈ 8000·0.637 ≈ 5099 once the cast truncates it.
                    data[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
                }
                samplesFed.addAndGet(size);
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        // The audio source is held statically by the shadow, so it is cleared to keep the tone
        // from reaching later tests.
        ShadowAudioRecord.clearSource();
        // VerificationStore is a singleton and the session-timeout test sets a pending id, so the
        // id is reset here.
        VerificationStore.getInstance().setPendingId(null);
        fixture.stop();
    }

    private static float amplitude(BCSdkSensoryVoiceActivity voice) {
        // Reads the volume animation view's private amplitude field by reflection; the
        // verification test treats a value above 0.02 as the view following the microphone.
        return ReflectionHelpers.getField(voice.mVolumeAnimationView, "amplitude");
    }

    @Test
    public void enrollmentFromTheEnrollmentScreenStopsAtTheEngineLicence() {
        assertEquals(BCSDKError.NO_ERROR, BioSdk.getInstance().enrollBiometrics(fixture.host, 5));
        BCSdkEnrollmentActivity enrollment = SdkScreensFixture.startedBy(fixture.host, BCSdkEnrollmentActivity.class);
        SdkScreensFixture.click(enrollment.findViewById(R.id.enroll_skip_button));
        assertEquals("Voice", ((TextView) enrollment.findViewById(R.id.enroll_biometric_name)).getText().toString());
        SdkScreensFixture.click(enrollment.findViewById(R.id.enroll_start_button));
        BCSdkSensoryVoiceActivity voice = SdkScreensFixture.startedBy(enrollment, BCSdkSensoryVoiceActivity.class);

        // The voice screen opens with its first tip as a dialog fragment tagged with the tip
        // class's simple name, and the capture goes on only after its skip button is clicked.
        DialogFragment tip = (DialogFragment) voice.getSupportFragmentManager()
                .findFragmentByTag(VoiceTip1Fragment.class.getSimpleName());
        SdkScreensFixture.click(tip.getDialog().findViewById(R.id.voice_button_tip1_skip));
        // Advances the main looper 91 seconds of virtual time, so timers the screen scheduled fire
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));

        assertTrue(voice.isFinishing());
        // Zero samples shows the microphone was never read during enrollment.
        assertEquals(0, samplesFed.get());
        assertEquals(20012, shadowOf(voice).getResultCode());
        assertEquals(BCSDKError.ENROLL_TIME_OUT.toString(), shadowOf(voice).getResultIntent().getStringExtra("error"));
        // Hands the voice screen's result back to the enrollment screen, which leaves voice
        // unenrolled.
        SdkScreensFixture.returnResult(enrollment, voice);
        assertFalse(BioSdk.getInstance().getEnrollmentStatus("voice"));
    }

    @Test
    public void verificationFromTheMultiFactorScreenRecordsTheMicrophoneButIsNeverVerified() throws Exception {
        // A voice enrollment left by an earlier (licensed) engine.
        new SdkPreferenceManager(fixture.app, new ConfigCallbacks()).setVoiceEnrolled(true);
        new AuthenticationPresenter2(fixture.app).startVoiceAuth(fixture.host, false);
        BCSdkSensoryVoiceActivity voice = SdkScreensFixture.startedBy(fixture.host, BCSdkSensoryVoiceActivity.class);

        // Blocks until over a second of audio has been fed and the volume view has reacted, so
        // recording is proven before the timeout is forced.
        SdkScreensFixture.waitFor(() -> samplesFed.get() > 16000 && amplitude(voice) > 0.02f);
        // Advances the looper 46 seconds; with no match from the engine, the screen ends with
        // VERIFICATION_FAIL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));

        assertTrue(voice.isFinishing());
        assertEquals(20010, shadowOf(voice).getResultCode());
        assertEquals(BCSDKError.VERIFICATION_FAIL.toString(), shadowOf(voice).getResultIntent().getStringExtra("error"));
    }

    @Test
    public void cancellingVerificationBeforeTheMicrophoneIsAllowedEndsCancelled() {
        new SdkPreferenceManager(fixture.app, new ConfigCallbacks()).setVoiceEnrolled(true);
        new AuthenticationPresenter2(fixture.app).startVoiceAuth(fixture.host, false);
        // The microphone permission is taken back before the voice screen opens.
        shadowOf(fixture.app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        BCSdkSensoryVoiceActivity voice = SdkScreensFixture.startedBy(fixture.host, BCSdkSensoryVoiceActivity.class);
        // The rationale is an androidx dialog, not a framework AlertDialog, so it is taken as the
        // latest dialog and cast; the back-press prompt below is a framework AlertDialog read
        // through ShadowAlertDialog.
        androidx.appcompat.app.AlertDialog rationale = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        SdkScreensFixture.click(rationale.getButton(DialogInterface.BUTTON_POSITIVE));

        voice.onBackPressed();
        SdkScreensFixture.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));

        assertTrue(voice.isFinishing());
        // A cancellation ends with RESULT_CANCELED rather than one of the SDK's error codes.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(voice).getResultCode());
    }

    @Test
    public void theSessionTimeoutAfterAVerifiedVoiceLeavesTheResultAlone() {
        new SdkPreferenceManager(fixture.app, new ConfigCallbacks()).setVoiceEnrolled(true);
        // A pending verification id gives the attempt counter checked at the end something to
        // count against.
        VerificationStore.getInstance().setPendingId("pending-verification");
        new AuthenticationPresenter2(fixture.app).startVoiceAuth(fixture.host, false);
        BCSdkSensoryVoiceActivity voice = SdkScreensFixture.startedBy(fixture.host, BCSdkSensoryVoiceActivity.class);

        // The engine reports the voice verified (as SensoryVoiceAuthenticator does when it is done).
        voice.finishWithResult(Activity.RESULT_OK, 0, BCSDKError.NO_ERROR);
        // The same 46 seconds that end the unverified run with a failure; here the result already
        // set must survive them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));

        assertTrue(voice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(voice).getResultCode());
        assertEquals(BCSDKError.NO_ERROR.toString(), shadowOf(voice).getResultIntent().getStringExtra("error"));
        // The attempt count for the pending id stays 0, so the later timeout records no failed
        // attempt.
        assertEquals(0, (int) new ModalityInfoTracker(fixture.app, "voiceSensoryTSSV")
                .getAttemptCount("pending-verification"));
    }
}
