/*
 * Adds a face from the enrollment management screen when a fingerprint is already enrolled. setUp
 * activates the fixture, marks a fingerprint enrolled and sets the preferred face vendor. The test
 * follows the chain from the management screen through re-verification by fingerprint to face
 * capture, handing each result back to the screen that started it. It checks that the server got
 * the face enrollment while the local face status stays unenrolled.
 */
package com.drarafen.id.sdk.ui.enrollManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.SdkScreensFixture;
import com.drarafen.id.sdk.authentication.AuthenticationActivity;
import com.drarafen.id.sdk.biometrics.face.zaldedor.BCSdkFaceEnrollmentActivity;
import com.drarafen.id.sdk.biometrics.finger.BCSdkFingerprintActivity;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.drarafen.id.sdk.utils.ConfigCallbacks;
import com.zaldedor.fphiwidgetcore.WidgetHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class BCSdkEnrollManagementActivityTest {

    private SdkScreensFixture fixture;
    private ShadowFingerprintManager fingerprints;

    @Before
    public void setUp() throws Exception {
        fixture = new SdkScreensFixture().activate();
        fixture.fingerprintEnrolled();
        fingerprints = fixture.fingerprintSensor();
        new SdkPreferenceManager(fixture.app, new ConfigCallbacks()).setPreferredFaceVendor("zaldeDor");
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void addsTheFaceAfterReVerifyingByFingerprint() throws InterruptedException {
        assertEquals(BCSDKError.NO_ERROR, BioSdk.getInstance().manageBiometricEnrollments());
        BCSdkEnrollManagementActivity manage =
                SdkScreensFixture.startedBy(fixture.host, BCSdkEnrollManagementActivity.class);
        // The fingerprint enrolled in setUp disables its button, while the face button stays
        // available.
        assertFalse(manage.mFingerButton.isEnabled());
        assertTrue(manage.mFaceButton.isEnabled());

        // adding the face first asks for a verification with what is enrolled
        SdkScreensFixture.click(manage.mFaceButton);
        AuthenticationActivity verify = SdkScreensFixture.startedBy(manage, AuthenticationActivity.class);
        SdkScreensFixture.click(verify.findViewById(R.id.auth_verify_button));
        BCSdkFingerprintActivity finger = SdkScreensFixture.startedBy(verify, BCSdkFingerprintActivity.class);
        fingerprints.authenticationSucceeds();
        // Results go back one starter at a time: fingerprint to verification, then verification to
        // the management screen, which only then starts the face capture.
        SdkScreensFixture.returnResult(verify, finger);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        SdkScreensFixture.returnResult(manage, verify);

        // then the face capture screen, fed with camera frames, enrolls the face
        BCSdkFaceEnrollmentActivity face = SdkScreensFixture.startedBy(manage, BCSdkFaceEnrollmentActivity.class);
        // The face screen starts a camera widget for a result; WidgetHost runs that widget from
        // the intent, and its result is fed back as if the widget had returned.
        Intent widgetStart = shadowOf(face).getNextStartedActivityForResult().intent;
        WidgetHost camera = new WidgetHost(widgetStart);
        camera.runToEnd(100, 150);
        shadowOf(face).receiveResult(widgetStart, shadowOf(camera.widget).getResultCode(),
                shadowOf(camera.widget).getResultIntent());
        SdkScreensFixture.waitFor(face::isFinishing);
        // The server gets a face entry even though, as checked below, the device does not mark the
        // face enrolled.
        assertNotNull(fixture.server.device().getAsJsonObject("enrollments").get("face"));
        SdkScreensFixture.returnResult(manage, face);

        // without a face licence the matcher keeps no template, so the face is not enrolled here
        assertFalse(BioSdk.getInstance().getEnrollmentStatus("face"));
        // With the face not enrolled, its button stays enabled for another attempt.
        assertTrue(manage.mFaceButton.isEnabled());
    }
}
