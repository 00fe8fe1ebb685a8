/*
 * Starts the app: onCreate sets up TrustKit, reads routing extras from the launching intent and
 * initializes BioSdk. Each onResume that is not finishing then routes by authenticator status
 * after a delay, which onPause cancels. Activation, server sync, the terms dialog and biometric
 * enrollment are chained through callbacks, and every exit to the main screen goes through
 * startMainActivity, which forwards the saved extras and finishes the splash. Sync stores the user
 * profile locally and launches Jalvibex at the server's debug level.
 */
package com.drarafen.app.activation;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drarafen.app.AppHelper;
import com.drarafen.app.DraraFenIdActivity;
import com.drarafen.app.JalvibexLauncher;
import com.drarafen.app.R;
import com.drarafen.app.data.database.DatabaseHelper;
import com.drarafen.app.data.database.LocalDataStore;
import com.drarafen.app.data.database.SqliteDataStore;
import com.drarafen.app.data.model.ProfileRecord;
import com.drarafen.app.logging.LogUploader;
import com.drarafen.app.qr.EnrollmentListener;
import com.drarafen.app.qr.QrReaderHelper;
import com.drarafen.app.qr.TermsFragment;
import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.interfaces.ActivationResponse;
import com.drarafen.id.sdk.log.Logger2;
import com.drarafen.id.sdk.permission.PermissionManager;
import com.drarafen.id.sdk.utils.AuthenticatorStatus;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.datatheorem.android.trustkit.TrustKit;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry screen that initializes the SDK and routes the user based on the authenticator status
 */
public class SplashActivity extends AppCompatActivity implements EnrollmentListener {

    /**
     * Local SQLite store where syncServerData saves the built profile record.
     */
    LocalDataStore repository;
    QrReaderHelper qrHelper;
    AppHelper appHelper;

    /**
     * Routing values copied from the launching intent in onCreate. verificationId may later be
     * replaced in onNewIntent. startMainActivity forwards each one only when it is present.
     */
    private String verificationId;
    private boolean smsVerification;
    /**
     * Holds -1 when the intent has no "factor" extra; startMainActivity forwards only values of 0
     * or more.
     */
    private int factor;
    private String subset;
    private String intentAction;
    private String message;

    /**
     * Shared ActivationHelper instance used for terms status, FCM token updates, modality status,
     * profile building and error mapping.
     */
    private ActivationHelper sessionManager;
    boolean showProfilePage;
    /**
     * Created on the main thread, so routing callbacks run there. onPause removes every pending
     * message.
     */
    private final Handler routeHandler = new Handler();

    /**
     * Registered by startBiometricEnrollment for the local "sdk_modality_enroll_fail" broadcast.
     * Each failure uploads the logs and shows a toast saying whether the upload worked.
     */
    private BroadcastReceiver enrollFailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //Upload logs
            new LogUploader(SplashActivity.this).uploadLogs(new LogUploader.UploadCallback() {
                @Override
                public void onFailure() {
                    Toast.makeText(SplashActivity.this, getString(2131820921), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess() {
                    Toast.makeText(SplashActivity.this, getString(2131820922), Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    /**
     * After a short delay, shows the screen that matches the current authenticator status:
     * - not activated: activate from the intent URI if present, otherwise open the welcome screen
     * - activated: sync server data, then show the terms dialog or start biometric enrollment
     * - enrolled: sync server data, then open the main activity
     */
    private void routeByAuthenticatorStatus() {
        AuthenticatorStatus authStatus =
                BioSdk.getInstance().getSettings().getAuthenticatorStatus();

        // This runs after 1000 ms, unless the splash pauses first. It reads the status before the
        // delay, so a change made during the wait is not seen.
        routeHandler.postDelayed(() -> {
            switch (authStatus) {
                case NOT_ACTIVATED:
                    activateOrStartWelcome();
                    break;
                case ACTIVATED:
                    syncThenCheckTerms();
                    break;
                case ENROLLED:
                    syncThenOpenProfile();
                    break;
                default:
                    break;
            }
        }, 1000);
    }

    /**
     * A data URI on the intent means activation was requested. Without one, the user goes to the
     * welcome screen to scan a code.
     */
    private void activateOrStartWelcome() {
        String uri = getActivationUri();
        if (uri != null) {
            activateAuthenticator(uri);
        } else {
            openWelcomeScreen();
        }
    }

    /**
     * showProfilePage is reset before the extra is read, so a value from an earlier resume does
     * not linger. A failed sync only shows a toast, and the main screen opens either way.
     */
    private void syncThenOpenProfile() {
        showProfilePage = false;
        if (getIntent().getExtras() != null) {
            showProfilePage = getIntent().getExtras().getBoolean("show_profile_page", false);
        }

        syncServerData(success -> {
            if (!success) {
                Toast.makeText(SplashActivity.this, "Cannot sync server data.", Toast.LENGTH_LONG).show();
            }
            startMainActivity(showProfilePage);
        });
    }

    /**
     * The receiver is registered before enrollment starts, so a failure broadcast during
     * enrollment is caught. 1234 is the request code that onActivityResult checks.
     */
    private void startBiometricEnrollment() {
        LocalBroadcastManager.getInstance(this).registerReceiver(enrollFailReceiver, new IntentFilter("sdk_modality_enroll_fail"));
        BioSdk.getInstance().enrollBiometrics(this, 1234);
    }

    /**
     * A failed sync only shows a toast and the flow continues. Accepted terms lead straight to
     * enrollment. Otherwise the terms dialog opens with this activity as its listener, so
     * onCompletion runs when the dialog completes.
     */
    private void syncThenCheckTerms() {
        syncServerData(success -> {
            if (!success) {
                Toast.makeText(SplashActivity.this, "Cannot sync server data.", Toast.LENGTH_LONG).show();
            }

            if (sessionManager.isTermsAccepted(this)) {
                startBiometricEnrollment();
            } else {
                TermsFragment termsDialog = new TermsFragment();
                termsDialog.setListener(this);
                showDialogFragment(termsDialog, TermsFragment.class.getSimpleName());
            }
        });
    }

    /**
     * finish() removes the splash, so back from the welcome screen does not return here.
     */
    private void openWelcomeScreen() {
        Intent welcomePageIntent = new Intent(SplashActivity.this, WTActivity.class);
        welcomePageIntent.putExtra("type", "drarafen");
        startActivity(welcomePageIntent);
        finish();
    }

    /**
     * Returns the intent's data URI as text, or null. In the null case smsVerification is also set
     * from hasQrUri, which checks the same absent URI.
     */
    private String getActivationUri() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            smsVerification = hasQrUri();
            Log.d("SplashActivity", "Cannot activate. URI is null(non QR code mode).");
            return null;
        }

        return uri.toString();
    }

    void activateAuthenticator(String stringUri) {
        // The id from AppHelper.generateUniqueId differs on every attempt because it joins a
        // random UUID and the clock.
        String rndId = appHelper.generateUniqueId();
        BioSdk.getInstance().activate(stringUri, rndId, new ActivationResponse() {
            @Override
            public void onSuccess() {
                Log.d("SplashActivity", "Successfully activated authenticator.");
                sessionManager.updateFcmToken(SplashActivity.this);
                // Unlike the resume paths, a failed sync here stops the flow: only a toast is
                // shown and the splash stays open.
                syncServerData(success -> {
                    if (success) {
                        // This path reads terms status from default shared preferences and treats
                        // only "no_bio" as enrollment without biometrics. Unlike onCompletion,
                        // "optional_bio" and any other type start biometric enrollment here.
                        if (isTermsAccepted()) {
                            String bioEnrollType = BioSdk.getInstance().getBioEnrollType();
                            if (bioEnrollType == null) {
                                startBiometricEnrollment();
                            } else if (bioEnrollType.equalsIgnoreCase("no_bio")) {
                                //Enrollment done without bio data
                                BioSdk.getInstance().setAuthenticatorStatus(AuthenticatorStatus.ENROLLED);
                                startMainActivity(true);
                            } else {
                                //Enrollment with bio data
                                startBiometricEnrollment();
                            }
                        } else {
                            TermsFragment termsFragment = new TermsFragment();
                            termsFragment.setListener(SplashActivity.this);
                            showDialogFragment(termsFragment, TermsFragment.class.getSimpleName());
                        }
                    } else {
                        Toast.makeText(SplashActivity.this, "Cannot sync server data", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(BCSDKError error) {
                // On failure the user sees a toast and then the error dialog, whose buttons either
                // report the issue or close the app.
                Log.d("SplashActivity", "Cannot activate.");
                Toast.makeText(SplashActivity.this, "Cannot activate authenticator.", Toast.LENGTH_SHORT).show();
                Logger2.getInstance().exportToExternal();
                showActivationError(error);
            }
        });
    }

    private boolean isTermsAccepted() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // False until "terms_condition_accept_status" has been stored as true.
        return sharedPreferences.getBoolean("terms_condition_accept_status", false);
    }

    private void startMainActivity(boolean showProfile) {
        Intent intent = new Intent(SplashActivity.this, DraraFenIdActivity.class);
        // Each extra is added only when it has a value, so the main activity can tell absent
        // values apart. The splash then finishes so back does not return to it.
        if (verificationId != null) {
            intent.putExtra("verification_id", verificationId);
        }
        if (smsVerification) {
            intent.putExtra("sms_verification", true);
        }
        if (showProfile) {
            intent.putExtra("show_profile_page", true);
        }

        if (message != null) {
            intent.putExtra("message", message);
        }

        if (factor >= 0) {
            intent.putExtra("factor", factor);
        }

        if (subset != null) {
            intent.putExtra("subset", subset);
        }

        if (intentAction != null) {
            intent.putExtra("response", intentAction);
        }

        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helpers are built before any routing, because onResume routing uses repository,
        // qrHelper, appHelper and sessionManager.
        repository = new SqliteDataStore(new DatabaseHelper(this));
        qrHelper = new QrReaderHelper();
        appHelper = new AppHelper(this);

        setContentView(2131492910);

        sessionManager = ActivationHelper.getInstance();

        getWindow().setNavigationBarColor(getResources().getColor(2131099684, getTheme()));
        getWindow().setStatusBarColor(getResources().getColor(2131099684, getTheme()));

        //Initialize TrustKit
        if (!initTrustKit(savedInstanceState)) {
            Log.d("SplashActivity", "Cannot initialize Trustkit");
        }

        // Extras are read once here; onNewIntent later updates only verificationId.
        verificationId = getIntent().getStringExtra("verification_id");
        message = getIntent().getStringExtra("message");

        factor = getIntent().getIntExtra("factor", -1);

        subset = getIntent().getStringExtra("subset");
        intentAction = getIntent().getAction();
        // Cleared here; getActivationUri may set it during routing.
        smsVerification = false;

        Bundle initParams = new Bundle();
        // The license text from a raw resource goes into the init bundle, next to the threshold
        // bundle from AppHelper. The resource id passed to TrustKit is passed here again.
        String licenseKey = sessionManager.readRawResource(this, 2131755013);
        initParams.putString("zaldedor_license_key", licenseKey);
        BioSdk.getInstance().initialize(this, 2132017153, initParams, appHelper.getThresholdBundle(), false);
    }

    /**
     * Initializes only on a fresh start. When the activity is recreated with saved state, it
     * returns true without initializing again. An exception is printed and reported as false,
     * which onCreate only logs.
     */
    private boolean initTrustKit(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            try {
                TrustKit.initializeWithNetworkSecurityConfiguration(this, 2132017153);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void syncServerData(ActivationListener listener) {
        // On NO_ERROR it applies modality status, builds and saves the profile record, launches
        // Jalvibex, then reports true. Any other error reports false and saves nothing.
        BioSdk.getInstance().getAuthenticatorInfo(this, (error, data) -> {
            if (error == BCSDKError.NO_ERROR) {
                sessionManager.applyModalityStatus(data.getUserInfo().getModalityStatus());
                ProfileRecord record = sessionManager.buildUserProfile(repository, data.getUserInfo());
                saveTrustData(record);

                String debugMode = data.getDebugMode();
                // A missing debug mode counts as "0", which makes launchJalvibex only log. A value
                // of "1", for example, launches it with video and network monitoring off.
                if (debugMode == null) {
                    debugMode = "0";
                }

                new JalvibexLauncher().launchJalvibex(getApplication(), Integer.parseInt(debugMode));
                listener.onCompletion(true);
            } else {
                listener.onCompletion(false);
            }
        });
    }

    /**
     * Display dialog fragment
     */
    private void showDialogFragment(DialogFragment dialogFragment, String tag) {
        // Any existing fragment with the same tag is removed in the same transaction, so only one
        // copy of the dialog is shown.
        // Once the state is saved, the routing on resume shows it again.
        if (dialogFragment != null && tag != null && !tag.isEmpty() && !getSupportFragmentManager().isStateSaved()) {
            FragmentTransaction fontTransaction = getSupportFragmentManager().beginTransaction();
            Fragment prevFragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (prevFragment != null) {
                fontTransaction.remove(prevFragment);
            }
            // Because the transaction is on the back stack, back closes the dialog by popping it.
            fontTransaction.addToBackStack((String) null);
            dialogFragment.show(fontTransaction, tag);
            overridePendingTransition(R.anim.slide_to_bottom, R.anim.slide_from_bottom);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Guarded because the receiver is registered only once enrollment starts, and may
            // never have been registered.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(enrollFailReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Called when the terms dialog completes; starts biometric enrollment unless the
     * enroll type allows enrollment without biometrics
     */
    @Override
    public void onCompletion(boolean status) {
        // The choice depends only on the enroll type stored in the SDK. For example,
        // "optional_bio" marks the authenticator ENROLLED and opens the main screen on the profile
        // page, while null goes to biometric enrollment.
        String bioEnrollType = BioSdk.getInstance().getBioEnrollType();
        if (bioEnrollType == null) {
            startBiometricEnrollment();
        } else if (bioEnrollType.equalsIgnoreCase("no_bio") ||
                bioEnrollType.equalsIgnoreCase("optional_bio")) {
            //Incase of no biometrix strategy, enrollment will go without bio data
            BioSdk.getInstance().setAuthenticatorStatus(AuthenticatorStatus.ENROLLED);
            startMainActivity(true);
        } else {
            startBiometricEnrollment();
        }
    }

    private boolean hasQrUri() {
        Uri uri = getIntent().getData();
        // QrReaderHelper decides whether the URI is valid.
        return qrHelper.isValidQrUri(uri);
    }

    /**
     * Reads the "drarafen" extra as JSON and takes only its "verification_id"; for example
     * {"verification_id":"abc"} sets verificationId to "abc". A missing or empty extra, or JSON
     * null, leaves the field unchanged.
     */
    private void parseVerificationExtra(Intent intent) {
        if (intent.getExtras() != null) {
            String extra = intent.getExtras().getString("drarafen");
            if (extra != null && !extra.isEmpty()) {
                Gson gson = new Gson();
                Map<String, Object> extraMap = gson.fromJson(extra, Map.class);
                if (extraMap == null) {
                    return;
                }

                verificationId = (String) extraMap.get("verification_id");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() elsewhere still returns the intent that started
        // the activity.
        parseVerificationExtra(intent);

        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to PermissionManager as well as to the superclass.
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Routing runs on every resume, including the return from a dialog, but not once the
        // splash is finishing (the return from enrollment has already opened the main screen).
        if (!isFinishing()) {
            routeByAuthenticatorStatus();
        }
    }

    @Override
    protected void onPause() {
        // Cancels the delayed routing so a paused splash does not navigate while in the
        // background. The next onResume schedules it again.
        routeHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1234 matches the request code from startBiometricEnrollment. Any other result leaves the
        // splash open, and the next resume routes again.
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                startMainActivity(true);
            }
        }
    }

    private void showActivationError(BCSDKError error) {
        AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
        // The map holds resource ids for the title and message plus a numeric error code; any of
        // them may be absent.
        HashMap<String, Integer> errorMap = sessionManager.buildErrorParams(error);
        Integer title = errorMap.get("title");
        Integer message = errorMap.get("message");
        Integer errorCode = errorMap.get("error_code");

        if (title != null) {
            alertDialog.setTitle(title);
        }

        if (message != null) {
            // For example, a message "Code expired" with error code 7 shows "Code expired\n[Error:
            // 7]".
            alertDialog.setMessage(String.format("%s\n[Error: %d]", getResources().getString(message), errorCode));
        }

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Report Issue", (dialog, which) -> reportIssue(dialog));
        // Dismissing or cancelling closes the whole task with finishAffinity, not only this
        // screen.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Dismiss", (dialog, which) -> finishAffinity());
        alertDialog.setOnCancelListener(dialogInterface -> finishAffinity());

        alertDialog.show();
    }

    private void reportIssue(DialogInterface dialogInterface) {
        // Both outcomes go to showReportResult with the dialog that triggered the report.
        new LogUploader(SplashActivity.this).uploadLogs(new LogUploader.UploadCallback() {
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

    private void showReportResult(DialogInterface dialogInterface, boolean isSuccess) {
        dialogInterface.dismiss();
        // On success, the issue id shown is the log id stored in the SDK settings.
        String message = (isSuccess) ? "Successfully reported issue.\nIssue ID: " + BioSdk.getInstance().getSettings().getLogId() : "Unable to upload logs.";

        AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
        alertDialog.setTitle("Report Issue");
        alertDialog.setMessage(message);
        if (!isSuccess) {
            // Retry passes this result dialog to reportIssue, so the dialog is dismissed when the
            // next result appears.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry", (dialog, which) -> reportIssue(dialog));
        }
        // Close or cancel finishes only the splash.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close", (dialog, which) -> finish());
        alertDialog.setOnCancelListener(dialogInterface1 -> finish());
        alertDialog.show();
    }

    private void saveTrustData(ProfileRecord record) {
        repository.saveProfile(record);
    }
}
