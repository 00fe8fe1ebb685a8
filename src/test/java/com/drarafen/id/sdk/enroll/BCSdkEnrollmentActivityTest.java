/*
 * Exercises the enrollment screen page by page. setUp activates the fixture, grants the microphone
 * and starts enrollment from the host activity. The tests then walk the pages in the order face,
 * voice, fingerprint, launch captures and feed their results back. Helpers cancel the face and
 * voice captures to reach the fingerprint page and read what the test server recorded for the
 * fingerprint. Checks cover page state, stored enrollment status, authenticator status, the
 * failure broadcast and delivery of a result after the screen is recreated.
 */
package com.drarafen.id.sdk.enroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.SdkConstants;
import com.drarafen.id.sdk.SdkScreensFixture;
import com.drarafen.id.sdk.biometrics.face.sensory.BCSdkSensoryFaceActivity;
import com.drarafen.id.sdk.biometrics.finger.BCSdkFingerprintActivity;
import com.drarafen.id.sdk.biometrics.voice.sensory.BCSdkSensoryVoiceActivity;
import com.drarafen.id.sdk.utils.AuthenticatorStatus;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BCSdkEnrollmentActivityTest {

    private SdkScreensFixture fixture;
    private ShadowFingerprintManager fingerprints;
    private BCSdkEnrollmentActivity enrollment;

    @Before
    public void setUp() throws Exception {
        fixture = new SdkScreensFixture().activate();
        // The shadow fingerprint manager whose authenticationSucceeds and authenticationFails
        // calls drive the fingerprint capture.
        fingerprints = fixture.fingerprintSensor();
        // the user allows the microphone when the voice capture asks
        shadowOf(fixture.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity host = fixture.host;
        // Enrollment must be accepted before the enrollment activity appears among the host's
        // started activities.
        assertEquals(BCSDKError.NO_ERROR, BioSdk.getInstance().enrollBiometrics(host, 5));
        enrollment = SdkScreensFixture.startedBy(host, BCSdkEnrollmentActivity.class);
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /** Starts the current page's capture screen, which the user leaves; returns its class. */
    private String startAndCancelCapture() {
        SdkScreensFixture.click(enrollment.mEnrollButton);
        // Takes the intent the enroll click started from the shadow queue, so each call uses up
        // exactly one started activity.
        Intent capture = shadowOf(enrollment).getNextStartedActivity();
        // Returning RESULT_CANCELED with no data to the enrollment screen models the user leaving
        // the capture.
        shadowOf(enrollment).receiveResult(capture, Activity.RESULT_CANCELED, null);
        return capture.getComponent().getClassName();
    }

    /** Opens the face and voice capture screens, leaves them, and starts the fingerprint's. */
    private BCSdkFingerprintActivity startFingerprintCapture() {
        assertEquals("Face", enrollment.mBiometricModalityName.getText().toString());
        assertEquals(BCSdkSensoryFaceActivity.class.getName(), startAndCancelCapture());
        // a capture left without a result keeps the page for another try
        assertEquals("Face", enrollment.mBiometricModalityName.getText().toString());
        // Skip moves to the next modality without enrolling the current one.
        SdkScreensFixture.click(enrollment.mSkipButton);
        assertEquals("Voice", enrollment.mBiometricModalityName.getText().toString());
        assertEquals(BCSdkSensoryVoiceActivity.class.getName(), startAndCancelCapture());
        SdkScreensFixture.click(enrollment.mSkipButton);
        assertEquals("Fingerprint", enrollment.mBiometricModalityName.getText().toString());
        // The fingerprint capture is fetched as an activity, unlike face and voice, so the shadow
        // sensor can act on it.
        SdkScreensFixture.click(enrollment.mEnrollButton);
        return SdkScreensFixture.startedBy(enrollment, BCSdkFingerprintActivity.class);
    }

    private JsonObject reportedFingerprint() {
        // Null when the server's device record has no fingerprint entry, which the rejection test
        // asserts.
        return fixture.server.device().getAsJsonObject("enrollments").getAsJsonObject("fingerprint");
    }

    @Test
    public void listsTheAllowedModalitiesAndEnrollsAnAcceptedFinger() {
        BCSdkFingerprintActivity finger = startFingerprintCapture();
        fingerprints.authenticationSucceeds();
        // Success may finish the capture later, so the test polls instead of asserting at once.
        SdkScreensFixture.waitFor(finger::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(finger).getResultCode());
        assertEquals("fingerDevice", reportedFingerprint().get("vendor").getAsString());

        // Returning the result to the enrollment screen stores the enrollment and moves the
        // authenticator from activated to enrolled.
        SdkScreensFixture.returnResult(enrollment, finger);
        assertTrue(BioSdk.getInstance().getEnrollmentStatus("fingerprint"));
        assertEquals(AuthenticatorStatus.ENROLLED, BioSdk.getInstance().getSettings().getAuthenticatorStatus());
        assertEquals(View.VISIBLE, enrollment.mEnrollCompleteDoneButton.getVisibility());
    }

    @Test
    public void aRejectedFingerEnrollsNothingAndIsReportedToTheApp() {
        List<String> failures = new ArrayList<>();
        // Collects the modality name of each "sdk_modality_enroll_fail" local broadcast, so the
        // list shows exactly which failures were reported.
        LocalBroadcastManager.getInstance(fixture.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                failures.add(intent.getStringExtra("modality_name"));
            }
        }, new IntentFilter("sdk_modality_enroll_fail"));
        BCSdkFingerprintActivity finger = startFingerprintCapture();
        // the face and voice captures left by the user are not reported
        fingerprints.authenticationFails();
        // Failure finishes the capture at once, so isFinishing is asserted without waiting.
        assertTrue(finger.isFinishing());
        assertEquals(SdkConstants.RESULT_FINGER_ENROLL_FAIL, shadowOf(finger).getResultCode());
        assertNull(reportedFingerprint());

        SdkScreensFixture.returnResult(enrollment, finger);
        // LocalBroadcastManager hands broadcasts to receivers through the main looper, so it is
        // idled before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only "fingerprint" appears: the cancelled face and voice captures sent no failure
        // broadcast.
        assertEquals(Collections.singletonList("fingerprint"), failures);
        assertFalse(BioSdk.getInstance().getEnrollmentStatus("fingerprint"));
        // The page stays on the fingerprint with the enroll button shown for another try, and the
        // authenticator stays ACTIVATED.
        assertEquals(View.VISIBLE, enrollment.mBiometricOtherIcon.getVisibility());
        assertEquals(View.VISIBLE, enrollment.mEnrollButton.getVisibility());
        assertEquals(AuthenticatorStatus.ACTIVATED, BioSdk.getInstance().getSettings().getAuthenticatorStatus());
    }

    @Test
    public void aFaceCapturedWhileTheScreenTurnedStillEnrollsAndMovesOn() {
        // A second instance is built from the same intent with an ActivityController, because only
        // a controller can recreate it later.
        ActivityController<BCSdkEnrollmentActivity> screen =
                Robolectric.buildActivity(BCSdkEnrollmentActivity.class, enrollment.getIntent()).setup();
        enrollment = screen.get();
        SdkScreensFixture.click(enrollment.mEnrollButton);
        Intent capture = shadowOf(enrollment).getNextStartedActivity();
        assertEquals(BCSdkSensoryFaceActivity.class.getName(), capture.getComponent().getClassName());

        // the user turns the device while the face capture is open
        enrollment = screen.recreate().get();
        shadowOf(enrollment).receiveResult(capture, Activity.RESULT_OK, null);

        // The recreated screen still applies the face result: face is shown as enrolled and the
        // page moves to voice.
        assertEquals(View.VISIBLE, enrollment.mEnrolledFaceView.getVisibility());
        assertEquals("Voice", enrollment.mBiometricModalityName.getText().toString());
    }
}
