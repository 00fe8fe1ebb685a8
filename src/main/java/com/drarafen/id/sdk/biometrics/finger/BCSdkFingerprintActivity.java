/*
 * Verifies or enrolls the fingerprint modality with the platform FingerprintManager and no crypto
 * object, so any finger the device itself accepts counts. The screen ends on the first callback,
 * whether acceptance, rejection or error, and finishWithResult turns each into a result code with
 * a match score. For enrollment, an accepted finger becomes final only once the backend accepts
 * the enrollment pack; the local enrollment flag and attempt count change only then. The
 * cancellation signal is shared by the callbacks, back press and onDestroy.
 */
package com.drarafen.id.sdk.biometrics.finger;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.SdkConstants;
import com.drarafen.id.sdk.api.models.authenticator.EnrollmentPack;
import com.drarafen.id.sdk.authenticator.AuthenticatorData;
import com.drarafen.id.sdk.backend.BackendManager;
import com.drarafen.id.sdk.biometrics.interfaces.SuccessCallback;
import com.drarafen.id.sdk.modality.ModalityInfoTracker;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.ui.EventBroadcaster;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.drarafen.id.sdk.utils.BiometricUtils;
import com.drarafen.id.sdk.utils.ConfigCallbacks;

/**
 * Fingerprint capture on the device's own fingerprint sensor. With type "enroll" an accepted
 * finger enrolls the fingerprint modality and reports it to the backend; otherwise an accepted
 * finger verifies the user. Results: RESULT_OK, RESULT_CANCELED, or 20007 (verification) /
 * 20009 (enrollment) on a rejected finger, with the "match_score" extra.
 */
public class BCSdkFingerprintActivity extends AppCompatActivity {

    private SdkPreferenceManager preferences;
    private ModalityInfoTracker tracker;
    /**
     * A new signal is made for each listen. It stays null until startListening runs, which
     * onCreate skips when the hardware or enrolled fingers are missing.
     */
    private CancellationSignal cancellationSignal;
    private boolean isEnrollment;
    private boolean showResult;
    TextView mMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);
        mMessageView = findViewById(R.id.fingerprint_message);

        preferences = new SdkPreferenceManager(this, new ConfigCallbacks());
        tracker = new ModalityInfoTracker(this, SdkConstants.SDK_FINGERPRINT);
        // Only the exact type "enroll" selects enrollment; any other type, or none, verifies.
        isEnrollment = SdkConstants.ENROLL.equals(getIntent().getStringExtra(SdkConstants.TYPE_KEY));
        showResult = getIntent().getBooleanExtra(SdkConstants.SDK_SHOW_RESULT, false);

        if (isEnrollment) {
            // The attempt is counted and timing started before the hardware check, so an attempt
            // that ends for missing hardware is counted too.
            preferences.incrementEnrollCount(SdkConstants.FINGER);
            tracker.markEnrollStart();
        } else {
            tracker.markVerifyStart();
        }

        BiometricUtils biometricUtils = new BiometricUtils(preferences);
        // Without a sensor, or without any finger enrolled on the device, the screen ends at once
        // with the failure code for its mode.
        if (!biometricUtils.hasFingerprintHardware(this) || !biometricUtils.hasEnrolledFingerprints2(this)) {
            finishWithResult(failCode(), SdkConstants.MIN_MATCH_SCORE_VAL);
            return;
        }
        startListening();
    }

    private int failCode() {
        return isEnrollment ? SdkConstants.RESULT_FINGER_ENROLL_FAIL : SdkConstants.RESULT_FINGER_AUTH_FAIL;
    }

    @SuppressWarnings("deprecation")
    private void startListening() {
        FingerprintManager fingerprintManager =
                (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        cancellationSignal = new CancellationSignal();
        // A null handler delivers the callbacks on the main thread, so they can touch the views
        // directly.
        fingerprintManager.authenticate(null, cancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        onFingerAccepted();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // One rejected finger ends the attempt with the failure code; listening is
                        // cancelled first.
                        mMessageView.setText(R.string.sdk_fingerprint_not_recognized);
                        stopListening();
                        finishWithResult(failCode(), SdkConstants.MIN_MATCH_SCORE_VAL);
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // Cancelling through the signal raises an error callback after finish has
                        // been called; this check drops it, so the result already set is kept.
                        if (isFinishing()) return;
                        // Both system and user cancellation map to RESULT_CANCELED; other errors
                        // give the failure code.
                        boolean cancelled = errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED
                                || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED;
                        finishWithResult(cancelled ? RESULT_CANCELED : failCode(),
                                SdkConstants.MIN_MATCH_SCORE_VAL);
                    }
                }, null);
    }

    private void stopListening() {
        // Repeated calls, and calls made before listening started, do nothing.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
    }

    private void onFingerAccepted() {
        // Verification ends here with the maximum score, while enrollment waits for the backend.
        if (!isEnrollment) {
            tracker.markVerifyEnd();
            finishWithResult(RESULT_OK, SdkConstants.MAX_MATCH_SCORE_VAL);
            return;
        }
        tracker.markEnrollEnd();
        EnrollmentPack pack = new EnrollmentPack().buildEnrollPack(SdkConstants.FINGER,
                SdkConstants.SDK_FINGERPRINT, preferences.getFingerEnrollCount(),
                tracker.getEnrollDuration().toString());
        // On success the finger is marked enrolled and the attempt count goes back to "0". On
        // error the error is broadcast and the enrollment is reported as failed, leaving the
        // enrollment flag unchanged.
        new BackendManager(this).updateModalityStatus(SdkConstants.FINGER, pack, new SuccessCallback() {
            @Override
            public void onSuccess() {
                AuthenticatorData.init(preferences).setModalityEnrollmentStatus(SdkConstants.FINGER, true);
                preferences.setFingerEnrollCount("0");
                finishWithResult(RESULT_OK, SdkConstants.MAX_MATCH_SCORE_VAL);
            }

            @Override
            public void onError(BCSDKError error, String message) {
                EventBroadcaster.getInstance().broadcastAuthenticatorError(
                        BCSdkFingerprintActivity.this, error.toString(), message);
                finishWithResult(SdkConstants.RESULT_FINGER_ENROLL_FAIL, SdkConstants.MIN_MATCH_SCORE_VAL);
            }
        });
    }

    private void finishWithResult(int resultCode, double matchScore) {
        // The success text is set only when the show-result extra is present.
        if (showResult && resultCode == RESULT_OK) {
            mMessageView.setText(R.string.sdk_auth_success);
        }
        Intent data = new Intent();
        data.putExtra(SdkConstants.SDK_MATCH_SCORE_KEY, matchScore);
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back cancels the sensor and reports a cancel with the minimum score.
        stopListening();
        finishWithResult(RESULT_CANCELED, SdkConstants.MIN_MATCH_SCORE_VAL);
    }

    @Override
    protected void onDestroy() {
        // Releases the sensor whenever the screen is destroyed.
        stopListening();
        super.onDestroy();
    }
}
