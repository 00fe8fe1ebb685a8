/*
 * Drives the recognizer activities under Robolectric and checks how a session ends when the engine
 * will not start. setUp prepares the host before any activity is built: the CPU ABI, granted
 * microphone and camera permissions, one front camera and a synthetic microphone source. tearDown
 * clears the camera and audio state that the shadows keep statically. Each test builds an activity
 * through start with a config in its intent and waits in waitForDialog for the error dialog. It
 * then checks the dialog's message and either the activity's result and broadcast snapshot or the
 * wizard's screen.
 */
package com.veldenia.smma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.veldenia.smma.config.AuthConfig;
import com.veldenia.smma.config.EnrollConfig;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.snapshot.SessionSnapshot;
import com.veldenia.vvutils.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The recognition screens run their session: permissions, camera and microphone (audio fed as
 * the host's AudioRecord gives it), engine start, which the engine refuses (its licence has
 * expired), so each session ends in Error with the error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognizerActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric's device claims armeabi-v7a; the engine libraries here are built for this
        // machine, so the host reports this machine's ABI (the engines' NEON check stays as it is).
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI",
                System.getProperty("os.arch").contains("aarch64") ? "arm64-v8a" : "x86_64");
        // Granted on the shadow application, so permission checks for RECORD_AUDIO and CAMERA
        // report both as held in every test.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers the front camera under id 0. ShadowCamera keeps it in static state, which is
        // why tearDown clears it before the next setUp adds it again.
        ShadowCamera.addCameraInfo(0, front);
        // The microphone hears a 440 Hz tone, 16 kHz 16-bit mono.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes one 16-bit sample per byte pair. The test i + 1 < offset + size stops
                // before an odd trailing byte, which is left untouched. sample is a field, so the
                // wave carries on across calls instead of restarting at zero.
                for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                    // At sample 10 the angle is 2π·440·10/16000 ≈ 1.728 rad, and sin ≈ 0.9877, so
                    // v = (short) 7901.6 = 7901. The cast truncates toward zero, and the amplitude
                    // of 8000 stays well inside the short range.
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
                    // The low byte is written first (little-endian). v >> 8 is an arithmetic
                    // shift, so a negative sample such as -1 gives 0xFF, 0xFF.
                    data[i] = (byte) v;
                    data[i + 1] = (byte) (v >> 8);
                }
                // Reports every requested byte as read, including an odd trailing byte that the
                // loop skipped.
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        ShadowCamera.clearCameraInfo();
    }

    /**
     * Polls for at most 20 s of wall-clock time. Each round idles the main looper and sleeps 10
     * ms, so work that other threads post back can reach the main thread and show a dialog.
     */
    private static AlertDialog waitForDialog() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000;
             ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test with this message if the deadline passes with no dialog. The cast below
        // assumes the dialog is an androidx AlertDialog.
        assertNotNull("the session ended without the error dialog", dialog);
        return (AlertDialog) dialog;
    }

    private String message(Dialog dialog) {
        // Reads the dialog's standard message view. A dialog without android.R.id.message would
        // throw a NullPointerException here.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private <A extends RecognizerActivity<?, ?>> A start(Class<A> activityClass, RecognizerConfig<?> config) {
        Intent intent = new Intent(app, activityClass).putExtra(RecognizerConfig.BUNDLE_KEY, config);
        // setup() takes the activity through create, start, resume and visible, so the session
        // begins before the activity is returned.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    @Test
    public void authenticationEndsAtTheLicenceGateAndReportsErrorOnCancel() throws Exception {
        final List<Intent> results = new ArrayList<>();
        // Registered before the activity starts, so no broadcast with this action is missed. The
        // receiver simply collects every intent it gets.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("com.veldenia.smma.auth"));
        AuthActivity activity = start(AuthActivity.class, new AuthConfig(app));

        AlertDialog dialog = waitForDialog();
        // The expected text is misc_error formatted with the screen's label string.
        assertEquals(app.getString(R.string.misc_error, app.getString(R.string.auth_label)), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work posted by the click, so the finish and the broadcast have happened before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Exactly one broadcast, so the cancel produces a single session snapshot.
        assertEquals(1, results.size());
        SessionSnapshot<?, ?> snapshot = results.get(0).getParcelableExtra(SessionSnapshot.TAG);
        assertEquals(ExitReason.Error, snapshot.getExitReason());
    }

    @Test
    public void wizardEnrollmentEndsAtTheLicenceGateBeforeItsStartButton() throws Exception {
        EnrollWizardActivity activity = start(EnrollWizardActivity.class, new EnrollConfig(app));

        AlertDialog dialog = waitForDialog();

        assertEquals(app.getString(R.string.misc_error, app.getString(R.string.enroll_label)), message(dialog));
        assertEquals(app.getString(R.string.enroll_combo_instructions),
                ((TextView) activity.findViewById(R.id.instructions)).getText().toString());
        // The start button is still invisible, so the error came before the wizard showed it.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.start_btn).getVisibility());
    }
}
