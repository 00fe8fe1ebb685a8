/*
 * Robolectric test of face enrollment through the smma engine's screens. setUp reports the host
 * CPU's ABI, grants audio and camera permissions, and adds a front camera and an audio source, so
 * that the engine's capture screen can start; tearDown clears the static camera and audio shadows
 * before stopping the fixture. The test goes from the enrollment screen to the face screen, skips
 * the first tip, waits for the engine's error dialog, cancels it, and hands the cancel result back
 * up both screens by hand.
 */
package com.drarafen.id.sdk.biometrics.face.sensory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.SdkScreensFixture;
import com.drarafen.id.sdk.biometrics.face.sensory.tips.EnrollTip1Fragment;
import com.drarafen.id.sdk.enroll.BCSdkEnrollmentActivity;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.veldenia.smma.activity.EnrollActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Sensory face screen on the smma engine: its capture screen runs the session, which the
 * engine ends (its licence has expired); the user cancels and nothing is enrolled.
 */
@RunWith(RobolectricTestRunner.class)
public class BCSdkSensoryFaceActivityTest {
    private SdkScreensFixture fixture;

    @Before
    public void setUp() throws Exception {
        // Robolectric's device claims armeabi-v7a; the engine library here is built for this
        // machine, so the host reports this machine's ABI (the engine's NEON check stays as it is).
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI",
                System.getProperty("os.arch").contains("aarch64") ? "arm64-v8a" : "x86_64");
        // activate returns the fixture, so construction and activation are chained.
        fixture = new SdkScreensFixture().activate();
        shadowOf(fixture.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // The source overrides none of the interface's default methods, so recordings are read
        // through those defaults.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        ShadowCamera.clearCameraInfo();
        fixture.stop();
    }

    @Test
    public void enrollmentFromTheEnrollmentScreenEndsAtTheEngineLicenceGate() throws Exception {
        assertEquals(BCSDKError.NO_ERROR, BioSdk.getInstance().enrollBiometrics(fixture.host, 5));
        BCSdkEnrollmentActivity enrollment = SdkScreensFixture.startedBy(fixture.host, BCSdkEnrollmentActivity.class);
        // Face is the modality the enrollment screen offers here.
        assertEquals("Face", ((TextView) enrollment.findViewById(R.id.enroll_biometric_name)).getText().toString());
        SdkScreensFixture.click(enrollment.findViewById(R.id.enroll_start_button));
        BCSdkSensoryFaceActivity face = SdkScreensFixture.startedBy(enrollment, BCSdkSensoryFaceActivity.class);

        // The face screen first shows the tip as a dialog fragment, found by its class's simple
        // name; its skip button moves on to the engine's capture screen.
        DialogFragment tip = (DialogFragment) face.getSupportFragmentManager()
                .findFragmentByTag(EnrollTip1Fragment.class.getSimpleName());
        SdkScreensFixture.click(tip.getDialog().findViewById(R.id.face_button_tip1_skip));
        EnrollActivity capture = SdkScreensFixture.startedBy(face, EnrollActivity.class);
        // Polls for up to 20000 ms, idling the main looper every 10 ms, until an appcompat
        // AlertDialog is the latest dialog.
        for (long end = System.currentTimeMillis() + 20000;
             !(ShadowDialog.getLatestDialog() instanceof AlertDialog) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is the engine library's misc_error string formatted with its enroll_label
        // string.
        assertEquals(fixture.app.getString(com.veldenia.vvutils.R.string.misc_error,
                        fixture.app.getString(com.veldenia.vvutils.R.string.enroll_label)),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // The negative button cancels, and that finishes the capture screen.
        SdkScreensFixture.click(error.getButton(DialogInterface.BUTTON_NEGATIVE));

        assertTrue(capture.isFinishing());
        // Results are passed back by hand: capture to face, which then finishes with
        // RESULT_CANCELED, and face to enrollment, after which face is still not enrolled.
        SdkScreensFixture.returnResult(face, capture);
        assertTrue(face.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(face).getResultCode());
        SdkScreensFixture.returnResult(enrollment, face);
        assertFalse(BioSdk.getInstance().getEnrollmentStatus("face"));
    }
}
