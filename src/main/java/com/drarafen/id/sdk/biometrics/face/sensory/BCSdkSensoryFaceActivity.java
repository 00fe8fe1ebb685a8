/*
 * Runs one face enrollment or verification through the smma EnrollActivity or AuthActivity and
 * turns its result into this SDK's result codes. Enrollment first walks the user through two tip
 * dialogs, then captures. A successful capture becomes final only once the backend accepts the
 * enrollment pack; after that, the templates are backed up and the local enrollment state is
 * updated. Verification goes straight to capture. Each result this class sets goes through
 * finishWithResult, so the score extras are always attached.
 */
package com.drarafen.id.sdk.biometrics.face.sensory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.SdkConstants;
import com.drarafen.id.sdk.api.models.authenticator.EnrollmentPack;
import com.drarafen.id.sdk.authenticator.AuthenticatorData;
import com.drarafen.id.sdk.backend.BackendManager;
import com.drarafen.id.sdk.biometrics.face.sensory.tips.EnrollTip1Fragment;
import com.drarafen.id.sdk.biometrics.face.sensory.tips.EnrollTip2Fragment;
import com.drarafen.id.sdk.biometrics.interfaces.SuccessCallback;
import com.drarafen.id.sdk.modality.ModalityInfoTracker;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.ui.EventBroadcaster;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.drarafen.id.sdk.utils.ConfigCallbacks;
import com.veldenia.smma.activity.AuthActivity;
import com.veldenia.smma.activity.EnrollActivity;
import com.veldenia.smma.config.AuthConfig;
import com.veldenia.smma.config.EnrollConfig;
import com.veldenia.smma.config.RecognizerConfig;

import java.io.File;

/**
 * Face enrollment and verification for the "faceSensoryTS" vendor: the enrollment tips first,
 * then the smma capture screen. Results as the other face screen: RESULT_OK, 20004 (failed
 * verification), 20006 (failed enrollment) or RESULT_CANCELED, with "match_score" and
 * "authentication_quality".
 */
public class BCSdkSensoryFaceActivity extends AppCompatActivity
        implements EnrollTip1Fragment.EnrollTip1Listener, EnrollTip2Fragment.EnrollTip2Listener {

    private static final int CAPTURE_REQUEST = 1;

    private SdkPreferenceManager preferences;
    /**
     * Records the start and end times of enrollment and verification; getEnrollDuration is read
     * for the enrollment pack.
     */
    private ModalityInfoTracker tracker;
    private boolean isEnrollment;
    /**
     * Holds the tip dialog on screen, so that the next tip or the capture can dismiss it.
     */
    private DialogFragment tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_enroll_auth);
        preferences = new SdkPreferenceManager(this, new ConfigCallbacks());
        tracker = new ModalityInfoTracker(this, SdkConstants.SDK_SENSORY_FACE);
        isEnrollment = getIntent().getBooleanExtra(SdkConstants.IS_ENROLL_KEY, false);
        if (isEnrollment) {
            showTip(EnrollTip1Fragment.newInstance(this, null));
        } else {
            startCapture();
        }
    }

    /**
     * Dismisses the current tip before showing the next, so only one is open. Passing null just
     * dismisses, which onStartEnrollment does before capture.
     */
    private void showTip(DialogFragment next) {
        if (tip != null) tip.dismiss();
        tip = next;
        if (tip != null) tip.show(getSupportFragmentManager(), tip.getClass().getSimpleName());
    }

    @Override
    public void onNext() {
        showTip(EnrollTip2Fragment.newInstance(this, null));
    }

    @Override
    public void onBack() {
        showTip(EnrollTip1Fragment.newInstance(this, null));
    }

    @Override
    public void onSkip() {
        // Skipping the tips starts the capture just as finishing them does.
        onStartEnrollment();
    }

    @Override
    public void onStartEnrollment() {
        showTip(null);
        startCapture();
    }

    private void startCapture() {
        Intent intent;
        if (isEnrollment) {
            // The attempt count is raised before each capture, so two failed enrollments followed
            // by a successful one send 3 in the pack. Only an enrollment the backend accepts
            // resets the count.
            preferences.incrementEnrollCount(SdkConstants.FACE);
            tracker.markEnrollStart();
            EnrollConfig config = new EnrollConfig(this);
            // The entity key serves as the user id of the enrolled face.
            config.setUserId(preferences.getEntityKey());
            intent = new Intent(this, EnrollActivity.class);
            intent.putExtra(RecognizerConfig.BUNDLE_KEY, config);
        } else {
            tracker.markVerifyStart();
            intent = new Intent(this, AuthActivity.class);
            intent.putExtra(RecognizerConfig.BUNDLE_KEY, new AuthConfig(this));
        }
        startActivityForResult(intent, CAPTURE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests are ignored.
        if (requestCode != CAPTURE_REQUEST) return;
        if (isEnrollment) {
            tracker.markEnrollEnd();
            // A cancelled capture is reported as cancelled; any other non-OK result counts as a
            // failed enrollment.
            if (resultCode == RESULT_OK) {
                reportEnrollment();
            } else {
                finishWithResult(resultCode == RESULT_CANCELED ? RESULT_CANCELED
                        : SdkConstants.RESULT_FACE_ENROLL_FAIL, SdkConstants.MIN_MATCH_SCORE_VAL);
            }
        } else {
            tracker.markVerifyEnd();
            // In verification, every non-OK result, a cancel included, is a failed verification
            // with the minimum score.
            boolean matched = resultCode == RESULT_OK;
            showResult(matched);
            finishWithResult(matched ? RESULT_OK : SdkConstants.RESULT_FACE_AUTH_FAIL,
                    matched ? SdkConstants.MAX_MATCH_SCORE_VAL : SdkConstants.MIN_MATCH_SCORE_VAL);
        }
    }

    private void reportEnrollment() {
        // The pack holds the attempt count and the enrollment time measured from markEnrollStart.
        // The screen stays open until the backend call returns.
        EnrollmentPack pack = new EnrollmentPack().buildEnrollPack(SdkConstants.FACE,
                SdkConstants.SDK_SENSORY_FACE, preferences.getFaceEnrollCount(),
                tracker.getEnrollDuration().toString());
        new BackendManager(this).updateModalityStatus(SdkConstants.FACE, pack, new SuccessCallback() {
            @Override
            public void onSuccess() {
                // Only after the backend accepts the pack are the templates copied under the app's
                // files directory, the library build stored and the face marked enrolled. The
                // attempt count then returns to "0" and the re-enroll flag is cleared.
                EnrollConfig config = new EnrollConfig(BCSdkSensoryFaceActivity.this);
                SensoryFaceManager.backupTemplates(BCSdkSensoryFaceActivity.this, config,
                        new File(getFilesDir(), SdkConstants.SENSORY_FACE_DIR));
                preferences.setFaceSensorySdkVersion(config.getLibraryBuild());
                AuthenticatorData.init(preferences).setModalityEnrollmentStatus(SdkConstants.FACE, true);
                preferences.setFaceEnrollCount("0");
                preferences.setFaceReEnrollRequired(false);
                finishWithResult(RESULT_OK, SdkConstants.MAX_MATCH_SCORE_VAL);
            }

            @Override
            public void onError(BCSDKError error, String message) {
                // On a backend error the face is not marked enrolled; the error is broadcast and
                // the screen ends as a failed enrollment.
                EventBroadcaster.getInstance().broadcastAuthenticatorError(
                        BCSdkSensoryFaceActivity.this, error.toString(), message);
                finishWithResult(SdkConstants.RESULT_FACE_ENROLL_FAIL, SdkConstants.MIN_MATCH_SCORE_VAL);
            }
        });
    }

    private void showResult(boolean success) {
        // The overlays change only when the caller asked for results to be shown.
        if (!getIntent().getBooleanExtra(SdkConstants.SDK_SHOW_RESULT, false)) return;
        findViewById(R.id.processing_overlay).setVisibility(View.GONE);
        findViewById(R.id.success_fail_overlay).setVisibility(View.VISIBLE);
        findViewById(success ? R.id.sensory_face_success_icon : R.id.sensory_face_fail_icon)
                .setVisibility(View.VISIBLE);
    }

    private void finishWithResult(int resultCode, double matchScore) {
        Intent data = new Intent();
        data.putExtra(SdkConstants.SDK_MATCH_SCORE_KEY, matchScore);
        // Authentication quality carries the same score as text.
        data.putExtra(SdkConstants.SDK_AUTHENTICATION_QUALITY, String.valueOf(matchScore));
        setResult(resultCode, data);
        finish();
    }
}
