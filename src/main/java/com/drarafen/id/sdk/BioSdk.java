/*
 * Exposes the SDK's public entry points through one eagerly created singleton and forwards each
 * call to a BcSdkManager that initialize builds from the context, licenses and type. All methods
 * share two pieces of state, the manager reference and the initialized flag, so a successful
 * initialize must come before anything else. Guarded methods test the flag, and many also the
 * authenticator status, then return a BCSDKError or call the error callback instead of forwarding.
 * The verification-style calls share one ordered check in getSdkError, while several deprecated
 * methods forward with no check at all.
 */
package com.drarafen.id.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.lifecycle.MutableLiveData;

import com.drarafen.id.sdk.api.core.StateHolder;
import com.drarafen.id.sdk.api.models.fcm.BCFcmTokenData;
import com.drarafen.id.sdk.api.models.verification.BCLocationData;
import com.drarafen.id.sdk.api.models.verification.BCVerification;
import com.drarafen.id.sdk.api.models.verification.BCVerificationData;
import com.drarafen.id.sdk.authenticator.AuthenticatorData;
import com.drarafen.id.sdk.biometrics.interfaces.LocationCallback;
import com.drarafen.id.sdk.config.BCSdkConfigureUIManager;
import com.drarafen.id.sdk.external.GetAuthenticatorCallback;
import com.drarafen.id.sdk.external.GetVerificationCallback;
import com.drarafen.id.sdk.external.GetVerificationsCallback;
import com.drarafen.id.sdk.external.UpdateProfilePictureCallback;
import com.drarafen.id.sdk.hid.HidPreferences;
import com.drarafen.id.sdk.hid.HidSdkManager;
import com.drarafen.id.sdk.interfaces.ActivationResponse;
import com.drarafen.id.sdk.interfaces.ServerInfoListener;
import com.drarafen.id.sdk.interfaces.SyncServerDataResponse;
import com.drarafen.id.sdk.log.Logger2;
import com.drarafen.id.sdk.utils.AuthenticatorStatus;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.drarafen.id.sdk.utils.LocationHelper;

import java.util.Map;

@Keep
public class BioSdk {

    @Keep
    private static final String TAG = "BCIDSDK";
    private static final int DUMMY_ENROLL_REQUEST_CODE = 1175;

    /**
     * Null until initialize succeeds, and each later successful initialize replaces it with a new
     * manager.
     */
    private BcSdkManager mBcSdkManager; //this for all sdk features
    private Logger2 mLog;

    /**
     * Set true only at the end of a successful initialize and never cleared here, so a later
     * failed initialize leaves it true.
     */
    private boolean isSdkInitialized; //Flag to denote whether the SDK is initialized.
    /**
     * Returns null before initialization, so callers may fetch the status ahead of the flag test,
     * as syncServerData does; a null status matches neither NOT_ACTIVATED nor ACTIVATED.
     */
    private AuthenticatorStatus getAuthenticatorStatus() {
        if (!isSdkInitialized)
            return null;
        return mBcSdkManager.getAuthenticatorStatus();
    }

    /*
     * Singleton instance
     */
    private static final BioSdk ourInstance = new BioSdk();

    /*
     * Private constructor to provide the Singleton Instance
     */
    private BioSdk() {
        // Only the logger is set here; the manager waits for initialize because it needs a Context
        // and the licenses.
        mLog = Logger2.getInstance();
    }

    /*
     * Public method to provide the single SDK instance.
     * This will provide access to all public API's
     * of the SDK.
     *
     * returns the singleton instance of the
     * BioSdk class.
     */
    @Keep
    public static BioSdk getInstance() {
        // The instance is built in the static initializer, so every caller shares the same manager
        // and flag.
        return ourInstance;
    }

    @Deprecated
    public Bitmap getAppLogo() {
        if (!isSdkInitialized)
            return null;
        return mBcSdkManager.getAppLogo();
    }

    @Deprecated
    public void getAuthenticatorInfo(Activity activity, GetAuthenticatorCallback callback) {
        // Has no flag check, so it needs a prior successful initialize; otherwise the manager
        // reference is still null.
        mBcSdkManager.getAuthenticator(activity, callback);
    }

    @Keep
    public void enrollUser(Activity activity, int requestCode, String euemail) {
        // Returns no error status, unlike enrollBiometrics; requestCode and euemail go to the
        // manager unchanged, and a prior successful initialize is required.
        mBcSdkManager.startModalityEnrollment(activity, requestCode, euemail);
    }

    @Deprecated
    public String getSuggestedPrimaryColor() {
        if (!isSdkInitialized) {
            return null;
        }
        return mBcSdkManager.getAppName();
    }

    @Deprecated
    public Bitmap getProfilePicture() {
        return mBcSdkManager.getProfileBitmap();
    }

    @Deprecated
    public String getBioEnrollType() {
        return mBcSdkManager.getBioEnrollType();
    }

    @Keep
    public AuthenticatorData getSettings() {
        // Returns null rather than an error before initialization, so callers must null-check the
        // result.
        if (!isSdkInitialized)
            return null;

        return mBcSdkManager.getAuthenticatorData();
    }

    @Keep
    public BCSdkConfigureUIManager getUIManager() {
        if (!isSdkInitialized)
            return null;

        return mBcSdkManager.getConfigureUIManager();
    }

    @Keep
    public void decodeActivationString(String sdkJwtString, ServerInfoListener serverInfoListener) {
        if (!isSdkInitialized)
            return;

        // Before initialization the listener is never called, so a caller waiting on it gets no
        // answer.
        mBcSdkManager.decodeActivationString(sdkJwtString, serverInfoListener);
    }

    @Keep
    public void activate(String activationCode, String url, final ActivationResponse activationResponse) {
        if (!isSdkInitialized) {
            // The error reaches the callback synchronously on the calling thread, before the log
            // line, and the manager is not touched.
            activationResponse.onError(BCSDKError.SDK_NOT_INITIALIZED);
            mLog.logDebug(TAG, "Cannot activate authenticator: SDK is not initialized");
            return;
        }
        mBcSdkManager.activateAuthenticator(activationCode, url, activationResponse);
    }

    @Deprecated
    public boolean isVendorChanged() {
        return mBcSdkManager.isVendorChanged();
    }

    @Keep
    public void syncServerData(Context context, final SyncServerDataResponse syncServerDataResponse) {

        // Read before the flag test; getAuthenticatorStatus returns null when uninitialized, so
        // the flag test below still reports SDK_NOT_INITIALIZED first.
        AuthenticatorStatus status = getAuthenticatorStatus();
        if (!isSdkInitialized) {
            syncServerDataResponse.onError(BCSDKError.SDK_NOT_INITIALIZED);
            return;
        }
        if (status == AuthenticatorStatus.NOT_ACTIVATED) {
            syncServerDataResponse.onError(BCSDKError.AUTHENTICATOR_NOT_ACTIVATED);
            return;
        }
        // The running sync is stopped and settings cleared before syncModalityInfo starts, so the
        // new sync begins from empty settings.
        mBcSdkManager.stopSync();
        mBcSdkManager.clearSettings();
        mBcSdkManager.syncModalityInfo(context, syncServerDataResponse);

    }

    /*
     * This is the platform initialization method.
     *
     * This method must be called before any other method
     * from the SDK is called. It returns false when the
     * context or the licenses are null.
     */
    @Keep
    public boolean initialize(Context context, int type, Bundle licenses, Bundle bundle, boolean fromService) {
        boolean result = false;

        // Only context and licenses are checked; bundle is passed to applyConfiguration as given.
        if ((context != null) && (licenses != null)) {

            // Each successful call builds a fresh manager and replaces any earlier reference.
            mBcSdkManager = new BcSdkManager(context, new SdkHelper(context, licenses, type));

            // The bundle is applied before the session is prepared, so resetSdkData() and the
            // later steps run with the bundle's settings already in place.
            mBcSdkManager.applyConfiguration(bundle);
            // A service start only builds and configures the manager; the reset, sync, refresh,
            // data send and HID setup below run only when fromService is false.
            if (fromService) {
                Log.d(TAG, "DraraFen SDK initialized from service");
            } else {
                // Data is reset before startSync and refreshIfActivated run, so those steps start
                // from the reset state.
                mBcSdkManager.resetSdkData();
                mBcSdkManager.startSync();
                mBcSdkManager.refreshIfActivated();
                mBcSdkManager.sendTaiData(context);
                // initialize the HID mobile credential manager
                HidPreferences hidSdkPreferences = new HidPreferences(context);
                // The HID manager comes from its own singleton accessor, given new preferences on
                // each call.
                HidSdkManager.getInstance(hidSdkPreferences).initialize(context);
                Log.d(TAG, "DraraFen SDK initialized from activity");
            }
            // Flag and result change only after every step above has returned, so an exception
            // from any of them leaves the flag as it was.
            isSdkInitialized = true;
            result = true;
        } else {
            // Failure is only logged; a manager and flag from an earlier successful call stay in
            // place.
            Log.d(TAG, "Context and/or licenses are null");
        }

        return result;
    }

    @Deprecated
    public void createPushNotificationForMobileCredentials(String type) {
        // The null check makes this a no-op before the first successful initialize.
        if (mBcSdkManager != null) {
            mBcSdkManager.updateMobileSettings(type);
        }
    }

    /**
     * The mobile credential methods from here to getCurrentRSSIVal have no flag check and need a
     * prior successful initialize.
     */
    public boolean isMobileCredentialEnabled(Context context) {
        return mBcSdkManager.isCredentialEnabled(context);
    }

    public boolean isMobileCredentialActivated(Context context) {
        return mBcSdkManager.isMobileCredentialReady(context);
    }

    public boolean startHidMobileCredential(Context context, HidSdkManager.HidStatusListener hidStatusListener, boolean startScan) {
        return mBcSdkManager.enableMobileCredential(context, hidStatusListener, startScan);
    }

    public void stopHIDScanning(Context context) {
        mBcSdkManager.startReaderScan(context);
    }

    public Boolean isMobileIdEmpty(Context context) {
        return mBcSdkManager.isMobileCredentialActive(context);
    }

    public MutableLiveData<Integer> getCurrentRSSIVal() {
        return mBcSdkManager.observeReaderState();
    }

    @Keep
    public BCSDKError verify(Activity activity, int requestCode) {
        // The verification screen starts only on NO_ERROR; the status is returned either way, so
        // the caller can tell why nothing started.
        BCSDKError errorStatus = getSdkError();
        if (errorStatus == BCSDKError.NO_ERROR) {
            mBcSdkManager.startVerification(activity, requestCode);
        }
        return errorStatus;
    }

    @Keep
    public BCSDKError verifyStepUpRequest(Activity activity, int requestCode, String activationCode) {
        BCSDKError errorStatus = getSdkError();
        if (errorStatus == BCSDKError.NO_ERROR) {
            mBcSdkManager.handlePendingVerification(activity, requestCode, activationCode, null);
        }
        return errorStatus;
    }

    /**
     * Checks run in a fixed order and the first match wins: not initialized, then NOT_ACTIVATED,
     * then ACTIVATED, then StateHolder.getEnabled() false. For example, an initialized SDK with
     * status ACTIVATED returns AUTHENTICATOR_NOT_ENROLLED even if StateHolder is disabled;
     * NO_ERROR needs a status other than those two and StateHolder enabled.
     */
    private BCSDKError getSdkError() {
        AuthenticatorStatus status = getAuthenticatorStatus();
        BCSDKError errorStatus;
        if (!isSdkInitialized) {
            errorStatus = BCSDKError.SDK_NOT_INITIALIZED;
        } else if (status == AuthenticatorStatus.NOT_ACTIVATED) {
            errorStatus = BCSDKError.AUTHENTICATOR_NOT_ACTIVATED;
        } else if (status == AuthenticatorStatus.ACTIVATED) {
            errorStatus = BCSDKError.AUTHENTICATOR_NOT_ENROLLED;
        } else if (!StateHolder.getEnabled()) {
            errorStatus = BCSDKError.MODALITY_NOT_STARTED;
        } else {
            errorStatus = BCSDKError.NO_ERROR;
        }
        return errorStatus;
    }

    @Keep
    public BCSDKError enrollBiometrics(Activity activity, int requestCode) {
        if (!isSdkInitialized)
            return BCSDKError.SDK_NOT_INITIALIZED;

        // Only the flag is checked here; activation and enrollment state are left to the error the
        // manager returns.
        return mBcSdkManager.startEnrollment(activity, requestCode);
    }

    @Keep
    public BCSDKError manageBiometricEnrollments() {
        if (!isSdkInitialized) {
            return BCSDKError.SDK_NOT_INITIALIZED;
        }
        return mBcSdkManager.checkEnrollmentState();
    }

    public BCSDKError deleteProfilePicture() {
        if (!isSdkInitialized) {
            return BCSDKError.SDK_NOT_INITIALIZED;
        }
        // NO_ERROR only means the deletion was handed to the manager; no authenticator status is
        // checked.
        mBcSdkManager.deleteProfilePicture();
        return BCSDKError.NO_ERROR;
    }

    @Keep
    public BCSDKError deleteAllData(Context context) {
        if (!isSdkInitialized) {
            return BCSDKError.SDK_NOT_INITIALIZED;
        }
        AuthenticatorStatus status = getAuthenticatorStatus();
        // Deletion is refused while NOT_ACTIVATED; any other status, including null, reaches
        // resetAll, whose result is returned.
        if (status == AuthenticatorStatus.NOT_ACTIVATED) {
            return BCSDKError.AUTHENTICATOR_NOT_ACTIVATED;
        }
        return mBcSdkManager.resetAll(context);
    }

    @Deprecated
    public BCSDKError updateProfilePicture(final Bitmap bitmap, final UpdateProfilePictureCallback updateProfilePictureCallback) {
        if (!isSdkInitialized) {
            return BCSDKError.SDK_NOT_INITIALIZED;
        }
        AuthenticatorStatus status = getAuthenticatorStatus();
        if (status == AuthenticatorStatus.NOT_ACTIVATED) {
            return BCSDKError.AUTHENTICATOR_NOT_ACTIVATED;
        }
        // NO_ERROR only means the request was handed off; the upload outcome comes through the
        // callback.
        mBcSdkManager.updateProfilePicture(bitmap, updateProfilePictureCallback);
        return BCSDKError.NO_ERROR;
    }


    @Deprecated
    public void resetEntityKey() {
        mBcSdkManager.resetEntityKey();
    }

    @Deprecated
    public Map getModalityStatusMap() {
        return mBcSdkManager.getModalityStatusMap();
    }

    @Deprecated
    public boolean getEnrollmentStatus(String modality) {
        return mBcSdkManager.isModalityEnrolled(modality);
    }

    @Deprecated
    public boolean getModalityAvailabilityStatus(String modality) {
        return mBcSdkManager.isModalityAvailable(modality);
    }

    @Deprecated
    public void setModalityAvailabilityStatus(String modality, boolean status) {
        mBcSdkManager.setModalityAvailable(modality, status);
    }

    @Deprecated
    public void setAuthenticatorStatus(AuthenticatorStatus status) {
        mBcSdkManager.setAuthenticatorStatus(status);
    }

    @Deprecated
    public void deleteTemplate(String template, String ipv) {
        mBcSdkManager.deleteModalityData(template, ipv);
    }

    @Deprecated
    public void updateToken(BCFcmTokenData bcFcmTokenData) {
        mBcSdkManager.registerFcmToken(bcFcmTokenData);
    }

    @Deprecated
    public void getVerification(String verificationID, GetVerificationCallback getVerificationCallback) {
        mBcSdkManager.getVerification(verificationID, getVerificationCallback);
    }

    @Keep
    public BCSDKError getVerificationHistory(final GetVerificationsCallback callback) {
        // Same gate as verify: history is fetched only on NO_ERROR, and otherwise the callback is
        // never called.
        BCSDKError errorStatus = getSdkError();
        if (errorStatus == BCSDKError.NO_ERROR) {
            mBcSdkManager.fetchVerifications(callback);
        }
        return errorStatus;
    }

    @Keep
    public BCSDKError getPendingVerifications(final GetVerificationsCallback callback) {
        // As with getVerificationHistory, a non-NO_ERROR status is returned without calling the
        // callback.
        BCSDKError errorStatus = getSdkError();
        if (errorStatus == BCSDKError.NO_ERROR) {
            mBcSdkManager.getVerifications(callback);
        }
        return errorStatus;
    }

    @Deprecated
    public void updateVerification(String verificationID, BCVerification bcVerification, GetVerificationCallback updateVerificationCallback) {
        mBcSdkManager.submitVerification(verificationID, bcVerification, updateVerificationCallback);
    }

    @Deprecated
    public void updateVerification(String verificationID, GetVerificationCallback updateVerificationCallback, boolean approved) {
        mBcSdkManager.respondToVerification(verificationID, updateVerificationCallback, approved);
    }

    @Deprecated
    public void sendTestPushNotification(String type) {
        mBcSdkManager.updateDemoSettings(type);
    }

    @Deprecated
    public void declineVerification(final Activity activity, String verificationID,
                                    final GetVerificationCallback getVerificationCallback) {
        // The declined challenge response is fixed before the location request, so only the
        // location varies from call to call.
        final BCVerificationData bcVerificationData = new BCVerificationData();
        bcVerificationData.setChallengeResponse(SdkConstants.CHALLENGE_DECLINED);
        LocationHelper locationHelper = new LocationHelper(activity);
        // Nothing is submitted until LocationHelper reports, and a null location still leads to a
        // submission.
        locationHelper.requestLocation(new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                Double latitude = null;
                Double longitude = null;
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
                BCLocationData bcLocationData = new BCLocationData();
                // A missing fix is sent as the literal string "null" for each coordinate; a fix at
                // 12.5, -3.25 becomes "12.5" and "-3.25" through Double.toString.
                if (latitude != null) {
                    bcLocationData.setLatitude(latitude.toString());
                } else {
                    bcLocationData.setLatitude("null");
                }
                if (longitude != null) {
                    bcLocationData.setLongitude(longitude.toString());
                } else {
                    bcLocationData.setLongitude("null");
                }
                BCVerification bcVerification = new BCVerification(bcVerificationData, bcLocationData);
                updateVerification(verificationID, bcVerification,
                        new GetVerificationCallback() {
                            @Override
                            public void onCompletion(BCSDKError error, BCVerificationData verification) {
                                // The caller's callback runs first, with the server's error and
                                // data, before any dismissal.
                                getVerificationCallback.onCompletion(error, verification);
                                if (error == BCSDKError.NO_ERROR) {
                                    String requestType = verification.getRequestType();
                                    // A null or empty requestType skips dismissal, and a
                                    // non-numeric one makes Integer.parseInt throw
                                    // NumberFormatException inside this callback. For example "2"
                                    // equals REQ_TYPE_TEST and is not dismissed, while "0" or "1"
                                    // leads to dismissVerification.
                                    if (requestType != null && !requestType.isEmpty() && Integer.parseInt(requestType) != SdkConstants.REQ_TYPE_TEST) {
                                        mBcSdkManager.dismissVerification(activity);
                                    }

                                }
                            }
                        });
            }
        });
    }

    @Keep
    public String getLogs(Context context) {
        // Returns null before initialization instead of an error status.
        if (!isSdkInitialized) {
            return null;
        }

        return mBcSdkManager.getDeviceId(context);
    }
}
