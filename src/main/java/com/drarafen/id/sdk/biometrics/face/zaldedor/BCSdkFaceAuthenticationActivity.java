/*
 * Runs one on-device face authentication. onCreate builds the preference, template and backend
 * helpers, creates the matcher from the stored face license and launches the liveness widget for a
 * result. onActivityResult checks the widget result and its liveness diagnosis, records the
 * template score as quality, and authenticate then compares the captured template with the stored
 * one, saving the retrained template on a match. Each success and failure path ends in
 * finishWithResult, which sets the activity result with match score and quality, then either posts
 * the verification to the backend or shows the result screen and finishes. After posting, the
 * backend callback shows the result, cancels a notification, uploads TrustAiHelper data unless the
 * verification is a test, broadcasts a refresh and finishes.
 */
package com.drarafen.id.sdk.biometrics.face.zaldedor;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.SdkConstants;
import com.drarafen.id.sdk.api.models.survey.SurveyResponse;
import com.drarafen.id.sdk.api.models.verification.BCVerification;
import com.drarafen.id.sdk.api.models.verification.BCVerificationData;
import com.drarafen.id.sdk.authentication.AuthHelper;
import com.drarafen.id.sdk.authentication.VerificationStore;
import com.drarafen.id.sdk.backend.BackendManager;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.biometrics.face.zaldedor.matcher.MatcherFactory;
import com.drarafen.id.sdk.config.BCIDBiometricModality;
import com.drarafen.id.sdk.log.Logger2;
import com.drarafen.id.sdk.modality.ModalityInfoTracker;
import com.drarafen.id.sdk.modality.AuthenticationController;
import com.drarafen.id.sdk.trustai.TrustAiHelper;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.drarafen.id.sdk.utils.BiometricUtils;
import com.drarafen.id.sdk.utils.ConfigCallbacks;
import com.drarafen.id.sdk.utils.ErrorMessages;
import com.drarafen.id.sdk.wellness.WellnessState;
import com.zaldedor.fphiwidgetcore.WidgetLivenessMode;
import com.zaldedor.fphiwidgetcore.WidgetMode;
import com.zaldedor.fphiwidgetcore.WidgetOptions;
import com.zaldedor.fphiwidgetcore.WidgetResult;
import com.zaldedor.sdk.extractor.LivenessDiagnostic;
import com.zaldedor.sdk.licensing.LicenseActivationException;
import com.zaldedor.sdk.matcher.AuthenticationResult;
import com.zaldedor.sdk.matcher.Matcher;
import com.zaldedor.sdk.matcher.MatcherException;
import com.zaldedor.selphi.Widget;

import java.util.ArrayList;
import java.util.List;

public class BCSdkFaceAuthenticationActivity extends AppCompatActivity {
    private Logger2 logger;

    /**
     * Loads, saves and reports on the stored face template; created in onCreate.
     */
    ZaldeDorManager zaldeDorHelper;
    /**
     * Created in onCreate from the face license; stays null when license activation or matcher
     * creation throws there.
     */
    private Matcher faceMatcher;
    /**
     * Processing and result panels of the activity layout; showResultScreen hides the first and
     * shows the second after setting the layout again.
     */
    View mProcessingScreen;
    View mResultScreen;
    /**
     * Sends the verification update in sendVerification.
     */
    BackendManager verificationClient;

    /**
     * Its markVerifyEnd call in finishWithResult closes the verify timing for each attempt.
     */
    private AuthenticationController analyticsTracker;
    /**
     * From the show_result extra, default true; decides whether the result screen is shown before
     * finishing when no backend update is sent.
     */
    private boolean showResult;
    /**
     * Template score from the liveness widget; null until onActivityResult reaches the template
     * step, and written to the result intent through String.valueOf, so an unset value arrives as
     * the text "null".
     */
    private Double authenticationQuality;

    /**
     * Source of the face license, the tutorial-shown flag and the preferred face vendor.
     */
    SdkPreferenceManager sessionTracker;

    public BCSdkFaceAuthenticationActivity() {
        logger = Logger2.getInstance();
    }

    /**
     * Uses LocalBroadcastManager, so only receivers registered with it inside this app get the
     * refreshPendingRequests action.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent("refreshPendingRequests");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // Returns the face license key
    private String getLicenseKey() {
        // A null or empty license makes authenticate fail before any matching.
        return this.sessionTracker.getFaceLicense();
    }

    //Start the Face Phi Liveness Widget
    private void startLivenessWidget() {
        // The widget runs in authenticate mode with movement-based liveness, and its outcome comes
        // back through onActivityResult.
        Intent intent = new Intent(this.getBaseContext(), Widget.class);
        WidgetOptions options = new WidgetOptions(
                WidgetMode.Authenticate,
                "fphi-widget-resources-SelphiLive-1.2.zip");
        options.setLivenessMode(WidgetLivenessMode.LIVENESS_MOVE);
        // Determine if we need to show the tutorial
        boolean isFaceAuthTutorialShown = sessionTracker.isFaceAuthTutorialShown();
        // Hints appear only on the first run; the flag is saved at once, so later runs skip them
        // even if this one is cancelled.
        if (!isFaceAuthTutorialShown) {
            options.setShowHints(true);
            sessionTracker.setFaceAuthTutorialShown(true);
        }
        intent.putExtra("configuration", options);
        startActivityForResult(intent, 1);
        // Replaces this activity's own layout while the widget runs; showResultScreen later sets
        // the original layout again.
        this.setContentView(R.layout.main_authenticate_liveness);
    }

    //Authenticate captured data against templates
    public void authenticate(byte[] cachedFaceData) {
        // Stays 0.0 for every failure before the matcher returns, so those results report a zero
        // match score.
        Double similarity = 0.0;
        try {
            String licence = this.getLicenseKey();
            if (licence == null || licence.isEmpty()) {
                logger.logDebug("ZaldeDorAuthentication", "Cannot authenticate on device. Invalid license.");
                finishWithResult(SdkConstants.RESULT_FACE_AUTH_FAIL, similarity, BCSDKError.INTERNAL_ERROR);
                return;
            }

            // Both the stored template and the captured one must be non-null before matching.
            byte[] enrolledTemplate = zaldeDorHelper.loadTemplate(this);
            if (enrolledTemplate == null || cachedFaceData == null) {
                logger.logDebug("ZaldeDorAuthentication", "Cannot authenticate on device. Invalid user data.");
                finishWithResult(SdkConstants.RESULT_FACE_AUTH_FAIL, similarity, BCSDKError.INTERNAL_ERROR);
                return;
            }

            // authenticateRetrain returns the similarity, the match decision and a retrained user
            // template in one result.
            AuthenticationResult result = faceMatcher.authenticateRetrain(enrolledTemplate, cachedFaceData);
            if (result == null) {
                logger.logDebug("ZaldeDorAuthentication", "User structure was null.");
                finishWithResult(SdkConstants.RESULT_FACE_AUTH_FAIL, similarity, BCSDKError.INTERNAL_ERROR);
                return;
            }

            similarity = result.getSimilarity();
            if (result.getIsPositiveMatch()) {
                // On a positive match the retrained template replaces the stored one, so later
                // attempts compare against the updated template.
                zaldeDorHelper.saveTemplate(this, result.getRetrainedUser());
                finishWithResult(RESULT_OK, similarity, BCSDKError.INTERNAL_ERROR);
            } else {
                logger.logDebug("ZaldeDorAuthentication", "User Structure was NOT a positive match.");
                finishWithResult(SdkConstants.RESULT_FACE_AUTH_FAIL, similarity, BCSDKError.INTERNAL_ERROR);
            }

        } catch (Exception ex) {
            // Any exception from loading, matching or saving, including a call on a null matcher,
            // becomes a failed result carrying the similarity reached so far; if saving throws
            // after a match, the real similarity is reported with the failure.
            logger.logDebug("ZaldeDorAuthentication", "Cannot authenticate on device. Invalid user data.");
            finishWithResult(SdkConstants.RESULT_FACE_AUTH_FAIL, similarity, BCSDKError.INTERNAL_ERROR);
        }
    }

    // Cancels the pending notification
    public void cancelNotification() {
        // Cancels the untagged notification with id 0; when the service is unavailable nothing
        // happens.
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getSystemService(ns);

        if (nMgr == null) {
            return;
        }
        nMgr.cancel(0);
    }

    // ACTIVITY RESULT
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        // If we have no result, then just return with a failed result
        if (data == null && requestCode == Activity.RESULT_OK) {
            finishWithResult(SdkConstants.RESULT_FACE_AUTH_FAIL, 0.0d, BCSDKError.INTERNAL_ERROR);
            return;
        }

        // A missing intent or result extra fails the attempt with a zero score.
        WidgetResult result = (data != null) ? (WidgetResult) data.getParcelableExtra("result") : null;
        if (result == null) {
            finishWithResult(SdkConstants.RESULT_FACE_AUTH_FAIL, 0.0d, BCSDKError.INTERNAL_ERROR);
            return;
        }

        // If Canceled
        if (resultCode == RESULT_CANCELED) {
            // A cancelled widget is reported through zaldeDorHelper before the failed result is
            // set.
            zaldeDorHelper.reportCancellation(this, resultCode, result);
            finishWithResult(SdkConstants.RESULT_FACE_AUTH_FAIL, 0.0d, BCSDKError.INTERNAL_ERROR);
            return;
        }

        // The switch in showLivenessResultMessage needs a non-null diagnosis, so a null one fails
        // here first.
        LivenessDiagnostic livenessDiagnostic = result.getLivenessDiagnostic();
        if (livenessDiagnostic == null) {
            finishWithResult(SdkConstants.RESULT_FACE_AUTH_FAIL, 0.0d, BCSDKError.INTERNAL_ERROR);
            return;
        }

        // Is NOT Liveness
        if (livenessDiagnostic != LivenessDiagnostic.LivenessDetected) {
            // Log the reason
            showLivenessResultMessage(result);
            finishWithResult(SdkConstants.RESULT_FACE_AUTH_FAIL, 0.0d, BCSDKError.INTERNAL_ERROR);
            return;
        }

        // CHECK TEMPLATE
        byte[] cachedFaceData = result.getTemplateData();
        // Quality is recorded before the match; when the template bytes are null, the activity
        // finishes with a failed result.
        authenticationQuality = Double.valueOf(result.getTemplateInfo().getTemplateScore());
        if (cachedFaceData != null) {
            this.authenticate(cachedFaceData);
        } else {
            finishWithResult(SdkConstants.RESULT_FACE_AUTH_FAIL, 0.0d, BCSDKError.INTERNAL_ERROR);
        }
    }

    //Start the activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout that holds the processing and result screens before binding views to it.
        this.setContentView(R.layout.activity_face_enroll_auth);
        ButterKnife.bind(this);

        // The activity keeps its own preference manager; the verification store and wellness state
        // it reads are shared singletons.
        sessionTracker = new SdkPreferenceManager(this, new ConfigCallbacks());
        zaldeDorHelper = new ZaldeDorManager(this);
        verificationClient = new BackendManager(this);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, since getExtras is dereferenced directly.
        showResult = extras.getBoolean("show_result", true);

        analyticsTracker = new ModalityInfoTracker(this, "zaldeDor");

        try {
            /* INIT MATCHER */
            faceMatcher = MatcherFactory.getMatcher(this.getBaseContext(), this.getLicenseKey());

        } catch (LicenseActivationException e) {
            logger.logDebug("ZaldeDorAuthentication", "License Activation Exception");
            e.printStackTrace();
            Toast.makeText(this.getBaseContext(), "License error", Toast.LENGTH_LONG).show();
            finishWithResult(SdkConstants.RESULT_FACE_AUTH_FAIL, 0.0d, BCSDKError.INTERNAL_ERROR);
        } catch (MatcherException e) {
            e.printStackTrace();
            Toast.makeText(this.getBaseContext(), "unknown error", Toast.LENGTH_LONG).show();
            finishWithResult(SdkConstants.RESULT_FACE_AUTH_FAIL, 0.0d, BCSDKError.INTERNAL_ERROR);
        }

        ModalityInfoTracker analyticsTracker = new ModalityInfoTracker(this, "zaldeDor");
        // Starts the verify timing for the zaldeDor tracker name.
        analyticsTracker.markVerifyStart();

        authenticationQuality = null;

        /* START LIVENESS */
        startLivenessWidget();

        BiometricUtils biometricUtils = new BiometricUtils(new SdkPreferenceManager(BCSdkFaceAuthenticationActivity.this, new ConfigCallbacks()));
    }

    // Logs what went wrong with liveness detection
    private void showLivenessResultMessage(WidgetResult result) {
        // Maps each liveness diagnosis to a string resource and only logs it; any value not listed
        // uses the default message.
        String sLivenessResult;
        switch (result.getLivenessDiagnostic()) {
            case NotRated: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_not_rated);
                break;
            }
            case PhotoDetected: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_photo_detected);
                break;
            }
            case UnsuccessNoMovement: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_movement);
                break;
            }
            case UnsuccessWrongDirection: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_wrong_direction);
                break;
            }
            case UnsuccessTooFar: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_far);
                break;
            }
            case UnsuccessPlayback: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_playback);
                break;
            }
            case UnsuccessDetectionRateFail: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_ratefail);
                break;
            }
            case UnsuccessProximityFail: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_proximity);
                break;
            }
            case UnsuccessLandmarkDetectionFail: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_landmark);
                break;
            }
            case UnsuccessDuplicatedFrames: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_duplicated_frames);
                break;
            }
            case UnsuccessContinuityFail: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_continuity);
                break;
            }
            case UnsuccessOPFail: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_op_fail);
                break;
            }
            case UnsuccessOPDubious: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_op_dubious);
                break;
            }
            case UnsuccessOPSpoofing: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_op_spoofing);
                break;
            }
            case UnsuccessTemplateFail: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_template);
                break;
            }
            case UnsuccessInsufficientDetections: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_insufficient);
                break;
            }
            case UnsuccessNoEyeMovementDetected: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_eye_movement);
                break;
            }
            case UnsuccessMovementDerivative: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_movement_derivative);
                break;

            }
            case UnsuccessMovementBoudnaries: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_movement_boundaries);
                break;

            }
            case UnsuccessLight: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_unsuccess_light);
                break;

            }
            case UnsuccessGlasses: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_unsuccess_glasses);
                break;

            }
            case UnsuccessLowPerformance: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_unsuccess_low_perf);
                break;
            }
            default: {
                sLivenessResult = this.getResources().getString(R.string.sdk_message_liveness_error_default);
            }
        }
        logger.logDebug("ZaldeDorAuthentication", sLivenessResult);
    }

    // AUTHENTICATION RESULT HANDLING
    private void finishWithResult(int result, double matchScore, BCSDKError error) {
        // Update analytics about the authentication attempt
        analyticsTracker.markVerifyEnd();
        // Every result other than RESULT_OK adds to the attempt count for the pending verification
        // id under the tracker name Any.
        if (result != Activity.RESULT_OK) {
            new ModalityInfoTracker(this, "Any").incrementAttemptCount(VerificationStore.getInstance().getPendingId());
        }
        // The result intent carries match_score as a double and authentication_quality as a
        // string.
        Intent intent = new Intent();
        intent.putExtra("match_score", matchScore);
        intent.putExtra("authentication_quality", String.valueOf(authenticationQuality));
        setResult(result, intent);
        // Send data to backend if applicable
        if ((getIntent().getBooleanExtra("update_backend", false)) && error != BCSDKError.VERIFICATION_TIME_OUT && (result != Activity.RESULT_CANCELED)) {
            // The built data is stored back in VerificationStore before buildVerification reads
            // the store to assemble the request.
            BCVerificationData verificationData = buildVerificationData(result, matchScore);
            VerificationStore.getInstance().setVerificationData(verificationData);
            sendVerification(verificationData.getUUID(), VerificationStore.getInstance().buildVerification());
        } else {
            // Otherwise, finish activity and move on
            if (showResult) {
                showResultScreen(result, error);
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * Updates the object returned by VerificationStore.getVerificationData: the pending id becomes
     * its UUID, and RESULT_OK maps to challenge response success with face match "1", any other
     * result to failure with "0".
     */
    private BCVerificationData buildVerificationData(int result, double matchScore) {
        BCVerificationData verificationData = VerificationStore.getInstance().getVerificationData();
        verificationData.setUUID(VerificationStore.getInstance().getPendingId());
        if (result == RESULT_OK)
        {
            verificationData.setChallengeResponse("success");
            verificationData.setFaceMatch("1");
        } else
            {
            verificationData.setChallengeResponse("failure");
            verificationData.setFaceMatch("0");
        }
        BCVerificationData verificationData2 = VerificationStore.getInstance().getVerificationData();
        boolean areSurveysPresent = false;
        // Surveys count as present only when the stored data has a non-empty survey list.
        if (verificationData2 != null && verificationData2.getSurveys() != null && !verificationData2.getSurveys().isEmpty()) {
            areSurveysPresent = true;
        }


        if (areSurveysPresent) {
            // With surveys, WellnessState's all-checked flag and timestamp become the wellness
            // result, its time stamp and the local time.
            verificationData.setWellnessSuccess(WellnessState.getInstance().getAllChecked());
            verificationData.setWellnessSuccessTimeStamp(WellnessState.getInstance().getTimestamp());
            verificationData.setLocalTime(WellnessState.getInstance().getTimestamp());

            SurveyResponse surveyResponse = new SurveyResponse();
            // A single survey response is built, tied to the first survey's uuid only.
            surveyResponse.setUuid(VerificationStore.getInstance().getVerificationData().getSurveys().get(0).getUuid());
            surveyResponse.setResult(WellnessState.getInstance().getAllChecked());
            surveyResponse.setCompletedAt(WellnessState.getInstance().getTimestamp());
            List<SurveyResponse> surveyResponses = new ArrayList<>();
            surveyResponses.add(surveyResponse);
            verificationData.setSurveyResponses(surveyResponses);

        }

        // The match score is stored as text, so 0.87 becomes "0.87"; both template-quality fields
        // are fixed at "0.0".
        verificationData.setFaceMatchScore(Double.toString(matchScore));
        verificationData.setFaceAuthTemplateQuality("0.0");
        verificationData.setFaceTemplateQuality("0.0");
        // Determine duration, if any, to determine modality time taken
        ModalityInfoTracker modalityInfoTracker = new ModalityInfoTracker(this, sessionTracker.getPreferredFaceVendor());
        Long duration = modalityInfoTracker.getVerifyDuration();
        if (duration != null) {
            verificationData.setFaceTimeTaken((int)duration.longValue());
        }

        return verificationData;
    }

    //Send the data of this verification to the server for retrieval
    private void sendVerification(String uuid, BCVerification verification) {
        // The screen shows success only when the update returned NO_ERROR, whatever the match
        // outcome was.
        verificationClient.updateVerification(uuid, verification, (error, eSdkParentData) -> {
            int resultCode = error == BCSDKError.NO_ERROR ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
            showResultScreen(resultCode, error);
            cancelNotification();
            // Send updated Trust AI data to server if not a test verification
            if (AuthHelper.getInstance().isTestVerification(eSdkParentData)) {

                // Test verifications skip the data upload and the refresh broadcast, finishing
                // after 3000 ms.
                logger.logDebug("ZaldeDorAuthentication","Does not send Trust AI data to server for a test verification");
                new Handler().postDelayed(() -> finish(), 3000);
                return;
            }
            if (eSdkParentData == null) {
                // With no data returned there is nothing to store or upload, so the activity
                // finishes at once.
                logger.logDebug("ZaldeDorAuthentication","Verification data is null.");
                finish();
                return;
            }

            //TODO: Ignores challenge status from server
            eSdkParentData.setChallengeResponse(verification.getVerificationData().getChallengeResponse());
            // The returned data, carrying the locally computed challenge response, replaces the
            // stored verification data before the TrustAiHelper upload runs.
            VerificationStore.getInstance().setVerificationData(eSdkParentData);
            // Upload failures are logged and swallowed, so the refresh broadcast and the delayed
            // finish still happen.
            try {
                TrustAiHelper trustAiHelper = new TrustAiHelper(this);
                trustAiHelper.uploadBiometricAuthentication();
            } catch (Exception e) {
                logger.logDebug("ZaldeDorAuthentication","Failed to send TAI Data.");
                e.printStackTrace();
            }

            // Ask for pending requests to be refreshed
            sendRefreshBroadcast();

            // Finishing 3000 ms later leaves the result screen on display for that time.
            new Handler().postDelayed(() -> finish(), 3000);
        });
    }

    //Show the result screen of the auth. Whether it succeeded or not
    private void showResultScreen(int resultCode, BCSDKError error) {
        // Resetting the content view restores the layout with these screens; the two fields are
        // bound again to its new views.
        this.setContentView(R.layout.activity_face_enroll_auth);
        ButterKnife.bind(this);
        // Both panels must be found in the layout just set, or these calls throw
        // NullPointerException.
        mProcessingScreen.setVisibility(View.GONE);
        mResultScreen.setVisibility(View.VISIBLE);

        View sensory_fail_icon = findViewById(R.id.sensory_face_fail_icon);
        View sensory_success_icon = findViewById(R.id.sensory_face_success_icon);
        TextView sensory_fail_message = (TextView) findViewById(R.id.sensory_face_fail_message);
        // RESULT_OK shows only the success icon; any other code shows the fail icon and a message
        // chosen by ErrorMessages for the face modality and the given error.
        if (resultCode == RESULT_OK) {
            sensory_success_icon.setVisibility(View.VISIBLE);
            sensory_fail_icon.setVisibility(View.GONE);
        } else {
            sensory_fail_icon.setVisibility(View.VISIBLE);
            sensory_success_icon.setVisibility(View.GONE);

            sensory_fail_message.setVisibility(View.VISIBLE);
            sensory_fail_message.setText(ErrorMessages.getInstance(this).getErrorMessage(
                    BCIDBiometricModality.BCIDBiometricModalityFace,
                    error
            ));
        }
    }

}
