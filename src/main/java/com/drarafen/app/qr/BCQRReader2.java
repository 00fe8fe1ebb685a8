/*
 * Runs account activation from a scanned QR code. onQRCodeRead stops the camera and hands the text
 * to the SDK's activate. On success the flow fetches authenticator info, saves the user profile,
 * and then either shows TermsFragment or calls onCompletion directly. onCompletion either marks
 * the authenticator enrolled and opens the profile page, or starts biometric enrollment; an OK
 * result from enrollment also leads to the profile page. The read callback and the SDK callbacks
 * share the scanInProgress flag, and every failure shows a dialog that restarts the camera, closes
 * the screen or uploads logs.
 */
package com.drarafen.app.qr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drarafen.app.AppHelper;
import com.drarafen.app.DraraFenIdActivity;
import com.drarafen.app.JalvibexLauncher;
import com.drarafen.app.R;
import com.drarafen.app.activation.ActivationHelper;
import com.drarafen.app.data.PreferenceStore;
import com.drarafen.app.data.database.DatabaseHelper;
import com.drarafen.app.data.database.LocalDataStore;
import com.drarafen.app.data.database.SqliteDataStore;
import com.drarafen.app.data.model.ProfileRecord;
import com.drarafen.app.logging.LogUploader;
import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.interfaces.ActivationResponse;
import com.drarafen.id.sdk.utils.AuthenticatorStatus;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import java.util.HashMap;

/**
 * Scans a QR code and uses the result to activate the account.
 */
public class BCQRReader2 extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener, EnrollmentListener {

    //view contexts
    private QRCodeReaderView qrReaderView;
    /**
     * Shown while a scanned code is being activated. Each error path hides it again before the
     * camera restarts.
     */
    private ProgressBar progressBar;

    //helpers
    private AppHelper deviceInfo;
    /**
     * Created in onCreate and backed by SQLite. The fetched user profile is saved here.
     */
    private LocalDataStore  modalityController;
    private ActivationHelper activationManager;

    /**
     * Set after a code is handed to activate and cleared when activation or the info fetch fails,
     * or when the info fetch succeeds. While it is true, further QR reads are ignored, so one code
     * cannot start two activations.
     */
    private boolean scanInProgress;

    /**
     * Created once in onCreate with this activity as its listener, so accepting the terms calls
     * onCompletion.
     */
    private TermsFragment termsFragment;
    PreferenceStore dataStore;

    private void setFullscreen() {
        Window window = this.getWindow();
        if(window != null) {
            // setFlags(flags, mask) changes only the bits in the mask, so passing 1024 for both
            // sets that single window flag and leaves the others as they are.
            window.setFlags(1024, 1024);
        }

        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }

    }

    /**
     * Check if terms and condition is accepted by the user
     * @return {@code true} if accepted, {@code false} otherwise
     */
    private boolean isTermsAccepted() {
        // TermsFragment.saveTermsAccepted writes this key. It reads false until the user has
        // accepted once.
        return PreferenceManager.
                getDefaultSharedPreferences(this).
                getBoolean("terms_condition_accept_status",
                        false);
    }


    private void showCameraPermissionError() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(R.string.app_name);
        dialog.setMessage(getResources().getString(R.string.bcid_modality_camera_permission_denied));
        // Pressing OK closes the scanner. Cancelling the dialog instead hides the progress bar and
        // tries the camera again.
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                (dialogInterface, i) -> finish());
        dialog.setOnCancelListener(dialogInterface -> {
            progressBar.setVisibility(View.GONE);
            qrReaderView.startCamera();
        });

        dialog.show();
    }

    private void showScanErrorDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(R.string.scan_error_title);
        dialog.setMessage(getResources().getString(R.string.scan_error_message));
        // OK restarts the preview and then finishes the activity anyway, so the screen closes.
        // Only a cancel, such as a back press, keeps the user scanning.
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                (dialogInterface, i) -> {
                    progressBar.setVisibility(View.GONE);
                    qrReaderView.startCamera();
                    dialogInterface.dismiss();
                    finish();
                });
        dialog.setOnCancelListener(dialogInterface -> {
            progressBar.setVisibility(View.GONE);
            qrReaderView.startCamera();
        });

        dialog.show();
    }

    /**
     * Listens for the local "sdk_modality_enroll_fail" broadcast. Each failure uploads the device
     * logs and shows a toast with the upload outcome.
     */
    private BroadcastReceiver enrollFailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new LogUploader(BCQRReader2.this).uploadLogs(new LogUploader.UploadCallback() {
                @Override
                public void onFailure() {

                    final String toastMessage = getResources().getString(R.string.enroll_fail_log_upload_error_toast_message);
                    Toast.makeText(BCQRReader2.this, toastMessage, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess() {

                    final String toastMessage = getResources().getString(R.string.enroll_fail_log_upload_success_toast_message);
                    Toast.makeText(BCQRReader2.this, toastMessage, Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    private void startBiometricEnrollment() {
        // The receiver is registered only here, so enrollment failures are reported only after
        // enrollment has been started. onDestroy removes it.
        LocalBroadcastManager.getInstance(BCQRReader2.this)
                .registerReceiver(enrollFailReceiver,
                        new IntentFilter("sdk_modality_enroll_fail"));
        // The value 1234 comes back as the request code in onActivityResult, which opens the
        // profile page on RESULT_OK.
        BioSdk.getInstance().
                enrollBiometrics(BCQRReader2.this,
                        1234);
    }

    private void openProfilePage() {
        // The extra tells DraraFenIdActivity to open on the profile page. finish() removes the
        // scanner from the back stack.
        final Intent intent = new Intent(this, DraraFenIdActivity.class);
        intent.putExtra("show_profile_page", true);
        startActivity(intent);
        finish();
    }

    //get all the other info like name, org, branches etc.,
    private void fetchAuthenticatorInfo() {
        // The callback runs only after activation has succeeded. Its result decides whether terms
        // are shown or enrollment starts, and on every outcome it clears scanInProgress so another
        // scan can be processed.
        BioSdk.getInstance().getAuthenticatorInfo(BCQRReader2.this, (status, info) -> {
            if (status == BCSDKError.NO_ERROR) {

                //store modality status
                activationManager.applyModalityStatus(info.getUserInfo().getModalityStatus());
                //build the user profile from the returned user info
                ProfileRecord user = activationManager
                        .buildUserProfile(modalityController, info.getUserInfo());
                //submit profile details for store
                submitEnrollment(user);

                // A missing debug mode defaults to "0", so launchJalvibex gets level 0. A
                // non-numeric value would make Integer.parseInt throw NumberFormatException.
                String debugLevel = info.getDebugMode();
                if(debugLevel == null){
                    debugLevel = "0";
                }
                JalvibexLauncher jalvibexLauncher = new JalvibexLauncher();
                jalvibexLauncher.launchJalvibex(getApplication(), Integer.parseInt(debugLevel));
                // Once the terms are accepted, TermsFragment calls onCompletion(true) through its
                // listener. That makes both branches continue the same way.
                if (!isTermsAccepted()) {
                    //shows the user the terms and conditions before proceeding to the next
                    // screen
                    showDialogFragment(termsFragment,  TermsFragment.class.getSimpleName());
                } else {
                    onCompletion(true);
                }

                scanInProgress = false;
            } else {
                showErrorDialog(status);
                scanInProgress = false;
            }
        });
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a cancelled enrollment, are ignored and leave the user on the
        // scanner screen.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            openProfilePage();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCompletion(boolean accepted) {
        // Chooses the next step from the SDK's enroll type, compared case-insensitively. For
        // example, "NO_BIO" or "optional_bio" set the status to ENROLLED and open the profile
        // page. A null or any other value, such as "required", starts biometric enrollment. The
        // accepted argument does not affect the choice.
        final String enrollType = BioSdk.getInstance().getBioEnrollType();

        if (enrollType == null) {
            startBiometricEnrollment();
        } else if (enrollType.equalsIgnoreCase("no_bio")) {
            BioSdk.getInstance().setAuthenticatorStatus(AuthenticatorStatus.ENROLLED);
            openProfilePage();
        } else if (enrollType.equalsIgnoreCase("optional_bio")) {
            BioSdk.getInstance().setAuthenticatorStatus(AuthenticatorStatus.ENROLLED);
            openProfilePage();
        } else {
            startBiometricEnrollment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: the layout must be set before the findViewById calls, and the helpers
        // must exist before the SDK is initialized with deviceInfo's threshold bundle.
        setContentView(R.layout.qr_reader);
        setFullscreen();
        //fetch applicable services
        deviceInfo = new AppHelper(this);
        dataStore = new PreferenceStore(this);
        modalityController = new SqliteDataStore(new DatabaseHelper(this));
        activationManager = ActivationHelper.getInstance();

        Button closeBtn = this.findViewById(R.id.close_reader_button);
        closeBtn.setOnClickListener(view -> {
            // Reports result code 100111 to the caller so that a user close can be told apart from
            // other results.
            this.setResult(100111);
            finish();
        });

        //camera views
        qrReaderView = this.findViewById(R.id.qr_decoder_view);
        qrReaderView.setOnQRCodeReadListener(this);
        qrReaderView.setQRDecodingEnabled(true);
        // Autofocus is retriggered every 2000 ms, which is 2 seconds.
        qrReaderView.setAutofocusInterval(2000L);
        qrReaderView.setTorchEnabled(true);
        // Of the two camera calls, setBackCamera runs last.
        qrReaderView.setFrontCamera();

        qrReaderView.setBackCamera();

        progressBar = this.findViewById(R.id.scan_progress);
        progressBar.setVisibility(View.GONE);

        scanInProgress = false;

        this.termsFragment = new TermsFragment();
        this.termsFragment.setListener(this);

        //initialize sdk
        Bundle properties = new Bundle();
        // The license key is the text of the raw resource zaldedor_license, read through
        // ActivationHelper and passed to initialize in the properties bundle.
        properties.putString("zaldedor_license_key",
                ActivationHelper.getInstance().readRawResource(this, R.raw.zaldedor_license));
        BioSdk.getInstance().
                    initialize(this, R.xml.network_security_config,
                        properties, deviceInfo.getThresholdBundle(), false);
    }

    @Override
    protected void onDestroy() {
        // Any exception from unregistering is only printed, so super.onDestroy is still reached.
        try {
            //unregister error receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(enrollFailReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //stop the camera preview
        qrReaderView.stopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //check if the app has camera permission
        if (!hasCameraPermission()) {
            showCameraPermissionError();
        }

        // Starts camera preview
        qrReaderView.startCamera();
    }

    /**
     * Uses the error code to extract relevant information from the xml to show the user.
     * @param errorCode instance returned from BCSDKError
     */
    private void showErrorDialog(BCSDKError errorCode) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // buildErrorParams maps the SDK error to resource ids for "title" and "message" and to a
        // number under "error_code". A key missing from the map leaves that part off the dialog.
        HashMap<String, Integer> errorParams = activationManager.buildErrorParams(errorCode);
        Integer title = errorParams.get("title");
        Integer message = errorParams.get("message");
        Integer errorNumber = errorParams.get("error_code");

        if (title != null) {
            dialog.setTitle(title);
        }

        if (message != null) {
            // For example, a message resource of "Activation failed" with error_code 12 shows
            // "Activation failed" followed on a new line by "[Error: 12]". A null error_code
            // prints as "null".
            final String errorMessage = String.format("%s\n[Error: %d]",
                    getResources().getString(message),
                    errorNumber);
            dialog.setMessage(errorMessage);
        }

        //clicks action buttons
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Report Issue",
                (dialogInterface, i) -> {
                    // The camera stays stopped while logs upload, because showReportResult always
                    // ends by finishing the activity.
                    qrReaderView.stopCamera();
                    reportIssue(BCQRReader2.this, dialogInterface);
                });

        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Retry",
                (dialogInterface, i) -> {
                    // The caller has already cleared scanInProgress, so the restarted preview can
                    // read a new code straight away.
                    progressBar.setVisibility(View.GONE);
                    qrReaderView.startCamera();
                });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel Scan",
                (dialogInterface, i) -> {
                    progressBar.setVisibility(View.GONE);
                    finish();
                });
        //when dialog is canceled by user: tapping outside the box
        dialog.setOnCancelListener(dialogInterface -> {
            progressBar.setVisibility(View.GONE);
            qrReaderView.startCamera();
        });

        //display
        dialog.show();
    }

    /**
     * Submits the QR code to SDK for validation and activation of account
     * @param qrValue value returned from QR code
     */
    private void activateAccount(final String qrValue) {
        // The SDK receives the device id generated by AppHelper together with the scanned text.
        // Both activate callbacks route into this activity's dialog or info-fetch paths.
        final String id = deviceInfo.generateUniqueId();
        //activate
        BioSdk.getInstance().activate(qrValue, id, new ActivationResponse() {
            @Override
            public void onError(BCSDKError errorCode) {
                showErrorDialog(errorCode);
                scanInProgress = false;
            }

            @Override
            public void onSuccess() {
                activationManager.updateFcmToken(BCQRReader2.this);
                // The FCM token is sent right after the info fetch is started. It does not wait
                // for the fetch to complete.
                fetchAuthenticatorInfo(); //submits the profile internally
                //update the server with our fcm token
                deviceInfo.sendFcmToken(dataStore.getFcmRefreshToken());
            }
        });
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // Reads that arrive while an activation is pending are dropped. The camera is also stopped
        // below, so stray frames cannot start a second request.
        if (scanInProgress) {
            return;
        }

        //stop the camera preview
        qrReaderView.stopCamera();
        progressBar.setVisibility(View.VISIBLE);
        // 'text' is the data containing the result when a qr successfully scanned.
        final Intent data = new Intent();
        // The text goes through an Intent only to turn it into a Uri. Its string form, not the raw
        // text, is what gets sent to activateAccount.
        data.setData(Uri.parse(text));
        Uri qrCode = data.getData();

        // Only a null Uri takes this error path. Any other text is sent to the SDK unchecked.
        if (qrCode == null) {
            //show error and return
            showScanErrorDialog();
            return;
        }

        activateAccount(qrCode.toString());
        // The flag is set after activateAccount returns. The onError and info-fetch callbacks
        // reset it to false.
        scanInProgress = true;
    }

    /**
     * Uploads the device log to server.
     * @param context context to be used to carry out the upload.
     * @param dialogInterface dialog box to be used to display information about the upload
     */
    private void reportIssue(final Context context, final DialogInterface dialogInterface) {
        // The dialog that started the report is passed through, so the result screen can dismiss
        // it before showing the outcome.
        new LogUploader(context).uploadLogs(new LogUploader.UploadCallback() {
            @Override
            public void onFailure() {
                showReportResult(dialogInterface, false);
            }

            @Override
            public void onSuccess() {
                showReportResult(dialogInterface, true);
            }
        });
    }

    /**
     * Shows the user the result of the upload. On failure it shows a button to retry the upload.
     * @param dialogInterface dialog box to be used to display information about the upload
     * @param status upload status
     */
    private void showReportResult(DialogInterface dialogInterface, boolean status) {
        progressBar.setVisibility(View.GONE);
        // The dialog that started the report is always dismissed, and a new result dialog replaces
        // it.
        dialogInterface.dismiss();
        String message;
        if (status) {
            // The issue id comes from the SDK settings' log id, so the user can quote it when
            // asking for help.
            message = "Successfully reported issue.\nIssue ID: " +
                    BioSdk.getInstance().getSettings().getLogId();
        } else {
            message = "Unable to upload logs.";
        }

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Report Issue");
        dialog.setMessage(message);

        if (!status) {
            // Retry starts a new upload and passes this result dialog as the one to dismiss.
            // Failures can therefore repeat until an upload succeeds or the user closes.
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry", (dialogInterface1, i) -> {
                reportIssue(BCQRReader2.this, dialogInterface1);
            });
        }

        // Closing or cancelling the result dialog finishes the scanner. A report never returns the
        // user to scanning.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close", (dialogInterface1, i) -> {
            finish();
        });

        dialog.setOnCancelListener(dialogInterface1 -> finish());

        dialog.show();
    }


    private void showDialogFragment(DialogFragment dialogFragment, String tag) {
        // A null fragment or a null or empty tag is ignored silently, so nothing is shown.
        if (dialogFragment == null || tag == null || tag.isEmpty()) {
            return;
        }

        FragmentTransaction transaction =
                this.
                        getSupportFragmentManager().
                        beginTransaction();

        // Remove fragment of same type before showing new one
        Fragment prev = this.getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            transaction.remove(prev);
        }

        transaction.addToBackStack((String) null);
        // show(transaction, tag) adds the fragment and commits the transaction, including the back
        // stack entry, so Back pops the dialog.
        dialogFragment.show(transaction, tag);

        this.overridePendingTransition(R.anim.slide_from_bottom,
                R.anim.slide_to_bottom);
    }

    /**
     * Saves the user profile in the database
     * @param user user profile details
     */
    private void submitEnrollment(ProfileRecord user) {
        // Called from the authenticator-info callback before the terms decision, so the profile is
        // saved whether or not the user later accepts the terms.
        modalityController.saveProfile(user);
    }
}
