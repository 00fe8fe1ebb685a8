package com.drarafen.id.sdk.ui.enrollManagement;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.authentication.AuthenticationActivity;
import com.drarafen.id.sdk.authenticator.AuthenticatorData;
import com.drarafen.id.sdk.config.BCSdkConfigureUIManager;
import com.drarafen.id.sdk.log.Logger2;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.ui.EventBroadcaster;
import com.drarafen.id.sdk.utils.AuthenticatorStatus;
import com.drarafen.id.sdk.utils.BiometricUtils;
import com.drarafen.id.sdk.utils.ConfigCallbacks;
import com.drarafen.id.sdk.utils.PermissionRequest;

/**
 * SDK activity that lets an enrolled user enroll further
 * biometric modalities after verifying.
 */
public class BCSdkEnrollManagementActivity extends AppCompatActivity {

    /**
     * Static, so the chosen modality survives activity recreation while verification runs, and is
     * shared by all instances.
     */
    private static String modality;

    Button mVoiceButton;
    Button mFaceButton;
    Button mEyeButton;
    Button mFingerButton;
    ImageView mVoiceIcon;
    ImageView mFaceIcon;
    ImageView mEyeIcon;
    ImageView mFingerIcon;
    View mVoiceView;
    View mFaceView;
    View mEyeView;
    View mFingerView;
    ImageView mAppLogoView;

    SdkPreferenceManager authenticator;

    BiometricUtils uiResources;

    private Logger2 logger;

    /**
     * Initiate enrollment of the selected modality for the user
     */
    public void startEnrollment() {
        // Request code 743 must match the enrollment case in onActivityResult.
        BioSdk.getInstance().enrollUser(this, 743, modality);
    }

    public void launchVerification(int callbackCode) {
        Intent intent = new Intent(this, AuthenticationActivity.class);
        intent.putExtra("type", "verification");
        startActivityForResult(intent, callbackCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // verification finished
            case 765:
                if (resultCode == RESULT_OK)
                {
                    // user verified, start enrolling the selected modality
                    startEnrollment();
                }
                break;
            // enrollment finished
            case 743:
                // On a cancelled or failed enrollment the buttons are left as they were.
                if (resultCode == RESULT_OK)
                {
                    refreshEnrollmentStatus();
                }
        }
    }

    /*
     * will broadcast an event to let listeners
     * know the user has exited the management screen
     */
    @Override
    public void onBackPressed() {
        EventBroadcaster.getInstance().broadcastManagementBack(this);
        super.onBackPressed();
    }

    public void onClickFaceButton() {
        launchVerification(765);
        // The modality is set after the verification activity is started; this works only because
        // the result arrives later in onActivityResult, which reads this field.
        modality = "face";
    }

    public void onClickFingerButton() {
        launchVerification(765);
        modality = "fingerprint";
    }

    public void onClickVoiceButton() {
        launchVerification(765);
        modality = "voice";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_management);
        ButterKnife.bind(this);

        logger = Logger2.getInstance();

        authenticator = new SdkPreferenceManager(this, new ConfigCallbacks());
        uiResources = new BiometricUtils(authenticator);

        // The dialog is shown but setup continues below; the activity finishes only when the
        // dialog is dismissed.
        if(authenticator.getAuthenticatorStatus() != AuthenticatorStatus.ENROLLED)
        {
            showSetupErrorDialog();
        }

        // Runs before refreshEnrollmentStatus and applyBrandColor; hidden rows are still updated,
        // which is harmless because they stay gone.
        hideUnavailableModalities();
        refreshEnrollmentStatus();
        updateAppLogo();
        // Must run after refreshEnrollmentStatus only in the sense that it skips enrolled buttons,
        // so their white background set by markEnrolled is kept.
        applyBrandColor();

        // request camera, microphone and storage
        // permissions one after the other
        requestCameraPermission();

    }

    /*
     * passes the result on to the pending permission request
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the pending PermissionRequest can invoke its granted or denied
        // callback.
        PermissionRequest.handleResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Each grant triggers the next request, camera then audio then storage; any denial finishes
     * the activity and stops the chain.
     */
    private void requestCameraPermission() {
        PermissionRequest.PermissionRequester
                .create(this, Manifest.permission.CAMERA, new PermissionRequest.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        requestAudioPermission();
                    }

                    @Override
                    public void onDenied() {
                        finish();
                    }
                }, R.string.sdk_camera_permission_explanation, R.string.sdk_camera_permission_fail_message)
                .build();
    }

    private void requestStoragePermission() {
        PermissionRequest.PermissionRequester
                .create(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionRequest.PermissionCallback() {
                    @Override
                    public void onGranted() { }

                    @Override
                    public void onDenied() {
                        finish();
                    }
                }, R.string.sdk_write_external_storage_permission_explanation, R.string.sdk_write_external_storage_permission_fail_message)
                .build();
    }

    private void requestAudioPermission() {
        PermissionRequest.PermissionRequester
                .create(this, Manifest.permission.RECORD_AUDIO, new PermissionRequest.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        requestStoragePermission();
                    }

                    @Override
                    public void onDenied() {
                        finish();
                    }
                }, R.string.sdk_audio_record_permission_explanation, R.string.sdk_audio_record_permission_fail_message)
                .build();
    }

    /*
        * will display this modal if for some reason
        * the user's status is not enrolled but the app
        * is still trying to draw the enrollment page
     */
    private void showSetupErrorDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        String title = getString(R.string.sdk_enroll_management_setup_error_title);
        String description = getString(R.string.sdk_enroll_management_setup_error_description);
        String button = getString(R.string.sdk_enroll_management_setup_error_ok);

        alertDialog.setTitle(title);
        alertDialog.setMessage(description);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, button, (DialogInterface.OnClickListener) (dialogInterface, i) -> {
            alertDialog.dismiss();
            finish();
        });
        // Any dismissal, including back or tapping outside, also finishes the activity, so the
        // screen cannot be used without enrollment.
        alertDialog.setOnDismissListener(dialog -> finish());
        alertDialog.show();
    }

    /**
     * Change logo
     */
    private void updateAppLogo()
    {
        // update top logo
        try
        {
            /* use the custom logo of the UI config if one is
             * assigned, else the app logo from the stored config.
             */
            BCSdkConfigureUIManager manager = new BCSdkConfigureUIManager();
            String customLogoID = manager.getCustomLogoID(this);
            // A non-null custom logo id from the UI config takes precedence over the stored app
            // logo.
            if(customLogoID != null) {
                manager.applySDKCustomLogo(this, mAppLogoView);
            }
            else
            {
                Bitmap img = uiResources.getAppLogo();
                if (img != null)
                {
                    mAppLogoView.setImageBitmap(img);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logger.logDebug("EnrollManagement", "Cannot update app logo");
        }
    }

    /**
     * Change modality button colors to match brand theme
     */
    private void applyBrandColor()
    {
        // choose the color and if null terminate the function
        String brandColor = uiResources.getPrimaryColor();
        // With no brand color configured, buttons and the status bar keep their default colors.
        if(brandColor == null) { return; }

        AuthenticatorData authenticatorData = AuthenticatorData.init(authenticator);

        tintIfNotEnrolled(mVoiceButton, authenticatorData.getModalityEnrollmentStatus("voice"), brandColor);
        tintIfNotEnrolled(mFaceButton, authenticatorData.getModalityEnrollmentStatus("face"), brandColor);
        tintIfNotEnrolled(mFingerButton, authenticatorData.getModalityEnrollmentStatus("fingerprint"), brandColor);

        // change the status bar color
        Window window = getWindow();
        // Color.parseColor throws IllegalArgumentException if the stored color is not a valid
        // color string.
        window.setStatusBarColor(Color.parseColor(brandColor));
    }

    /**
     * Tint the button of a modality that is not enrolled yet
     * @param button Button that should be changed
     * @param enrolled boolean indicating whether the user is already enrolled
     * @param color color as a string in the form of hex value
     */
    private void tintIfNotEnrolled(Button button, boolean enrolled, String color)
    {
        if(!enrolled)
            button.setBackgroundColor(Color.parseColor(color));
    }

    private void refreshEnrollmentStatus()
    {
        AuthenticatorData authenticatorData = AuthenticatorData.init(authenticator);

        if (authenticatorData.getModalityEnrollmentStatus("face")) {
            markEnrolled(mFaceButton);
            mFaceIcon.setImageDrawable(getDrawable(R.drawable.rd_face_success));
        }

        if (authenticatorData.getModalityEnrollmentStatus("voice")) {
            markEnrolled(mVoiceButton);
            mVoiceIcon.setImageDrawable(getDrawable(R.drawable.rd_voice_success));
        }

        if (authenticatorData.getModalityEnrollmentStatus("fingerprint")) {
            markEnrolled(mFingerButton);
            mFingerIcon.setImageDrawable(getDrawable(R.drawable.rd_finger_success));
        }
    }

    /**
     * Mark modality button as enrolled
     * @param button Button that should be marked as enrolled
     */
    private void markEnrolled(Button button)
    {
        // Enrolled buttons are disabled so the same modality cannot be enrolled twice from this
        // screen.
        button.setBackgroundColor(Color.rgb(255, 255, 255));
        button.setTextColor(getColor(R.color.darkGray));
        button.setText(getString(R.string.modality_management_enrolled));
        button.setEnabled(false);
    }

    /** will check if there are any modalities
     *  that are not available and hide them from
     *  the enrollment page; fingerprint is also hidden
     *  when the device has no fingerprint hardware
     */
    private void hideUnavailableModalities(){
        AuthenticatorData authenticatorData = AuthenticatorData.init(authenticator);
        if (!authenticatorData.getModalityAvailabilityStatus("voice")) {
            mVoiceView.setVisibility(View.GONE);
        }
        // Fingerprint is hidden if either the configuration disallows it or the device lacks the
        // hardware.
        if (!authenticatorData.getModalityAvailabilityStatus("fingerprint")
            || !uiResources.hasFingerprintHardware(this)) {
            mFingerView.setVisibility(View.GONE);
        }
        if (!authenticatorData.getModalityAvailabilityStatus("face")) {
            mFaceView.setVisibility(View.GONE);
        }

    }


}
