/*
 * Runs the guided enrollment as the view half of BCSdkEnrollmentPresenter: the presenter calls the
 * show, start and set methods, and this activity reports user actions and capture results back to
 * it. A capture starts BioSdk.enrollUser under a fixed request code and remembers which modality
 * it started. The result comes back in onActivityResult. Success marks that modality, publishes
 * progress, broadcasts the enrolled count and asks the presenter to advance. Failure shows the
 * retry icon and, unless the user cancelled, broadcasts a failure for the started modality.
 */
package com.drarafen.id.sdk.enroll;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.authenticator.AuthenticatorData;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.ui.EventBroadcaster;
import com.drarafen.id.sdk.utils.ConfigCallbacks;

/**
 * Guided first enrollment: shows one modality at a time, starts its capture screen, and moves on
 * as {@link BCSdkEnrollmentPresenter} decides. Each capture screen reports its enrollment to the
 * backend itself; this screen only follows the results.
 */
public class BCSdkEnrollmentActivity extends AppCompatActivity implements EnrollmentView {

    /**
     * Request code for every capture started here; onActivityResult ignores results carrying any
     * other code.
     */
    private static final int ENROLL_REQUEST = 743;

    private BCSdkEnrollmentPresenter presenter;
    private SdkPreferenceManager preferences;
    /** Modality names, as the capture screens call them: the page shown, the capture started. */
    private String shownModality;
    /**
     * Kept in the saved instance state because the activity may be recreated while the capture
     * screen is in front, and the result alone does not say which modality it was. shownModality
     * is not saved.
     */
    private String startedModality;

    Button mEnrollButton;
    Button mEnrollIncompleteOkButton;
    Button mEnrollCompleteDoneButton;
    Button mSkipButton;
    Button mReportIssueButton;
    TextView mDescriptionTextView;
    TextView mBiometricModalityName;
    TextView mEnrollHeader;
    ImageView mBiometricModalityIcon;
    ImageView mBiometricOtherIcon;
    View mEnrolledVoiceView;
    View mEnrolledFaceView;
    View mEnrolledEyeView;
    View mEnrolledFingerView;
    View mEnrolledModalitiesPanel;

    Drawable mVoiceIcon;
    Drawable mFaceIcon;
    Drawable mFingerIcon;
    Drawable mEyeIcon;
    Drawable mExclamatoryIcon;
    Drawable mSuccessIcon;
    Drawable mRetryIcon;
    Drawable mOvalPrimaryColorBg;
    Drawable mOvalGrayBg;

    String mVoiceDescriptionString;
    String mFaceDescriptionString;
    String mEyeDescriptionString;
    String mFingerDescriptionString;
    String mVoiceString;
    String mFaceString;
    String mEyeString;
    String mFingerString;
    String mEnrollmentIncompleteString;
    String mEnrollmentIncompleteStringForLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_enrollment);
        ButterKnife.bind(this);
        // The same preference manager goes to the presenter and is read again by
        // AuthenticatorData.init when a capture succeeds.
        preferences = new SdkPreferenceManager(this, new ConfigCallbacks());
        presenter = new BCSdkEnrollmentPresenter(this, preferences);
        // The presenter may call back into the view from here, so the layout and the bound views
        // must already be set up. A restored startedModality is read only after this call.
        presenter.refreshEnrollmentStatus();
        if (savedInstanceState != null) {
            startedModality = savedInstanceState.getString("startedModality");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("startedModality", startedModality);
    }

    /**
     * Each info page resets the button row to enroll and skip, hiding the two closing buttons. It
     * also records the page's modality for onReportIssue.
     */
    private void showInfo(String modality, Drawable icon, String name, String description) {
        shownModality = modality;
        mBiometricModalityIcon.setImageDrawable(icon);
        mBiometricModalityName.setText(name);
        mDescriptionTextView.setText(description);
        mEnrollButton.setVisibility(View.VISIBLE);
        mSkipButton.setVisibility(View.VISIBLE);
        mEnrollIncompleteOkButton.setVisibility(View.GONE);
        mEnrollCompleteDoneButton.setVisibility(View.GONE);
    }

    @Override
    public void showVoiceInfo() {
        showInfo("voice", mVoiceIcon, mVoiceString, mVoiceDescriptionString);
    }

    @Override
    public void showFaceInfo() {
        showInfo("face", mFaceIcon, mFaceString, mFaceDescriptionString);
    }

    @Override
    public void showFingerInfo() {
        showInfo("fingerprint", mFingerIcon, mFingerString, mFingerDescriptionString);
    }

    /**
     * startedModality is set before the launch because the result carries only the request code.
     * The modality string, such as "fingerprint", is passed to enrollUser unchanged.
     */
    private void startCapture(String modality) {
        startedModality = modality;
        BioSdk.getInstance().enrollUser(this, ENROLL_REQUEST, modality);
    }

    @Override
    public void startVoiceCapture() {
        startCapture("voice");
    }

    @Override
    public void startFaceCapture() {
        startCapture("face");
    }

    @Override
    public void startFingerCapture() {
        startCapture("fingerprint");
    }

    /**
     * true: enrolled as the server knows it; false: marked in the saved local progress only.
     */
    private void markEnrolled(View view, boolean enrolled) {
        view.setVisibility(View.VISIBLE);
        // The primary-colour oval marks an enrollment the server knows; the grey oval marks one
        // that exists only in saved local progress.
        view.setBackground(enrolled ? mOvalPrimaryColorBg : mOvalGrayBg);
        // The panel of enrolled modalities becomes visible as soon as any one modality is marked.
        mEnrolledModalitiesPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void setFaceEnrolled(boolean enrolled) {
        markEnrolled(mEnrolledFaceView, enrolled);
    }

    @Override
    public void setVoiceEnrolled(boolean enrolled) {
        markEnrolled(mEnrolledVoiceView, enrolled);
    }

    @Override
    public void setFingerprintEnrolled(boolean enrolled) {
        markEnrolled(mEnrolledFingerView, enrolled);
    }

    /**
     * Leaves only the done button on screen; pressing it returns RESULT_OK to the caller.
     */
    @Override
    public void onEnrollmentComplete() {
        mBiometricOtherIcon.setImageDrawable(mSuccessIcon);
        mBiometricOtherIcon.setVisibility(View.VISIBLE);
        mDescriptionTextView.setText(R.string.sdk_enroll_complete);
        mEnrollButton.setVisibility(View.GONE);
        mSkipButton.setVisibility(View.GONE);
        mEnrollIncompleteOkButton.setVisibility(View.GONE);
        mEnrollCompleteDoneButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the incomplete message with the OK button. Pressing OK leads to onNextOKClick, which
     * asks the presenter to advance.
     */
    @Override
    public void onEnrollmentIncomplete() {
        mBiometricOtherIcon.setImageDrawable(mExclamatoryIcon);
        mBiometricOtherIcon.setVisibility(View.VISIBLE);
        mDescriptionTextView.setText(mEnrollmentIncompleteString);
        mEnrollButton.setVisibility(View.GONE);
        mSkipButton.setVisibility(View.GONE);
        mEnrollIncompleteOkButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes belong to the superclass or other callers and are left
        // alone.
        if (requestCode != ENROLL_REQUEST) return;
        if (resultCode == RESULT_OK) {
            // Hides a retry icon left over from an earlier failed attempt at this modality.
            mBiometricOtherIcon.setVisibility(View.GONE);
            // The order matters: the modality is marked first, then progress is published and the
            // enrolled count is broadcast, and only then does the presenter move on to the next
            // modality.
            markModalityEnrolled();
            presenter.publishProgress();
            EventBroadcaster.getInstance().broadcastEnrollCount(this,
                    AuthenticatorData.init(preferences).getNumberOfEnrolledBiometrics());
            presenter.advanceModality();
        } else {
            // On failure the page stays on the same modality, so the enroll button retries that
            // capture.
            mBiometricOtherIcon.setImageDrawable(mRetryIcon);
            mBiometricOtherIcon.setVisibility(View.VISIBLE);
            // a capture the user left is no failure to report
            if (resultCode != RESULT_CANCELED) {
                EventBroadcaster.getInstance().broadcastModalityEnrollFail(this, startedModality);
            }
        }
    }

    private void markModalityEnrolled() {
        // Only the three names that startCapture uses are matched; any other value marks nothing.
        // For example, "face" marks FACE in the presenter and turns the face dot to the primary
        // colour.
        switch (startedModality) {
            case "face":
                presenter.markModalityEnrolled(BCSdkEnrollmentPresenter.Biometrics.FACE);
                setFaceEnrolled(true);
                break;
            case "voice":
                presenter.markModalityEnrolled(BCSdkEnrollmentPresenter.Biometrics.VOICE);
                setVoiceEnrolled(true);
                break;
            case "fingerprint":
                presenter.markModalityEnrolled(BCSdkEnrollmentPresenter.Biometrics.FINGER);
                setFingerprintEnrolled(true);
                break;
        }
    }

    /**
     * The enroll button starts the capture of whichever modality the presenter currently holds.
     */
    public void onNextButtonClick() {
        presenter.startCurrentModality();
    }

    /**
     * The OK button after an incomplete result clears the status icon before the presenter moves
     * on.
     */
    public void onNextOKClick() {
        mBiometricOtherIcon.setVisibility(View.GONE);
        presenter.advanceModality();
    }

    public void onDoneClick() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Skipping advances without a capture, so nothing is marked for the skipped modality.
     */
    public void onSkipButtonClick() {
        presenter.advanceModality();
    }

    /** The host app answers a reported enrollment problem by sending its logs. */
    public void onReportIssue() {
        // Reports the page on screen (shownModality), which need not be the modality last started.
        EventBroadcaster.getInstance().broadcastModalityEnrollFail(this, shownModality);
    }

    @Override
    public void onBackPressed() {
        // The broadcast is sent before super, which finishes the activity, so the host hears it
        // while this activity is still alive.
        EventBroadcaster.getInstance().broadcastSetupBack(this);
        super.onBackPressed();
    }
}
