/*
 * Drives the answer to one pending verification whose intent carries verification_uuid, factor,
 * message and optionally response. onCreate records the pending id with a placeholder location,
 * starts an optional location fetch, may hand off straight to face capture, then shows the
 * wellness survey when the stored verification has surveys and the link screen otherwise. The
 * fragments call back through the two listener interfaces. Accept, decline or a finished non-face
 * survey becomes a challenge response, which submitVerification packs with survey results and
 * coordinates and sendVerification posts through BioSdk. VerificationStore is the shared state:
 * this activity writes the pending id, the location and the server reply into it.
 */
package com.drarafen.id.sdk.authentication.link;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.api.models.survey.SurveyResponse;
import com.drarafen.id.sdk.api.models.verification.BCLocationData;
import com.drarafen.id.sdk.api.models.verification.BCVerification;
import com.drarafen.id.sdk.api.models.verification.BCVerificationData;
import com.drarafen.id.sdk.authentication.AuthHelper;
import com.drarafen.id.sdk.authentication.VerificationStore;
import com.drarafen.id.sdk.authentication.link.wellness.WellnessFragment;
import com.drarafen.id.sdk.config.BCIDBiometricModality;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.modality.AuthenticationController;
import com.drarafen.id.sdk.modality.ModalityInfoTracker;
import com.drarafen.id.sdk.permission.PermissionManager;
import com.drarafen.id.sdk.trustai.TrustAiHelper;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.drarafen.id.sdk.utils.BiometricUtils;
import com.drarafen.id.sdk.utils.ConfigCallbacks;
import com.drarafen.id.sdk.utils.ErrorMessages;
import com.drarafen.id.sdk.utils.LocationHelper;
import com.drarafen.id.sdk.wellness.WellnessState;

import java.util.ArrayList;
import java.util.List;

public class SdkLinkAuthenticationActivity extends AppCompatActivity implements WellnessFragment.WellnessFragmentListener, LinkFragment.LinkFragmentListener {
    /**
     * Used only in onCreate, to reset the verification fail count.
     */
    private AuthenticationController poller;
    /**
     * Uploads device context after each non-test verification update.
     */
    private TrustAiHelper sessionManager;

    private String verificationUuid;

    /**
     * Null until fetchLocation gets a fix; until then buildLocationData sends the text null
     * instead.
     */
    private Double latitude;
    private Double longitude;

    SdkPreferenceManager presenter;

    /**
     * Only in-process receivers registered for refreshPendingRequests get this; it is sent after a
     * successful update so pending lists reload.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent("refreshPendingRequests");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Shortcut for a face-factor request that was already answered Accept, e.g. factor 1 with
     * response accept, case ignored. With no surveys it launches face capture and finishes. With
     * surveys, the survey comes first, then the link screen from onWellnessSubmitted, whose
     * approve button starts face capture.
     */
    private void handleAcceptedResponse() {

        String response = getIntent().getStringExtra("response");
        int factor = getIntent().getIntExtra("factor", -1);
        if (factor == 1 && response != null && response.equalsIgnoreCase("Accept")) {
            if (!hasSurveys()) {
                startFace();
                finish();
            }
        }
    }

    private void requestLocationPermission() {
        // If the permission is already granted, location is fetched at once. Otherwise the fetch
        // runs only if the user grants it, and a denial leaves the placeholder coordinates.
        if (PermissionManager.getInstance().hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
            fetchLocation();
        } else {
            PermissionManager.getInstance().requestPermission(this, getWindow().getDecorView(), "android.permission.ACCESS_FINE_LOCATION",
                    (access) -> {
                        if (access) {
                            fetchLocation();
                        }
                    }, R.string.location_description_message, R.string.location_error_message);
        }
    }

    /**
     * Uses the coordinates from fetchLocation, and each missing one becomes the literal text null,
     * e.g. latitude 51.5 with no longitude gives "51.5" and "null".
     */
    private BCLocationData buildLocationData() {
        BCLocationData locData = new BCLocationData();
        if (latitude != null) {
            locData.setLatitude(latitude.toString());
        } else {
            locData.setLatitude("null");
        }
        if (longitude != null) {
            locData.setLongitude(longitude.toString());
        } else {
            locData.setLongitude("null");
        }

        return locData;
    }

    private BCVerificationData buildVerificationData() {
        BCVerificationData data = VerificationStore.getInstance().getVerificationData();

        // Survey fields are added only when the stored verification has at least one survey;
        // otherwise the data comes back as stored, possibly null.
        boolean isSurveyed = false;
        if (data != null && data.getSurveys() != null && !data.getSurveys().isEmpty()) {
            isSurveyed = true;
        }
        if (isSurveyed) {
            data.setWellnessSuccess(WellnessState.getInstance().getAllChecked());
            data.setWellnessSuccessTimeStamp(WellnessState.getInstance().getTimestamp());
            data.setLocalTime(WellnessState.getInstance().getTimestamp());

            // Only one response is reported, for the first survey, and it carries the overall
            // all-checked result; with two surveys the second gets no response of its own.
            SurveyResponse sr = new SurveyResponse();
            sr.setUuid(VerificationStore.getInstance().getVerificationData().getSurveys().get(0).getUuid());
            sr.setResult(WellnessState.getInstance().getAllChecked());
            sr.setCompletedAt(WellnessState.getInstance().getTimestamp());

            List<SurveyResponse> list = new ArrayList<>();
            list.add(sr);
            data.setSurveyResponses(list);
        }
        return data;
    }

    public void cancelNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            return;
        }
        mNotificationManager.cancel(0);
    }

    private void hideActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
    }

    private boolean hasSurveys() {

        BCVerificationData data = VerificationStore.getInstance().getVerificationData();
        boolean isSurveyed = false;
        if (data != null) {
            isSurveyed = data.getSurveys() != null && !data.getSurveys().isEmpty();
        } else {
            Log.d("SdkLinkAuthentication..", "Cannot retrieve the pending verification");
        }
        return isSurveyed;
    }

    private void showWellnessFragment() {
        // The logo and questions come from the stored SDK preferences, not from the intent.
        WellnessFragment wellnessFragment = WellnessFragment.newInstance(presenter.getAppLogo(), presenter.getWellnessQuestions());
        replaceFragment(R.id.fragment_placeholder, wellnessFragment, "WellnessFragment");
    }

    private void showLinkFragment() {
        // The date/time line shows the current time text from AuthHelper, and factor is -1 when
        // the extra is absent.
        LinkFragment linkFragment = LinkFragment.newInstance(presenter.getProfileName(), getAuthenticatedUser(),
                getIntent().getStringExtra("message"), presenter.getAppLogo(), getIntent().getIntExtra("factor", -1));
        replaceFragment(R.id.fragment_placeholder, linkFragment, "LinkFragment");
    }

    private void startFace() {
        AuthHelper.getInstance().startFace(this, 1, true, true);
    }

    private void fetchLocation() {
        LocationHelper locationHelper = new LocationHelper(this);
        locationHelper.requestLocation((location) -> {
            if (location == null) { // If we cannot get the location information, just log it and ignore it
                Log.d("SdkLinkAuthentication..", "Cannot retrieve location information");
            } else {
                // Kept in the fields for buildLocationData, and also pushed to VerificationStore
                // so other readers of the store see real coordinates.
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                BCLocationData locData = new BCLocationData();
                locData.setLatitude(Double.toString(latitude));
                locData.setLongitude(Double.toString(longitude));
                VerificationStore.getInstance().setLocation(locData);
            }
        });
    }

    private void initVerificationData() {
        // Requires intent extras: without any, getExtras returns null and this line throws.
        verificationUuid = getIntent().getExtras().getString("verification_uuid");
        VerificationStore.getInstance().setPendingId(verificationUuid);

        // A placeholder location, so the store has a value even if permission is denied or no fix
        // arrives; fetchLocation overwrites it.
        BCLocationData locData = new BCLocationData();
        locData.setLatitude("null");
        locData.setLongitude("null");
        VerificationStore.getInstance().setLocation(locData);
    }

    private void submitVerification(String answer) {

        BCVerificationData verificationData = buildVerificationData();
        // Without stored verification data there is nothing to answer, so the screen just closes.
        if (verificationData == null) {
            Log.d("SdkLinkAuthentication..", "Cannot retrieve the pending verification");
            finish();
            return;
        }
        // answer is success or declined, as passed by the listener callbacks.
        verificationData.setChallengeResponse(answer);
        BCLocationData locationData = buildLocationData();

        BCVerification verification = new BCVerification(verificationData, locationData);
        sendVerification(verification);
    }

    public String getAuthenticatedUser() {
        return AuthHelper.getInstance().getCurrentTimeText(this);
    }

    @Override
    public void onRetryBiometric() {
        startFace();
        finish();
    }

    @Override
    public void onDecline() {
        submitVerification("declined");
    }

    @Override
    public void onWellnessSubmitted() {
        int factor = getIntent().getIntExtra("factor", -1);
        if (factor == 1) {
            showLinkFragment();
        } else {
            submitVerification("success");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sdk_link_authentication);

        hideActionBar();

        // Must exist before the fragments are shown, since both fragment builders read logo and
        // profile data from it.
        presenter = new SdkPreferenceManager(this, new ConfigCallbacks());

        initVerificationData();

        requestLocationPermission();

        // This may call finish, but onCreate still runs to the end, so the fragment and the
        // helpers below are still set up.
        handleAcceptedResponse();

        if (hasSurveys()) {
            showWellnessFragment();
        } else {
            showLinkFragment();
        }

        new BiometricUtils(new SdkPreferenceManager(this, new ConfigCallbacks()));

        sessionManager = new TrustAiHelper(this);

        // A fresh tracker is made for this screen, and its verification failure count is cleared
        // before this attempt.
        poller = new ModalityInfoTracker(this, null);
        poller.resetVerificationFailCount();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so PermissionManager can run the callback given in
        // requestLocationPermission.
        PermissionManager.getInstance()
                .onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWellnessClosed() {
        finish();
    }

    @Override
    public void onAccept() {
        submitVerification("success");
    }

    protected void replaceFragment(int containerViewId, Fragment fragment, String fragmentName) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(containerViewId, fragment, fragmentName);
        // Nothing goes on the back stack, so pressing back leaves the activity instead of going
        // from the link screen back to the survey.
        ft.disallowAddToBackStack();
        ft.commit();
    }

    private void sendVerification(BCVerification verification) {

        BioSdk.getInstance().updateVerification(verification.getVerificationData().getUUID(), verification, (bioError, data) -> {

            // Test verifications skip storing the reply and the device-context upload, but they
            // still get the finish or error handling below.
            if (AuthHelper.getInstance().isTestVerification(data)) {
                Log.d("SdkLinkAuthentication..", "Does not send Trust AI data to server for a test verification");
            } else {

                if (bioError == BCSDKError.NO_ERROR) {
                    cancelNotification();
                    sendRefreshBroadcast();
                    // Copies the submitted answer onto the server's reply before that reply
                    // replaces the stored data.
                    data.setChallengeResponse(verification.getVerificationData().getChallengeResponse());
                }
                VerificationStore.getInstance().setVerificationData(data);

                // A failed upload is only printed, so it cannot stop the finish or the error
                // dialog below.
                try {
                    sessionManager.uploadDeviceContext();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (bioError == BCSDKError.NO_ERROR) {
                // On success the activity closes after 1500 ms; on error it stays open behind a
                // dialog.
                new Handler().postDelayed(this::finish, 1500);
            } else {
                // The error text is looked up for the face modality whatever factor was used.
                showErrorDialog(getString(R.string.sdk_wellness_check_fail_title), ErrorMessages.getInstance(this).getErrorMessage(BCIDBiometricModality.BCIDBiometricModalityFace, bioError));
            }

        });
    }

    private void showErrorDialog(String title, String message) {

        // The dialog cannot be cancelled, so the only way out is the positive button, which
        // finishes the activity.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> finish())
                .setIcon(R.drawable.drarafen_id_round_logo)
                .show();
    }
}
