/*
 * Runs a full-screen voice capture screen for enrollment or verification, chosen by the
 * "is_enrollment" intent extra, and returns the outcome through setResult with "match_score" and
 * "error" extras. onCreate records the attempt in a ModalityInfoTracker and arms a timeout of 90 s
 * for enrollment or 45 s for verification. It then shows two tip dialogs or asks for the
 * microphone permission directly; a grant builds a VoiceSensoryEnroller or
 * SensoryVoiceAuthenticator with this activity as its VoiceEventListener. Those recognizers push
 * volume, prompts, progress and the final result back, and most UI changes are wrapped in
 * runOnUiThread. The finishing flag lets the first result, timeout or confirmed cancel win, and
 * later calls to finishWithResult return early.
 */
package com.drarafen.id.sdk.biometrics.voice.sensory;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.SdkConstants;
import com.drarafen.id.sdk.authentication.VerificationStore;
import com.drarafen.id.sdk.backend.BackendManager;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.biometrics.voice.sensory.tips.VoiceTip1Fragment;
import com.drarafen.id.sdk.biometrics.voice.sensory.tips.VoiceTip2Fragment;
import com.drarafen.id.sdk.config.BCIDBiometricModality;
import com.drarafen.id.sdk.log.Logger2;
import com.drarafen.id.sdk.modality.AuthenticationController;
import com.drarafen.id.sdk.modality.ModalityInfoTracker;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.drarafen.id.sdk.utils.ConfigCallbacks;
import com.drarafen.id.sdk.utils.ErrorMessages;
import com.drarafen.id.sdk.utils.PermissionRequest;
import com.drarafen.id.sdk.utils.PermissionRequest.PermissionCallback;
import com.drarafen.id.sdk.utils.PermissionRequest.PermissionRequester;
import com.veldenia.tssv.TssvBaseRecognizer;

public class BCSdkSensoryVoiceActivity extends AppCompatActivity implements VoiceEventListener {

    /**
     * This view field and the view, color and string fields below it are assigned by
     * BCSdkSensoryVoiceActivity_ViewBinding during ButterKnife.bind in onCreate, so they are unset
     * before that call.
     */
    TextView mEnrollDigitsView;

    RecordingVolumeAnimation mVolumeAnimationView;

    ImageView mSuccessIcon;

    View mResultScreen;

    View mResultSuccessIcon;

    /**
     * showPhrase stores its choice here, and its 500 ms delayed runnable reads it back, so that
     * runnable shows the most recent choice.
     */
    String currentInstruction = "";

    TextView mTopInstructions;

    TextView mBottomInstructions;

    View mResultFailIcon;

    TextView mResultFailMessage;

    TextView mAgainTextView;

    ProgressBar mEnrollProgressBar;

    String mStringListeningVoice;

    String mStringSayName;

    String mStringSayNumber;

    int mGreen;

    int mBlack;

    /**
     * Holds a ModalityInfoTracker that counts enroll, verification and failed-attempt events for
     * the "voiceSensoryTSSV" modality.
     */
    private AuthenticationController session;


    private VoiceSensoryEnroller enroller;
    /**
     * Set to true once a result has been set or a cancel has been confirmed; finishWithResult
     * checks it so only the first outcome is reported.
     */
    private boolean finishing;
    /**
     * Read once from the intent; every branch below uses it to pick the enroller or the
     * authenticator.
     */
    private boolean enrollment;
    /**
     * Profile name wrapped in single quotes; for profile name abc it is "'abc'".
     */
    private String phrase;
    private boolean showResult;
    private VoiceTip1Fragment explanationDialog;
    private VoiceTip2Fragment promptDialog;
    private SensoryVoiceAuthenticator authenticator;
    BackendManager voiceHelper;
    SdkPreferenceManager voiceConfig;

    private void applyStatusBarColor() {
        String colorHex = voiceConfig.getSuggestedPrimaryColor();
        if (colorHex == null || colorHex.isEmpty()) {
            Log.d("BCSdkSensoryVoiceA..", "Cannot apply suggested primary color: Color Unavailable");
        } else {
            getWindow().setStatusBarColor(Color.parseColor(colorHex));

        }
    }

    /**
     * Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window
     * paint the status bar with the color set by setStatusBarColor.
     */
    private void configureStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
    }

    /**
     * The recognizer is started only from onGranted, so capture cannot begin before RECORD_AUDIO
     * is granted; the result reaches this callback through onRequestPermissionsResult.
     */
    private void requestAudioPermission() {
        // Request audio permission for recording
        PermissionRequester.create(this, Manifest.permission.RECORD_AUDIO,
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Audio permission has been granted, start the recognizer
                        startRecognizer();
                    }

                    @Override
                    public void onDenied() {
                    }
                }, R.string.sdk_audio_record_permission_explanation,
                R.string.sdk_audio_record_permission_fail_message)
                .build();
    }

    /**
     * Entry point used by the tip dialogs once the user skips or finishes them.
     */
    private void retryAudioPermission() {
        requestAudioPermission();
    }

    /**
     * Posted from onCreate and not removed later; because it goes through finishWithResult, it has
     * no effect once a result or cancel has set finishing. Both outcomes report a match score of
     * 0.0.
     */
    private void onTimeout() {
        if (enrollment) {
            Log.d("BCSdkSensoryVoiceA..", "Sensory Voice Enrollment Timed Out");
            finishWithResult(SdkConstants.RESULT_VOICE_ENROLL_FAIL, 0.0, BCSDKError.ENROLL_TIME_OUT);
        } else {
            Log.d("BCSdkSensoryVoiceA..", "Sensory Voice Verification Timed Out");
            finishWithResult(SdkConstants.RESULT_VOICE_AUTH_FAIL, 0.0, BCSDKError.VERIFICATION_FAIL);
        }
    }

    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Confirming with the neutral button releases a verification authenticator, returns
     * RESULT_CANCELED and sets finishing so a pending timeout or late result is ignored. The
     * negative button only dismisses the dialog, so capture keeps running.
     */
    private void showCancelDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        if (enrollment) {
            dialog.setTitle(getString(R.string.sdk_cancel_enrollment));
            dialog.setMessage(getString(R.string.sdk_cancel_enrollment_reset_progress));
        } else {
            dialog.setTitle(getString(R.string.sdk_cancel_authentication));
            dialog.setMessage(getString(R.string.sdk_cancel_authentication_alert_dialog_message));
        }

        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.sdk_alert_dialog_okay),
                (dialogInterface, i) -> {
                    if (!enrollment && authenticator != null)
                        runOnUiThread(() -> {
                            authenticator.release();
                        });
                    setResult(RESULT_CANCELED);
                    finishing = true;
                    finish();
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.sdk_alert_dialog_cancel),
                (dialogInterface, i) -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Tip 1 leads either to Tip 2 (next) or straight to the permission request (skip).
     */
    private void showExplanationDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        explanationDialog = VoiceTip1Fragment.newInstance(new VoiceTip1Fragment.Tip1Listener() {
            @Override
            public void onNext() {
                showPromptDialog();
            }

            @Override
            public void onSkip() {
                explanationDialog.dismiss();
                retryAudioPermission();
            }
        }, VoiceTip1Fragment.class.getSimpleName());

        explanationDialog.show(fragmentManager, VoiceTip1Fragment.class.getSimpleName());
    }

    /**
     * Tip 2 is reachable only from Tip 1's onNext, so explanationDialog is already set when
     * onStart2 dismisses it. Back closes only Tip 2 and returns to Tip 1.
     */
    private void showPromptDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        promptDialog = VoiceTip2Fragment.newInstance(new VoiceTip2Fragment.Tip2Listener() {
            @Override
            public void onBack() {
                promptDialog.dismiss();
            }

            @Override
            public void onStart2() {
                explanationDialog.dismiss();
                promptDialog.dismiss();
                retryAudioPermission();
            }
        }, VoiceTip2Fragment.class.getSimpleName());
        promptDialog.show(fragmentManager, VoiceTip2Fragment.class.getSimpleName());
    }

    /**
     * Enrollment does not start while TssvBaseRecognizer.isLicenseExpired() returns true. Verification always
     * builds a new authenticator, and init must run before prepare.
     */
    private void startRecognizer() {
        // If the license check fails during enrollment, nothing starts, and only the 90 s timeout
        // ends the screen with ENROLL_TIME_OUT.
        if (enrollment) {
            if (!TssvBaseRecognizer.isLicenseExpired()) {
                enroller = new VoiceSensoryEnroller(this, voiceConfig, voiceHelper);
                enroller.setListener(this);
                enroller.startCapture(this);
                enroller.prepareEnrollment(this);
            }
        } else {
            authenticator = new SensoryVoiceAuthenticator(this, voiceConfig);
            authenticator.setListener(this);
            authenticator.init(this);
            authenticator.prepare(this);
        }
    }

    /**
     * Runs from onStop, so leaving the screen ends capture. Enrollment stops capture before
     * finishing the enrollment; verification releases the capture and then stops the engine.
     */
    private void stopRecognizer() {
        if (enrollment) {
            if (enroller != null) {
                enroller.stopCapture();
                enroller.finishEnrollment();
            }
        } else {
            if (authenticator != null) {
                authenticator.release();
                authenticator.cancel();
            }
        }
    }

    @Override
    public void clearEnrollDigits() {
        runOnUiThread(() -> mEnrollDigitsView.setText(""));
    }

    /**
     * Replaces the default back behavior, so back alone never closes the screen; the user must
     * confirm in the cancel dialog.
     */
    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensory_voice);
        // Binding must come before any view field is touched, for example mEnrollProgressBar a few
        // lines below.
        ButterKnife.bind(this);

        Logger2.getInstance();

        session = new ModalityInfoTracker(this, "voiceSensoryTSSV");
        voiceConfig = new SdkPreferenceManager(this, new ConfigCallbacks());

        voiceHelper = new BackendManager(this);
        // Set to full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideActionBar();

        // A missing extra means verification.
        enrollment = getIntent().getBooleanExtra("is_enrollment", false);
        if (enrollment) {
            session.incrementEnrollCount();
            mEnrollProgressBar.setVisibility(View.VISIBLE);
        } else {
            session.incrementVerificationCount();
            session.markVerifyStart();
            mEnrollProgressBar.setVisibility(View.GONE);
        }
        // When "show_result" is absent, the result overlay is shown.
        showResult = getIntent().getExtras().getBoolean("show_result", true);

        // Set status bar color
        applyStatusBarColor();
        configureStatusBar();

        // Set phrase
        mEnrollDigitsView.setPaintFlags(mEnrollDigitsView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        phrase = "'" + voiceConfig.getProfileName() + "'";
        mEnrollDigitsView.setText(phrase);
        mResultFailIcon.setVisibility(View.GONE);
        mSuccessIcon.setVisibility(View.GONE);

        // The Handler is created on the main thread, so onTimeout runs there, 90000 ms (90 s)
        // after start for enrollment or 45000 ms (45 s) for verification.
        new Handler().postDelayed(() -> {
            onTimeout();
        }, (enrollment) ? 90000L : 45000L);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The engine is initialized here, before startRecognizer can run, because that method is
        // reached only after the dialogs or the permission grant below.
        com.veldenia.tssv.TssvFactory.initialize(this);
        // Enrollment shows the tips first; verification asks for the permission at once.
        if (enrollment)
            showExplanationDialog();
        else
            requestAudioPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.handleResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        stopRecognizer();
        super.onStop();
    }

    @Override
    public void showListening() {
        runOnUiThread(() -> {
            mVolumeAnimationView.setVisibility(View.VISIBLE);
            mSuccessIcon.setVisibility(View.GONE);
            mEnrollDigitsView.setTextColor(mBlack);
            mEnrollDigitsView.setText(mStringListeningVoice);
        });
    }

    /**
     * Progress only moves forward: with the bar at 40, a call with 30 is ignored and a call with
     * 55 sets 55.
     */
    @Override
    public void updateProgress(int progress) {
        if (progress > mEnrollProgressBar.getProgress())
            mEnrollProgressBar.setProgress(progress);
    }

    /**
     * The prompt counts as the name only if it equals phrase, quotes included, ignoring case. With
     * phrase "'abc'", the prompt "'ABC'" selects the say-name text and "abc" selects the
     * say-number text.
     */
    @Override
    public void showPhrase(String newPhrase) {
        runOnUiThread(() -> {
            if (newPhrase.equalsIgnoreCase(phrase))
                currentInstruction = mStringSayName;
            else
                currentInstruction = mStringSayNumber;

            Handler handler = new Handler();
            // The three texts are blanked first and refilled 500 ms later, which leaves a short
            // visible gap between prompts.
            mEnrollDigitsView.setText("");
            mBottomInstructions.setText("");
            mTopInstructions.setText("");

            handler.postDelayed(() -> {
                mTopInstructions.setText(currentInstruction);
                mEnrollDigitsView.setText(newPhrase);
                mBottomInstructions.setText(mStringListeningVoice);
            }, 500);
        });
    }

    /**
     * Integer division scales the level before it reaches the view; for example, 57 becomes 5, and
     * setVolume turns that into an amplitude of 0.25.
     */
    @Override
    public void updateVolume(int level) {
        mVolumeAnimationView.setVolume(level / 10, true);
    }

    /**
     * error must be non-null, because it is converted with toString below; every caller in this
     * code passes a BCSDKError constant.
     */
    @Override
    public void finishWithResult(int resultCode, double matchScore, BCSDKError error) {
        if (finishing)
            return;

        // A success resets both counters. A failed verification increments the attempt count for
        // the pending id from VerificationStore, while a failed enrollment leaves the counts
        // unchanged.
        if (resultCode == RESULT_OK) {
            session.resetEnrollCount();
            session.resetVerificationCount();
        } else {
            if (!enrollment) {
                session.incrementAttemptCount(VerificationStore.getInstance().getPendingId());
            }
        }

        Intent intent = new Intent();
        intent.putExtra("match_score", matchScore);
        intent.putExtra("error", error.toString());
        setResult(resultCode, intent);

        // The flag is set before the UI work, so callbacks arriving during the 1 s display delay
        // are ignored.
        finishing = true;
        // Without a result screen the activity finishes at once.
        if (!showResult) {
            finish();
            return;
        }

        // Configure result screen
        runOnUiThread(() -> {
            mResultScreen.setVisibility(View.VISIBLE);
            String errorText = "";
            if (resultCode == RESULT_OK) {
                mResultSuccessIcon.setVisibility(View.VISIBLE);
                mResultFailIcon.setVisibility(View.GONE);
            } else {
                mResultFailIcon.setVisibility(View.VISIBLE);
                mResultSuccessIcon.setVisibility(View.GONE);
                mResultFailMessage.setVisibility(View.VISIBLE);
                if (enrollment) {
                    errorText = ErrorMessages.getInstance(this).getEnrollErrorMessage(BCIDBiometricModality.BCIDBiometricModalityVoice, error);
                } else {
                    errorText = ErrorMessages.getInstance(this).getErrorMessage(BCIDBiometricModality.BCIDBiometricModalityVoice, error);
                }
                mResultFailMessage.setText(errorText);
            }

            // Wait a short while before completing the activity to display any final messages
            new Handler().postDelayed(
                    () -> {
                        // The authenticator is released only after the 1 s delay, right before
                        // finish, so the result overlay stays up until then.
                        if (!enrollment && authenticator != null) {
                            authenticator.release();
                        }
                        finish();
                    }, 1000);
        });
    }

    @Override
    public void setAgainVisible(boolean visible) {
        runOnUiThread(() -> {
            if (visible)
                mAgainTextView.setVisibility(View.VISIBLE);
            else
                mAgainTextView.setVisibility(View.GONE);
        });
    }
}
