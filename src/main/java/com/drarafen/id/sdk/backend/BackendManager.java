/*
 * Wraps the SDK's calls to its backend service, and each network request builds a fresh ApiClient
 * from the stored context and preference manager and enqueues one asynchronous Retrofit call.
 * Results are mapped either onto a BCSDKError code passed to a caller-supplied callback, or onto
 * writes into SdkPreferenceManager, the KeyStoreManager and the HidSdkManager singleton.
 * Activation runs in a fixed order: decode the scanned string, check and store server info,
 * generate keys, post the device info, store the response, then refresh settings. Verification
 * updates read the locally tracked attempt count, sign the payload with the device keys and, on a
 * successful push response, may open an HID reader pairing window. The preference manager is the
 * shared state: settings, surveys, profile data and the minimum SDK version are written there and
 * read back later, for example by isServerInfoValid.
 */
package com.drarafen.id.sdk.backend;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.SdkConstants;
import com.drarafen.id.sdk.StringResultCallback;
import com.drarafen.id.sdk.api.core.NoConnectivityException;
import com.drarafen.id.sdk.api.models.activation.BCActivationResponse;
import com.drarafen.id.sdk.api.models.activation.BCDeviceInfo;
import com.drarafen.id.sdk.api.models.authenticator.AuthenticatorDataBuilder;
import com.drarafen.id.sdk.api.models.authenticator.BCAuthenticator;
import com.drarafen.id.sdk.api.models.authenticator.BCAuthenticatorBuilder;
import com.drarafen.id.sdk.api.models.authenticator.BCAuthenticatorData;
import com.drarafen.id.sdk.api.models.authenticator.Enrollment;
import com.drarafen.id.sdk.api.models.authenticator.EnrollmentPack;
import com.drarafen.id.sdk.api.models.fcm.BCFcmTokenData;
import com.drarafen.id.sdk.api.models.profile.ProfilePicture;
import com.drarafen.id.sdk.api.models.profile.ProfilePictureBuilder;
import com.drarafen.id.sdk.api.models.settings.Settings;
import com.drarafen.id.sdk.api.models.shortener.LongUrl;
import com.drarafen.id.sdk.api.models.survey.Survey;
import com.drarafen.id.sdk.api.models.testPush.TestPushData;
import com.drarafen.id.sdk.api.models.verification.BCVerification;
import com.drarafen.id.sdk.api.models.verification.BCVerificationData;
import com.drarafen.id.sdk.api.models.version.BCSdkVersion;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.biometrics.interfaces.AuthCallback;
import com.drarafen.id.sdk.biometrics.interfaces.SuccessCallback;
import com.drarafen.id.sdk.data.keystore.KeyStoreManager;
import com.drarafen.id.sdk.external.GetAuthenticatorCallback;
import com.drarafen.id.sdk.external.GetVerificationCallback;
import com.drarafen.id.sdk.external.GetVerificationsCallback;
import com.drarafen.id.sdk.external.SettingsUpdateCompletion;
import com.drarafen.id.sdk.external.UpdateProfilePictureCallback;
import com.drarafen.id.sdk.hid.HidPreferences;
import com.drarafen.id.sdk.hid.HidSdkManager;
import com.drarafen.id.sdk.log.Logger2;
import com.drarafen.id.sdk.modality.ModalityInfoTracker;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.drarafen.id.sdk.utils.ConfigCallbacks;
import com.drarafen.id.sdk.utils.QRCodeDecoder;
import com.drarafen.id.sdk.validation.activation.ActivationRequestValidator;
import com.drarafen.id.sdk.validation.activation.DecodeActivationStringValidator;
import com.drarafen.id.sdk.validation.verification.VerificationRequestValidator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Apart from surveyCallback, instances keep no per-request state; each request constructs its own
 * ApiClient from context and prefs, so no client object is reused between calls, and results
 * arrive later through Retrofit callbacks rather than as return values.
 */
public class BackendManager {

    /**
     * Shared Logger2 instance taken in the constructor; some paths log through it and others go
     * straight to android.util.Log, so messages for one flow can appear in both.
     */
    private Logger2 logger;
    /**
     * Context handed to every ApiClient, ModalityInfoTracker and HidPreferences built here, and
     * used for the Toast shown after a successful deactivation.
     */
    Context context;

    /**
     * SDK preference manager.
     */
    SdkPreferenceManager prefs;

    /**
     * SDK key store manager.
     */
    KeyStoreManager keyManager;

    /**
     * Creates its own SdkPreferenceManager and KeyStoreManager from the given context, so two
     * BackendManager instances hold separate manager objects over the same context.
     */
    public BackendManager(Context context) {
        this.context = context;
        logger = Logger2.getInstance();
        prefs = new SdkPreferenceManager(context, new ConfigCallbacks());
        keyManager = new KeyStoreManager(context);
    }

    /**
     * Writes the attempt count and the face and voice durations to logcat only; nothing here
     * changes the verification being sent.
     */
    private void logVerificationMetrics(BCVerificationData verificationData) {
        Log.i("BCBackendManager", "Verification matrices : attempt count " + verificationData.getAttemptCount());

        Log.i("BCBackendManager", "Verification matrices : face verification duration: "
                + verificationData.getFaceTimeTaken());

        Log.i("BCBackendManager", "Verification matrices : voice verification duration: "
                + verificationData.getVoiceTimeTaken());
    }

    /**
     * Fire-and-forget refresh of the minimum supported SDK version; on success the Android value
     * is stored in prefs, where isServerInfoValid reads it. Every failure path only logs, leaving
     * the previously stored value in place.
     */
    public void fetchMinSdkVersion() {
        ApiClient apiClient = new ApiClient(context, prefs);
        Call<BCSdkVersion> reportStatusCall = apiClient.getSdkVersion();
        reportStatusCall.enqueue(new Callback<BCSdkVersion>() {
            @Override
            public void onFailure(Call<BCSdkVersion> call, Throwable t) {
                Log.d("BCBackendManager", "Failed to get minimum sdk version");
            }

            @Override
            public void onResponse(Call<BCSdkVersion> call, Response<BCSdkVersion> response) {
                // Only status 200 is accepted; any other code, including other 2xx codes, is
                // logged as a failure and nothing is stored.
                if (response.code() == 200) {
                    BCSdkVersion sdkVersion = response.body();
                    if (sdkVersion != null) {
                        prefs.setSdkVersion(sdkVersion.getAndroidVersion());
                    } else {
                        Log.d("BCBackendManager", "Failed to get minimum sdk version");
                    }
                } else {
                    Log.d("BCBackendManager", "Failed to get minimum sdk version");
                }
            }
        });
    }

    /**
     * Answers from the last stored minimum version without any network call, so the result is only
     * as current as the last successful fetchMinSdkVersion.
     */
    public boolean isServerInfoValid() {
        BackendUtils utils = BackendUtils.getInstance();
        return utils.isVersionSupported(prefs.getSdkVersion());
    }

    /**
     * Overwrites the stored entity key with an empty string instead of removing it; the server is
     * not contacted.
     */
    public void clearActivationKey() { prefs.setEntityKey(""); }

    /**
     * Survey callback of the pending verification that waits for its survey.
     */
    private SurveyCallback surveyCallback;

    /**
     * The background refresh started with the SDK: the minimum SDK version and the wellness
     * survey, for an activated authenticator.
     */
    public void startSync() {
        // Before activation neither request is made and the survey callback is not invoked.
        if (!prefs.isActivated()) {
            return;
        }
        // Both requests are enqueued back to back and can complete in either order; the survey
        // result goes to whatever callback is registered at this moment, which may be null.
        fetchMinSdkVersion();
        fetchSurveys(surveyCallback);
    }

    /**
     * Drops the survey callback, so a survey arriving later starts no verification.
     */
    public void stopSync() {
        // Only the field is cleared; a survey request already enqueued still holds the callback it
        // was given and will still call it.
        surveyCallback = null;
    }

    /**
     * A non-null callback fetches the survey now and is told when it is stored.
     */
    public void setSurveyCallback(SurveyCallback callback) {
        surveyCallback = callback;
        // A null callback only clears the field and starts no fetch.
        if (callback != null) {
            fetchSurveys(callback);
        }
    }

    /**
     * Receives the outcome of fetchSurveys; see that method for which results report true and
     * which report false.
     */
    public interface SurveyCallback {
        void onCompletion(boolean success);
    }

    /**
     * Fetches the verification history and, on 200, converts it through
     * BackendUtils.toExternalVerifications before passing it on; requireNonNull means a 200 with
     * no body throws inside this callback instead of reaching the caller.
     */
    public void getVerifications(GetVerificationsCallback callback) {
        ApiClient apiClient = new ApiClient(context, prefs);
        Call<List<BCVerificationData>> call = apiClient.getVerificationHistory();
        call.enqueue(new Callback<List<BCVerificationData>>() {
            @Override
            public void onFailure(Call<List<BCVerificationData>> call, Throwable t) {
                // Every transport failure is reported as NETWORK_FAILURE with a null list; unlike
                // activation there is no separate NO_INTERNET case.
                callback.onCompletion(BCSDKError.NETWORK_FAILURE, null);
            }

            @Override
            public void onResponse(Call<List<BCVerificationData>> call,
                                   Response<List<BCVerificationData>> response) {
                if (response.code() == 200) {
                    List<BCVerificationData> verificationData = response.body();
                    callback.onCompletion(BCSDKError.NO_ERROR,
                            BackendUtils.getInstance()
                                    .toExternalVerifications(Objects.requireNonNull(verificationData)));
                } else {
                    // Any other status, including 401, is reported as INTERNAL_ERROR with a null
                    // list.
                    callback.onCompletion(BCSDKError.INTERNAL_ERROR, null);
                }
            }

        });
    }

    /**
     * Clears the stored thumbnail first, so the local picture is empty whatever the server
     * answers, then sends the reportStatus request whose outcome is only logged; no callback
     * exists to tell the caller.
     */
    public void deleteProfilePicture() {
        prefs.setProfilePicture("");
        ApiClient apiClient = new ApiClient(context, prefs);
        Call<ResponseBody> reportStatusCall = apiClient.reportStatus();
        reportStatusCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("BCBackendManager", "Network error deleting profile picture.");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // 404 and 501 are accepted alongside 204, matching the log text about the API
                // being available; every other status is logged as an internal error.
                if (response.code() == 204 || response.code() == 404 || response.code() == 501) {

                    Log.e("BCBackendManager",
                            "Successfully deleted profile picture if API is available.");
                } else {
                    Log.e("BCBackendManager",
                            "Internal error deleting profile picture.");
                }
            }
        });
    }

    /**
     * Returns at once with onResult(null) when the authenticator is already activated, so a null
     * entity key means nothing was done. Otherwise the scanned string is decoded asynchronously
     * and, if its server info checks out, the flow continues in activateAuthenticator; the
     * callback hears exactly one result on each path shown here.
     */
    public void activate(String scannedString, String entityKey, AuthCallback callback) {

        //check if user already activated
        boolean isActivated = prefs.isActivated();

        if (isActivated) {

            logger.logDebug("BCBackendManager", "Authenticator already activated");
            // Callers must accept a null result here; stored keys and server info are left as they
            // were.
            callback.onResult(null);
            return;
        }

        // decode the scanned string
        QRCodeDecoder decoder = new QRCodeDecoder(this);
        // The decoder is given this manager and reports the parsed activation data through the
        // lambda; every step below runs inside that callback, after this method has already
        // returned.
        decoder.decode(scannedString, response -> {

            // validate the response
            DecodeActivationStringValidator responseValidator =
                    new DecodeActivationStringValidator();
            // The decision to continue is taken by BackendUtils.isServerInfoValid on the next
            // line, not by this validator call.
            responseValidator.validate(response);

            if (BackendUtils.getInstance().isServerInfoValid(response)) {

                // save server info
                logger.logDebug("BCBackendManager", "Successfully parsed activation string.");
                // Server info and the caller's entityKey are written into prefs before any key
                // generation or request, so the ApiClient built in activateAuthenticator is
                // constructed after they are stored.
                BackendUtils.getInstance().applyServerInfo(prefs, response, entityKey);
                logger.logDebug("BCBackendManager", "Server info is save in the device.");

                // activate authenticator
                activateAuthenticator(response.getActivationKey().trim(), callback);

            } else {

                // notify error
                logger.logDebug("BCBackendManager", "Error parsing activation string");
                // Unusable server info ends the flow with INVALID_PARAMETERS; no keys are
                // generated and no activation request is sent.
                callback.onError(BCSDKError.INVALID_PARAMETERS, "Invalid activation parameter(s)");
            }
        });
    }

    /**
     * Generates the device keys, builds device info from the key store, the trimmed activation key
     * and the stored secret token, validates it and posts it. On success the server response is
     * stored and a settings refresh is started; HTTP 422 is turned into a specific activation-key
     * error, while other statuses and transport errors get generic codes.
     */
    private void activateAuthenticator(String activationKey, AuthCallback callback) {

        // generate keys
        logger.logDebug("BCBackendManager", "Creating keys");
        // Must run before buildDeviceInfo, which reads from the same keyManager and the prefs this
        // call prepares.
        BackendUtils.getInstance().prepareActivation(prefs, keyManager);

        // build device info
        logger.logDebug("BCBackendManager", "Activating..");
        // The secret token is read from prefs at this point, after applyServerInfo and
        // prepareActivation have both run.
        BCDeviceInfo deviceInfo = BackendUtils.getInstance().buildDeviceInfo(keyManager, activationKey, prefs.getSecretToken());
        ActivationRequestValidator requestValidator = new ActivationRequestValidator();
        requestValidator.validate(deviceInfo);
        ApiClient apiClient = new ApiClient(context, prefs);

        Call<BCActivationResponse> activateCall = apiClient.activateDevice(deviceInfo);
        activateCall.enqueue(new Callback<BCActivationResponse>() {
            @Override
            public void onFailure(Call<BCActivationResponse> call, Throwable t) {
                Log.d("BCBackendManager", "Cannot activate account");
                // NoConnectivityException is reported as NO_INTERNET; any other throwable becomes
                // NETWORK_FAILURE after logHttpError tries to log the server's message.
                if (t instanceof NoConnectivityException) {
                    logger.logDebug("BCBackendManager", "No internet.");
                    callback.onError(BCSDKError.NO_INTERNET, "No internet");
                } else {
                    logHttpError(t);
                    callback.onError(BCSDKError.NETWORK_FAILURE, "Network error");
                }
            }

            @Override
            public void onResponse(Call<BCActivationResponse> call,
                                   Response<BCActivationResponse> response) {
                logger.logDebug("BCBackendManager",
                        "HTTP Response code: " +
                                response.code());
                // Success needs both status 200 and a parsed body; a 200 with no body falls to the
                // else branch and, not being 422, is reported as INTERNAL_ERROR.
                if (response.code() == 200 && response.body() != null) {
                    BCActivationResponse deviceActivationResponse = response.body();
                    if (deviceActivationResponse == null) {
                        logger.logDebug("BCBackendManager", "Cannot activate: Cannot parse response body");
                        return;
                    }

                    // save activation response
                    BackendUtils.getInstance()
                            .applyActivationResponse(prefs,
                                    deviceActivationResponse,
                                    keyManager);

                    // update SDK settings from the server
                    updateSettings(null);

                    // notify success
                    logger.logDebug("BCBackendManager", "Successfully activated authenticator.");
                    // The callback gets the entity key from the server response. The settings
                    // refresh above was only enqueued, so settings may still be loading when the
                    // caller hears of success, and its failure is not reported here.
                    callback.onResult(deviceActivationResponse.getEntityKey());

                } else {
                    Log.d("BCBackendManager", "Cannot activate account");
                    logger.logDebug("BCBackendManager", "Cannot activate: HTTP Response code:- " +
                            response.code());
                    // Only 422 is parsed for a structured error code; parseErrorCode falls back to
                    // 0 when the body cannot be read or parsed, and notifyActivationError chooses
                    // the error from that value.
                    if (response.code() == 422) {
                        int errorCode = parseErrorCode(response.errorBody());
                        notifyActivationError(errorCode, callback);
                    } else {
                        callback.onError(BCSDKError.INTERNAL_ERROR, "Internal error");
                    }
                }
            }
        });
    }

    /**
     * Only an HttpException carries a server response; for it the error body is parsed as JSON and
     * its message field is logged, or an empty string when the field is absent, as optString
     * returns. Any other throwable is ignored. The body is read with ResponseBody.string(), which
     * consumes it, so it cannot be read again afterwards.
     */
    private void logHttpError(Throwable t) {
        if (t instanceof HttpException) {
            Response<?> response = ((HttpException) t).response();
            try {
                JSONObject error = new JSONObject(response.errorBody().string());
                logger.logError("BCBackendManager", "" + error.optString("message"));
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects an error body shaped like {"errors":{"details":[{"code":N}]}} and returns N; for
     * example {"errors":{"details":[{"code":12}]}} gives 12. A missing key, an empty details
     * array, a non-integer code or an IO error leaves the fallback in place.
     */
    private int parseErrorCode(ResponseBody errorBody) {
        // Fallback returned on every failure path inside the try block.
        int errorCode = 0;
        try {
            String stringResponse = errorBody.string();
            JSONObject errorObject = new JSONObject(stringResponse);
            errorObject = errorObject.getJSONObject("errors");
            JSONArray details = errorObject.getJSONArray("details");
            // Only the first entry of details is read; any later entries are ignored.
            errorObject = details.getJSONObject(0);
            errorCode = errorObject.getInt("code");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    /**
     * Maps the server's numeric code onto one of the four activation-key errors, each with its own
     * message; any value not listed in the switch gives INTERNAL_ERROR.
     */
    private void notifyActivationError(int errorCode, AuthCallback callback) {

        switch (errorCode) {
            case SdkConstants.ACTIVATION_KEY_INVALID:
                callback.onError(BCSDKError.ACTIVATION_KEY_INVALID, "Invalid activation key");
                break;
            case SdkConstants.ACTIVATION_KEY_EXPIRED:
                callback.onError(BCSDKError.ACTIVATION_KEY_EXPIRED, "Activation key expired");
                break;
            case SdkConstants.ACTIVATION_KEY_USED:
                callback.onError(BCSDKError.ACTIVATION_KEY_USED, "Activation key already used");
                break;
            case SdkConstants.ACTIVATION_KEY_SUSPENDED:
                callback.onError(BCSDKError.ACTIVATION_KEY_SUSPENDED, "Activation key in invalid state");
                break;
            default:
                callback.onError(BCSDKError.INTERNAL_ERROR, "Internal error");
        }
    }

    /**
     * Fetches the verifications still waiting for this authenticator. Unlike getVerifications, it
     * records attempt data through storeVerifications before converting the list, and it reports
     * 401 separately as UNAUTHORIZED.
     */
    public void getPendingVerifications(GetVerificationsCallback callback) {
        ApiClient apiClient = new ApiClient(context, prefs);
        Call<List<BCVerificationData>> call = apiClient.getVerifications();

        call.enqueue(new Callback<List<BCVerificationData>>() {
            @Override
            public void onFailure(Call<List<BCVerificationData>> call, Throwable t) {
                logger.logError("BCBackendManager", "Error sending getPendingVerifications request");
                // Transport failures of any kind are reported as NETWORK_FAILURE with a null list.
                callback.onCompletion(BCSDKError.NETWORK_FAILURE, null);
            }

            @Override
            public void onResponse(Call<List<BCVerificationData>> call,
                                   Response<List<BCVerificationData>>
                                           response) {
                if (response.code() == 200) {
                    logger.logDebug("BCBackendManager",
                            "Backend Response: Successfully received pending verifications");
                    List<BCVerificationData> verificationData = response.body();
                    // Attempts are recorded under the same ModalityInfoTracker label that
                    // updateVerification reads, so counts used later include this fetch.
                    storeVerifications(verificationData);
                    callback.onCompletion(BCSDKError.NO_ERROR,
                            BackendUtils
                                    .getInstance()
                                    .toExternalVerifications
                                            (Objects.requireNonNull(verificationData)));
                } else if (response.code() == 401) {
                    logger.logDebug("BCBackendManager", "Backend Response: getPendingVerifications - Unauthorized");
                    callback.onCompletion(BCSDKError.UNAUTHORIZED, null);
                } else {
                    logger.logDebug("BCBackendManager",
                            "Backend Response: getPendingVerifications - Response Error Code: "
                                    + response.code());
                    callback.onCompletion(BCSDKError.INTERNAL_ERROR, null);
                }
            }
        });
    }

    /**
     * Uses the tracker with the "Any" label, the same label updateVerification passes when reading
     * attempt counts.
     */
    private void storeVerifications(List<BCVerificationData> verificationData) {
        new ModalityInfoTracker(context, "Any")
                .recordAttempts(verificationData);
    }

    /**
     * Fetches one verification by id and hands the body straight to the caller on 200, which may
     * be null if the server sent no body; 401 maps to UNAUTHORIZED and other codes to
     * INTERNAL_ERROR.
     */
    public void getVerification(String verificationId, GetVerificationCallback callback) {
        ApiClient apiClient = new ApiClient(context, prefs);
        Call<BCVerificationData> call = apiClient.getVerification(verificationId);
        call.enqueue(new Callback<BCVerificationData>() {
            @Override
            public void onFailure(Call<BCVerificationData> call, Throwable t) {
                logger.logDebug("BCBackendManager", "Error sending getVerification request");
                callback.onCompletion(BCSDKError.NETWORK_FAILURE, null);
            }

            @Override
            public void onResponse(Call<BCVerificationData> call,
                                   Response<BCVerificationData>
                                           response) {
                if (response.code() == 200) {
                    logger.logDebug("BCBackendManager", "Backend Response: Successfully received verification");
                    BCVerificationData verificationData = response.body();
                    callback.onCompletion(BCSDKError.NO_ERROR, verificationData);
                } else if (response.code() == 401) {
                    logger.logDebug("BCBackendManager", "Backend Response: getVerification - Unauthorized");
                    callback.onCompletion(BCSDKError.UNAUTHORIZED, null);
                } else {
                    logger.logDebug("BCBackendManager", "Backend Response: getVerification - Response" +
                            " Error Code: " +
                            response.code());
                    callback.onCompletion(BCSDKError.INTERNAL_ERROR, null);
                }
            }
        });
    }

    /**
     * Submits the user's answer for one verification: sets the attempt count, attaches the last
     * HID reader name when HID is ready, logs metrics, signs the whole verification with the
     * device keys and posts it as application/jose. The response status is then mapped onto
     * expired, wellness failure, verification failure or success.
     */
    public void updateVerification(String verificationId,
                                   BCVerification verification,
                                   GetVerificationCallback callback) {

        ModalityInfoTracker attemptTracker = new ModalityInfoTracker(context, "Any");
        Integer attemptsMade = attemptTracker.getAttemptCount(verificationId);
        // The count sent is one more than the attempts already tracked for this id; for example
        // two tracked attempts send 3.
        verification.setAttemptCount(attemptsMade+1);

        final HidSdkManager hidManager = HidSdkManager.getInstance(new HidPreferences(context));
        // The reader name is attached only when HID is enabled and isEndpointSetupComplete2
        // reports true; otherwise the verification keeps whatever reader name it already had.
        if (hidManager.isHidEnabled() && hidManager.isEndpointSetupComplete2()) {
            String recentReaderName = HidSdkManager.getInstance(new HidPreferences(context)).getLastReaderName();
            verification.setReaderName(recentReaderName);
        }

        logVerificationMetrics(verification.getVerificationData());

        // get sign response
        String signResponse = BackendUtils.getInstance().signVerification(keyManager, verification);

        // get api client
        ApiClient apiClient = new ApiClient(context, prefs);

        // get call
        Call<BCVerificationData> call = apiClient.requestVerification("application/jose", verificationId, signResponse);

        call.enqueue(new Callback<BCVerificationData>() {

            @Override
            public void onResponse(Call<BCVerificationData> call,
                                   Response<BCVerificationData> response) {

                VerificationRequestValidator requestValidator = new VerificationRequestValidator();
                requestValidator.validateResponse(response);

                // The reader named in the submitted verification is removed from the recent list
                // on every HTTP response, success or error, but not on a transport failure.
                hidManager.removeRecentReader(verification.getVerificationData().getHidReaderName());

                if (response.code() == 200){
                    // A 200 without a body returns here and the callback is not invoked.
                    if (response.body() == null) { return; }
                    // Status strings are compared ignoring case; "expired" and "failure" are the
                    // only ones treated as errors, and any other status, including an unknown one,
                    // takes the success branch.
                    if (Objects.requireNonNull(response.body()).getStatus().equalsIgnoreCase("expired")) {
                        logger.logDebug("BCBackendManager", "Backend Response: Verification Expired");
                        callback.onCompletion(BCSDKError.VERIFICATION_EXPIRED, response.body());
                    } else if (Objects.requireNonNull(response.body()).getStatus().equalsIgnoreCase("failure")) {
                        Boolean wellnessSuccess = response.body().getWellnessSuccess();
                     // A failure whose wellnessSuccess is explicitly false is reported as
                     // WELLNESS_FAIL; a null or true flag means the verification itself failed,
                     // reported as VERIFICATION_FAIL.
                     if (wellnessSuccess != null && !wellnessSuccess){
                         logger.logDebug("BCBackendManager", "Backend Response: Wellness Failed");
                         callback.onCompletion(BCSDKError.WELLNESS_FAIL, response.body());
                     }
                        else{
                            logger.logDebug("BCBackendManager", "Backend Response: Verification Failed");
                            callback.onCompletion(BCSDKError.VERIFICATION_FAIL, response.body());
                     }
                    } else {
                        // open a pairing window for the hid reader
                        canCompleteHidVerification(response.body());
                        logger.logDebug("BCBackendManager", "Backend Response: Successfully updated verification");
                        // The HID wait start time is stamped on every success, whether or not a
                        // reader window was opened above.
                        hidManager.setWaitStartTime(System.currentTimeMillis());
                        callback.onCompletion(BCSDKError.NO_ERROR, response.body());
                    }
                } else if (response.code() == 401) {
                    logger.logDebug("BCBackendManager", "Backend Response: updateVerification - Unauthorized");
                    callback.onCompletion(BCSDKError.UNAUTHORIZED, null);
                } else {
                    logger.logDebug("BCBackendManager", "Backend Response: updateVerification - Error code: " + response.code());
                    callback.onCompletion(BCSDKError.INTERNAL_ERROR, null);
                }
            }

            @Override
            public void onFailure(Call<BCVerificationData> call, Throwable t) {
                logger.logDebug("BCBackendManager", "Backend Response: Error sending updateVerification request");
                callback.onCompletion(BCSDKError.NETWORK_FAILURE, null);
            }
        });
    }

    /**
     * Opens an HID reader pairing window only for a push request whose challenge response is
     * "success" while HID is enabled and isEndpointSetupComplete2 is true, and returns whether it
     * opened one. Example: requestType "mobile" and challenge "SUCCESS" with HID ready pass every
     * check, so openReader runs and true is returned; requestType "1" returns false before HID is
     * consulted.
     */
    private boolean canCompleteHidVerification(BCVerificationData verificationData){

        if(verificationData == null) return false;

        String requestType = verificationData.getRequestType();
        if(requestType == null) return false;

        // Push requests are recognised by the type "3" or "MOBILE", compared ignoring case.
        boolean isPush = requestType.equalsIgnoreCase("3") || requestType.equalsIgnoreCase("MOBILE");
        if(!isPush){
            return false;
        }
        String challengeResponse = verificationData.getChallengeResponse();

        if(!challengeResponse.equalsIgnoreCase("success")) return false;

        // The check is repeated here because this method reads HID state fresh rather than reusing
        // the manager from updateVerification.
        HidSdkManager hidManager = HidSdkManager.getInstance(new HidPreferences(context));
        if(hidManager.isHidEnabled() && hidManager.isEndpointSetupComplete2()) {

            // open a pairing window for the hid reader
            HidSdkManager.getInstance(new HidPreferences(context)).openReader();
        } else {
            return false;
        }

        return true;
    }

    /**
     * Sends the push-messaging token to the server as a fire-and-forget call; nothing is stored
     * locally and only status 200 is logged as success.
     */
    public void updateFcmToken(final BCFcmTokenData bcFcmTokenData) {
        ApiClient apiClient = new ApiClient(context, prefs);
        Call<ResponseBody> call = apiClient.submitResponse(bcFcmTokenData);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("BCBackendManager", "Error updating refresh token.");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    Log.d("BCBackendManager", "Successfully updated refresh token");
                } else {
                    Log.d("BCBackendManager", "Error updating refresh token. Error Code: " +
                            response.code());
                }
            }
        });
    }

    /**
     * Fetches the authenticator and user data, stores modality availability and status, the
     * profile name, the user UUID and any HID activation code, then refreshes settings before
     * calling back. The ApiClient uses the field context, while the anonymous callback captures
     * the context parameter, which shadows the field.
     */
    public void getAuthenticator(Context context,
                                 GetAuthenticatorCallback callback) {
        ApiClient apiClient = new ApiClient(this.context, prefs);
        Call<BCAuthenticatorData> getAuthenticatorCall = apiClient.getAuthenticatorData();
        getAuthenticatorCall.enqueue(new Callback<BCAuthenticatorData>() {
            @Override
            public void onFailure(Call<BCAuthenticatorData> call, Throwable t) {
                callback.onCompletion(BCSDKError.NETWORK_FAILURE, null);
            }

            @Override
            public void onResponse(Call<BCAuthenticatorData> call,
                                   Response<BCAuthenticatorData>
                                           response) {
                // Only 200 and the four listed error codes reach the callback; any other status,
                // such as 403 or 503, falls to the default branch and the caller is never told.
                switch (response.code()) {
                    case 200:
                        final BCAuthenticatorData authenticatorData = response.body();

                        // A 200 missing the authenticator, its user info or its modality status
                        // returns quietly without calling back.
                        if (authenticatorData == null) {
                            Log.d("BCBackendManager", "Authenticator is null.");
                            return;
                        }
                        if (authenticatorData.getUserInfo() == null) {
                            Log.d("BCBackendManager", "User info is null.");
                            return;
                        }
                        if (authenticatorData.getUserInfo().getModalityStatus() == null) {
                            Log.d("BCBackendManager", "Modality status is null.");
                            return;
                        }

                        // update modality availability
                        BackendUtils.getInstance()
                                .updateModalityAvailability(context,
                                        prefs,
                                        authenticatorData.getUserInfo().getModalityStatus());

                        // save modality status
                        BackendUtils.getInstance()
                                .applyModalityStatus(prefs,
                                        authenticatorData.getUserInfo().getModalityStatus());

                        // save user name and uuid
                        prefs.setProfileName(authenticatorData.getUserInfo().getFirstName() + " " +
                                authenticatorData.getUserInfo().getLastName());
                        // The profile name is first and last name joined by one space; a null part
                        // becomes the text "null" through string concatenation.
                        prefs.setUserUuid(authenticatorData.getUserUUID());

                        final String token = authenticatorData.getUserInfo().getMobileCredentialsToken();
                        // Only a non-empty token is handed to HID; a null or empty token leaves
                        // any earlier activation code in place.
                        if(token != null && !token.isEmpty()) {
                            final HidSdkManager hidSdkManager = HidSdkManager.getInstance(new HidPreferences(context));
                            hidSdkManager.setActivationCode(token);
                        }

                        // The caller hears back only after the settings refresh; the authenticator
                        // data is passed in both outcomes, with INTERNAL_ERROR when settings could
                        // not be updated.
                        updateSettings(new SettingsUpdateCompletion() {
                            @Override
                            public void onCompletion(boolean success) {
                                if (success) {
                                    callback.onCompletion(BCSDKError.NO_ERROR, authenticatorData);
                                } else {
                                    Log.d("BCBackendManager", "Could not update settings from " +
                                            "the " +
                                            "Server.");
                                    callback.onCompletion(BCSDKError.INTERNAL_ERROR, authenticatorData);
                                }
                            }
                        });
                        break;
                    case 404:
                    case 500:
                    case 400:
                    case 401:
                        // These four statuses report INTERNAL_ERROR with no data, and nothing in
                        // prefs is changed.
                        callback.onCompletion(BCSDKError.INTERNAL_ERROR, null);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Stores the thumbnail locally before the upload, so the local copy changes even when the
     * upload fails. Statuses 204, 404 and 501 are reported as NO_ERROR, the same set
     * deleteProfilePicture accepts; any other status gives INTERNAL_ERROR and a transport failure
     * gives NETWORK_FAILURE.
     */
    public void updateProfilePicture(String thumbnail, UpdateProfilePictureCallback callback) {
        ProfilePictureBuilder profilePictureBuilder = new ProfilePictureBuilder();
        profilePictureBuilder.setProfilePictureData(thumbnail);

        final ProfilePicture profilePicture = profilePictureBuilder.build();

        prefs.setProfilePicture(thumbnail);

        ApiClient apiClient = new ApiClient(context, prefs);
        Call<ResponseBody> reportStatusCall = apiClient.uploadProfilePicture(profilePicture);
        reportStatusCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("BCBackendManager", "Network error updating profile " +
                        "picture.");
                callback.onCompletion(BCSDKError.NETWORK_FAILURE);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 204 || response.code() == 404 ||
                        response.code() == 501) {
                    callback.onCompletion(BCSDKError.NO_ERROR);
                    Log.e("BCBackendManager",
                            "Successfully uploaded profile picture if API is available.");
                } else {
                    Log.e("BCBackendManager", "Internal error updating profile picture.");
                    callback.onCompletion(BCSDKError.INTERNAL_ERROR );
                }
            }

        });
    }

    /**
     * Resolves a short code through the shortener endpoint; on 200 the value of getBasUrl is
     * returned, and any other status or a transport failure returns null, so callers must treat
     * null as "not resolved".
     */
    public void expandUrl(String shortCode, StringResultCallback stringResultCallback) {
        ApiClient apiClient = new ApiClient(context, prefs);
        Call<LongUrl> expandUrl = apiClient.shortenUrl(context, "https://urls.acme.example/", shortCode);
        expandUrl.enqueue(new Callback<LongUrl>() {
            @Override
            public void onResponse(@NotNull Call<LongUrl> call, @NotNull Response<LongUrl> response) {
                if (response.code() == 200) {
                    final LongUrl longUrl = Objects.requireNonNull(response.body());
                    String url = longUrl.getBasUrl();
                    stringResultCallback.onResult(url);
                } else {
                    stringResultCallback.onResult(null);
                }
            }

            @Override
            public void onFailure(@NotNull Call<LongUrl> call, @NotNull Throwable t) {
                stringResultCallback.onResult(null);
            }
        });
    }

    /**
     * Fetches server settings and writes them into prefs and the HID manager; the callback may be
     * null, as activation passes. Success is judged by a parsed body rather than the status code,
     * and Retrofit gives a body only for 2xx responses.
     */
    public void updateSettings(SettingsUpdateCompletion callback) {

        ApiClient apiClient = new ApiClient(context, prefs);
        Call<Settings> getSettingsCall = apiClient.getSettings();
        getSettingsCall.enqueue(new Callback<Settings>() {

            @Override
            public void onFailure(@NotNull Call<Settings> call, @NotNull Throwable t) {
                Log.d("BCBackendManager", "Cannot update settings from the server. Network error.");
                if (callback != null) {
                    callback.onCompletion(false);
                }
            }

            @Override
            public void onResponse(@NotNull Call<Settings> call,
                                   @NotNull Response<Settings> response) {

                Settings settings = response.body();
                if (settings != null) {

                    //update backend flags
                    prefs.applySettings(settings);
                    prefs.setMinimumAvailableModalities(settings.getMinimumAvailableModalities());

                    Settings.AppSkinning appSkinning = settings.getAppSkinning();
                    // Missing skinning clears both the color and the logo to null, so values from
                    // an earlier fetch are not kept.
                    if (appSkinning != null) {
                        String suggestedColor = appSkinning.getPrimaryColor();
                        String appLogo = appSkinning.getAppLogo();
                        prefs.setSuggestedPrimaryColor(suggestedColor);
                        prefs.setAppLogo(appLogo);
                    }
                    else{
                        prefs.setSuggestedPrimaryColor(null);
                        prefs.setAppLogo(null);
                    }

                    Boolean walness_enabled = settings.isWelnessEnabled();
                    prefs.setWellnessEnabled(walness_enabled.booleanValue());

                    Boolean hidEnableStatus = settings.getMobileCredentialEnableStatus();
                    final HidSdkManager hidManager =
                            HidSdkManager.getInstance(new HidPreferences(context));
                    // A null enable status leaves HID state untouched; true enables HID and sets
                    // up its endpoint if needed, false disables it and stops BLE scanning.
                    if (hidEnableStatus != null) {
                        hidManager.setHidEnabled(hidEnableStatus.booleanValue());
                        if (hidEnableStatus.booleanValue()) {
                            hidManager.setupEndpointIfNeeded(context);
                        } else {
                            hidManager.stopBleScanning();
                        }
                    }

                    if (callback != null) {
                        callback.onCompletion(true);
                    }
                } else {
                    // The error body, if any, is read only so it can be logged; its content does
                    // not change the false result.
                    int responseCode = response.code();
                    String errorBody = "";
                    if (response != null && response.errorBody() != null) {
                        try {
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d("BCBackendManager", "Cannot update settings from the server. Internal " +
                            "server error.");
                    Log.d("BCBackendManager", "Error code: " + responseCode);
                    Log.d("BCBackendManager", "Error detail: " + errorBody);
                    if (callback != null) {
                        callback.onCompletion(false);
                    }
                }
            }
        });
    }

    /**
     * Fetches wellness surveys and stores only the first one. The callback gets false only when a
     * 200 carries a null or empty list; a stored survey, a non-200 status and a transport failure
     * all report true.
     */
    public void fetchSurveys(SurveyCallback callback) {
        ApiClient apiClient = new ApiClient(context, prefs);
        Call<List<Survey>> getSurveysCall = apiClient.getSurveys();
        getSurveysCall.enqueue(new Callback<List<Survey>>() {
            @Override
            public void onFailure(@NotNull Call<List<Survey>> call, @NotNull Throwable t) {
                Log.d("BCBackendManager", "Could not fetch survey data from the server. Network " +
                        "error");
                if (callback != null) {
                    callback.onCompletion(true);
                }
            }

            @Override
            public void onResponse(@NotNull Call<List<Survey>> call,
                                   @NotNull Response<List<Survey>> response) {
                if (response.code() == 200) {
                    final List<Survey> surveys = response.body();
                    // An empty list is treated like a missing body, and the previously stored
                    // questions stay as they were.
                    if (surveys == null || surveys.size() == 0) {
                        Log.d("BCBackendManager", "Could not fetch survey data from the server.");
                        if (callback != null) {
                            callback.onCompletion(false);
                        }
                        return;
                    }
                    // only the first survey is used
                    Survey survey = surveys.get(0);
                    storeSurvey(survey);
                    if (callback != null) {
                        callback.onCompletion(true);
                    }

                } else {
                    Log.d("BCBackendManager", "Could not fetch survey data from the server. " +
                            "Response code: " + response.code());
                    if (callback != null) {
                        callback.onCompletion(true);
                    }
                }
            }
        });
    }

    /**
     * Stores the survey's update time and a question list with a "Select All" entry, ending in a
     * newline, at index 0, followed by the survey's questions in order; for example two questions
     * give a three-item list.
     */
    private void storeSurvey(Survey survey) {
        final List<String> questions = new ArrayList<>();
        questions.add("Select All" + "\n");
        questions.addAll(survey.getQuestions());

        prefs.setWellnessUpdatedAt(survey.getUpdatedAt());
        prefs.setWellnessQuestions(questions);
    }

    /**
     * Wraps the alias in authenticator data inside a BCAuthenticator and submits it; only on 200
     * is the alias-updated flag set in prefs, and any other outcome only logs, leaving the flag as
     * it was.
     */
    public void updateDeviceAlias(String deviceAlias) {
        AuthenticatorDataBuilder authenticatorDataBuilder = new AuthenticatorDataBuilder();
        authenticatorDataBuilder.setDeviceAlias(deviceAlias);

        final BCAuthenticatorData authenticatorData = authenticatorDataBuilder.build();

        BCAuthenticatorBuilder authAuthenticatorBuilder = new BCAuthenticatorBuilder();
        authAuthenticatorBuilder.setAuthenticatorData(authenticatorData);

        final BCAuthenticator authenticator = authAuthenticatorBuilder.build();

        // update device alias on the backend
        ApiClient apiClient = new ApiClient(context, prefs);
        Call<ResponseBody> call = apiClient.submitEvent(authenticator);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(@NotNull Call<ResponseBody> call,
                                  @NotNull Throwable t) {
                Log.d("BCBackendManager", "Cannot update device alias in the backend. Cannot " +
                        "connect to Acme server.");
            }

            @Override
            public void onResponse(@NotNull Call<ResponseBody> call,
                                   @NotNull Response<ResponseBody> response) {
                if (response.code() == 200) {
                    Log.d("BCBackendManager", "Successfully update the device alias in the backend");
                    prefs.setTaiDeviceAliasUpdated(true);
                } else {
                    Log.d("BCBackendManager", "Cannot update device alias in the backend. Server " +
                            "returned: " + response.code());
                }
            }
        });
    }

    /**
     * Asks the server to send a test push to this authenticator; the reader name is set only when
     * non-null. Outcomes are only logged, with one message per known status code.
     */
    public void sendTestPush(String message, String transactionId, String requestType, String readerName) {
        TestPushData testPushData = new TestPushData();
        testPushData.setMessage(message);
        testPushData.setRequestType(requestType);
        testPushData.setTransactionId(transactionId);
        if(readerName != null){
            testPushData.setHidReaderName(readerName);
        }
        ApiClient apiClient = new ApiClient(context, prefs);
        Call<ResponseBody> call = apiClient.sendTestPush(testPushData);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                Log.d("BCBackendManager", "Sending test push notification: NETWORK_ERROR");
            }

            @Override
            public void onResponse(@NotNull Call<ResponseBody> call,
                                   @NotNull Response<ResponseBody> response) {

                switch (response.code()) {
                    case 200:
                        Log.d("BCBackendManager", "Sent a test push notification from the authenticator");
                        break;
                    case 404:
                        Log.d("BCBackendManager", "Sending test push notification: NOT_FOUND");
                        break;
                    case 422:
                        Log.d("BCBackendManager", "Sending test push notification: UN_PROCESSABLE ENTITY");
                        break;
                    case 500:
                        Log.d("BCBackendManager", "Sending test push notification: INTERNAL_SERVER_ERROR");
                        break;
                    case 400:
                        Log.d("BCBackendManager", "Sending test push notification: BAD REQUEST");
                        break;
                    case 401:
                        Log.d("BCBackendManager", "Sending test push notification: HTTP_UNAUTHORIZED");
                        break;
                    default:
                        Log.d("BCBackendManager", "Sending test push notification: UNKNOWN_ERROR");
                        break;
                }
            }
        });
    }

    /**
     * @param modality        Biomteric Modality
     * @param enrollmentPack  Necessary information that needs to be sent to server.
     * @param successCallback Callback that will be notified with the result.
     */
    public void updateModalityStatus(String modality,
                                     EnrollmentPack enrollmentPack,
                                     SuccessCallback successCallback) {
        // logging enrollment
        logEnrollment(enrollmentPack.getEnrollment());

        // Enrollment details have been logged above; successCallback may be null, in which case
        // every outcome is only logged.
        ApiClient apiClient = new ApiClient(context, prefs);

        Call<ResponseBody> call = apiClient.enrollAuthenticator(modality, enrollmentPack);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                logger.logError("BCBackendManager", "Error sending updateModalityStatus request");
                // Transport errors split into NO_INTERNET and NETWORK_FAILURE in the same way as
                // during activation.
                if (t instanceof NoConnectivityException) {
                    logger.logDebug("BCBackendManager", "No internet.");
                    if (successCallback != null) {
                        successCallback.onError(BCSDKError.NO_INTERNET, "No internet");
                    }
                } else {
                    logHttpError(t);
                    if (successCallback != null) {
                        successCallback.onError(BCSDKError.NETWORK_FAILURE, "Network error");
                    }
                }
            }

            @Override
            public void onResponse(@NotNull Call<ResponseBody> call,
                                   @NotNull Response<ResponseBody>
                                           response) {
                // Only status 200 is success; 401 maps to UNAUTHORIZED and every other status to
                // INTERNAL_ERROR.
                if (response.code() == 200) {
                    logger.logDebug("BCBackendManager", "Backend Response: Successfully updated auth status");
                    if (successCallback != null) {
                        successCallback.onSuccess();
                    }
                } else {
                    logger.logError("BCBackendManager", "Backend Response: Error updating status");
                    if (successCallback != null) {
                        if (response.code() == 401) {
                            logger.logError("BCBackendManager", "Backend Response: updateModality - Unauthorized");
                            successCallback.onError(BCSDKError.UNAUTHORIZED, "Unauthorized");
                        } else {
                            successCallback.onError(BCSDKError.INTERNAL_ERROR, "Error updating status in server");
                            logger.logError("BCBackendManager", "Backend Response: updateModality - Response Error Code: " + response.code());
                        }
                    }
                }
            }
        });
    }

    /**
     * A null enrollment logs one debug line and returns; otherwise modality, status, attempt count
     * and seconds to enroll are logged.
     */
    private void logEnrollment(Enrollment enrollment) {
        if (enrollment == null) {
            Log.d("BCBackendManager", "Enroll Matrices: No enrollment data");
            return;
        }
        Log.i("BCBackendManager", "Enroll Matrices: Modality " + enrollment.getModality());
        Log.i("BCBackendManager", "Enroll Matrices: Status " + enrollment.getStatus());
        Log.i("BCBackendManager",
                "Enroll Matrices: Attempt(s) " + enrollment.getNumEnrollmentAttempts());
        Log.i("BCBackendManager",
                "Enroll Matrices: Seconds to enroll " + enrollment.getSecondsToEnroll());
    }

    /**
     * Asks the server to deactivate this authenticator; no local state is cleared here. Only a 200
     * shows a Toast, built from the context field, and every other outcome is only logged.
     */
    public void deactivateAuthenticator() {
        ApiClient apiClient = new ApiClient(context, prefs);
        Call<ResponseBody> call = apiClient.deactivateDevice();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                Log.d("BCBackendManager", "Sending test push notification: NETWORK_ERROR");
            }

            @Override
            public void onResponse(@NotNull Call<ResponseBody> call,
                                   @NotNull Response<ResponseBody> response) {

                switch (response.code()) {
                    case 200:
                        Toast.makeText(context, context.getString(R.string.reset_logout_deactivate), Toast.LENGTH_SHORT).show();
                        Log.d("BCBackendManager", "Deactivated authenticator.");
                        break;
                    case 404:
                        Log.d("BCBackendManager", "Cannot deactivate authenticator: NOT_FOUND");
                        break;
                    case 422:
                        Log.d("BCBackendManager", "Cannot deactivate authenticator: UN_PROCESSABLE ENTITY");
                        break;
                    case 500:
                        Log.d("BCBackendManager", "Cannot deactivate authenticator: INTERNAL_SERVER_ERROR");
                        break;
                    case 400:
                        Log.d("BCBackendManager", "Cannot deactivate authenticator: BAD REQUEST");
                        break;
                    case 401:
                        Log.d("BCBackendManager", "Cannot deactivate authenticator: HTTP_UNAUTHORIZED");
                        break;
                    default:
                        Log.d("BCBackendManager", "Sending test push notification: UNKNOWN_ERROR");
                        break;
                }
            }
        });
    }

}
