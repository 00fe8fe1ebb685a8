/*
 * Tests the QR scanner screen BCQRReader2 on Robolectric by feeding a generated QR image into its
 * QRCodeReaderView as a camera preview frame, then checking how the screen reacts to the decoded
 * activation string. setUp gives the device one back camera, the camera feature and the camera
 * permission; tearDown stops the server and clears the camera info again. showToCamera plays the
 * host side of the camera callbacks in a fixed order: layout, surface created, surface changed,
 * then one frame. The tests cover a valid code leading through terms to enrollment, a valid code
 * when terms were accepted earlier, and an unknown code whose error dialog lets a retry scan
 * succeed.
 */
package com.drarafen.app.qr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.drarafen.app.AppFlow;
import com.drarafen.app.R;
import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.enroll.BCSdkEnrollmentActivity;
import com.drarafen.id.sdk.utils.AuthenticatorStatus;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BCQRReader2Test {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppFlow.newDevice();
        server = new StandInServer().start();
        // The camera is registered under id 0 and facing back.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
        ShadowCamera.clearCameraInfo();
    }

    /** The camera as the host: the preview surface comes up and a frame showing the code arrives. */
    private static void showToCamera(QRCodeReaderView view, String text) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        // getSurface is overridden so the view is handed an actual Surface object, built over a
        // new SurfaceTexture.
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface(new SurfaceTexture(false));
            }
        };
        // surfaceCreated must come before surfaceChanged. The preview size fields read next are
        // taken as they stand after surfaceChanged.
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
        // These private fields are read by reflection so the frame has exactly the preview size
        // the view decodes with.
        int width = ReflectionHelpers.getField(view, "mPreviewWidth");
        int height = ReflectionHelpers.getField(view, "mPreviewHeight");
        // an NV21 frame: the code in the luminance plane, neutral colour after it
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // An NV21 frame holds a full-size luminance plane followed by half as many bytes of
        // colour. For example, 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is the neutral value for NV21 colour bytes. The loop below then overwrites only the
        // luminance part.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The code is encoded at the frame's own width and height, so each frame pixel
                // takes one matrix cell: dark cells become luminance 0 and light cells 255.
                frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        view.onPreviewFrame(frame, null);
    }

    @Test
    public void scannedActivationStringActivatesShowsTermsThenEnrollment() throws Exception {
        BCQRReader2 reader = AppFlow.start(BCQRReader2.class, new Intent());
        showToCamera(reader.findViewById(R.id.qr_decoder_view), server.issueActivationString());

        // Activation has already happened while the terms are shown, since the status is ACTIVATED
        // at that point. Only accepting the terms moves on to enrollment.
        TermsFragment terms = AppFlow.awaitTerms(reader);
        assertEquals(AuthenticatorStatus.ACTIVATED, BioSdk.getInstance().getSettings().getAuthenticatorStatus());
        AppFlow.acceptTerms(terms);
        assertEquals(BCSdkEnrollmentActivity.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTermsAlreadyAcceptedTheScanGoesOnToEnrollment() throws Exception {
        // commit() writes synchronously, so the flag is in place before the reader starts. With it
        // set, the scan goes straight to enrollment.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("terms_condition_accept_status", true).commit();
        BCQRReader2 reader = AppFlow.start(BCQRReader2.class, new Intent());
        showToCamera(reader.findViewById(R.id.qr_decoder_view), server.issueActivationString());
        // Activation goes through the server, so the test waits for the started intent instead of
        // reading it at once.
        AppFlow.waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null);
        assertEquals(BCSdkEnrollmentActivity.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badCodeShowsTheErrorDialogWhoseRetryScansAgain() throws Exception {
        BCQRReader2 reader = AppFlow.start(BCQRReader2.class, new Intent());
        QRCodeReaderView camera = reader.findViewById(R.id.qr_decoder_view);
        // The code names an id the server never issued, which must produce error 802 and its
        // message.
        showToCamera(camera, server.activationString("never-issued"));
        AppFlow.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The activation code is not valid.\n[Error: 802]", shadowOf(error).getMessage().toString());

        // The neutral button is the retry. After it, the progress view is gone and a second, valid
        // scan reaches the terms, which shows scanning resumed.
        error.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppFlow.settle();
        assertEquals(View.GONE, reader.findViewById(R.id.scan_progress).getVisibility());
        showToCamera(camera, server.issueActivationString());
        AppFlow.awaitTerms(reader);
    }
}
