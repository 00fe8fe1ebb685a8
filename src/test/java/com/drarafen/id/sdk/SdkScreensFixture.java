package com.drarafen.id.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.drarafen.id.sdk.authenticator.AuthenticatorData;
import com.drarafen.id.sdk.interfaces.ActivationResponse;
import com.drarafen.id.sdk.interfaces.SyncServerDataResponse;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.utils.AuthenticatorStatus;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.drarafen.id.sdk.utils.ConfigCallbacks;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.keystore.AndroidKeyStoreStandIn;
import standin.server.StandInServer;

/**
 * Test fixture for the SDK screens: a stand-in server and an SDK initialized and activated
 * against it, as the app does at start.
 */
public final class SdkScreensFixture {

    public final StandInServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    /** The app's screen the SDK is started from (the app passes its activity). */
    public final Activity host;

    public SdkScreensFixture() throws Exception {
        // Installed before the first SDK call, as in BioSdkTest.
        AndroidKeyStoreStandIn.install();
        // the device's sounds, as the trust data reads them
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // Every data source gets an empty MediaInfo. Without this, Robolectric's media player
        // rejects sources it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        server = new StandInServer().start();
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        // 20 s overall. The sleep lets the network threads post their replies, and an interrupt is
        // rethrown unchecked because waitFor declares no checked exceptions.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more pass after the condition holds, so that work posted alongside the result also
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Initializes the SDK, activates it with a new code and syncs the modality settings. */
    public SdkScreensFixture activate() {
        Bundle licenses = new Bundle();
        licenses.putString(SdkConstants.ZALDEDOR_LICENCE_KEY, "");
        Bundle thresholds = new Bundle();
        // Two failed attempts end a request; AuthenticationActivityTest counts on exactly two.
        thresholds.putInt(SdkConstants.FAIL_ATTEMPT_THRESHOLD, 2);
        BioSdk.getInstance().initialize(host, R.xml.network_security_config, licenses, thresholds, false);
        assertEquals(BCSDKError.NO_ERROR, activate(server.issueActivationString()));
        // The sync that pulls down modality settings and surveys; tests that add surveys must do
        // so before activate.
        assertEquals(BCSDKError.NO_ERROR, sync(app));
        return this;
    }

    /** Activates the initialized SDK with the activation string; the error it ends with. */
    public static BCSDKError activate(String activationString) {
        Outcome outcome = new Outcome();
        BioSdk.getInstance().activate(activationString, "test-device", outcome);
        return outcome.await();
    }

    /** Syncs the server data into the SDK; the error it ends with. */
    public static BCSDKError sync(Context context) {
        Outcome outcome = new Outcome();
        BioSdk.getInstance().syncServerData(context, outcome);
        return outcome.await();
    }

    /** The outcome of an activation or a sync, once its callback has come. */
    private static final class Outcome implements ActivationResponse, SyncServerDataResponse {
        private final AtomicReference<BCSDKError> error = new AtomicReference<>();

        @Override
        public void onSuccess() {
            error.set(BCSDKError.NO_ERROR);
        }

        @Override
        public void onError(BCSDKError e) {
            error.set(e);
        }

        BCSDKError await() {
            waitFor(() -> error.get() != null);
            return error.get();
        }
    }

    /** A device with a fingerprint sensor and one finger set up on it. */
    public ShadowFingerprintManager fingerprintSensor() {
        ShadowFingerprintManager fingerprints =
                Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        return fingerprints;
    }

    /** Fingerprint enrolled (as the enrollment screen leaves it) and the authenticator enrolled. */
    public void fingerprintEnrolled() {
        // The enrollment state is written straight through the preference manager instead of going
        // through the enrollment screen.
        SdkPreferenceManager preferences = new SdkPreferenceManager(app, new ConfigCallbacks());
        AuthenticatorData.init(preferences).setModalityEnrollmentStatus("fingerprint", true);
        preferences.setAuthenticatorStatus(AuthenticatorStatus.ENROLLED);
        // Granted up front so that screens checking these permissions go on without prompting.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A tap: the click, then the main looper (the screens' click handlers debounce through it). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one started, created and resumed. */
    public static <T extends Activity> T startedBy(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so repeated calls step through
        // the started activities in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished activity's result back to the activity that started it for a result. */
    public static void returnResult(Activity from, Activity finished) {
        // The intent the finished activity was started with is passed back, which is how
        // Robolectric finds the request code to deliver the result under.
        shadowOf(from).receiveResult(finished.getIntent(),
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    public void stop() {
        server.stop();
    }
}
