package com.drarafen.id.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.drarafen.id.sdk.api.models.fcm.BCFcmTokenData;
import com.drarafen.id.sdk.api.models.verification.BCVerification;
import com.drarafen.id.sdk.authenticator.AuthenticatorData;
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
import com.drarafen.id.sdk.modality.ModalityInfoTracker;
import com.drarafen.id.sdk.utils.AuthenticatorStatus;
import com.drarafen.id.sdk.utils.BCSDKError;

import java.util.Map;

/**
 * @hide
 */
public class BcSdkManager {

    private Logger2 logger;
    private SdkHelper delegate;
    private Context context;

    BcSdkManager(Context context, SdkHelper manager) {
        this.delegate = manager;
        this.context = context;
        logger = Logger2.getInstance();

    }

    /**
     * Get authenticator data
     *
     * @return authenticator data
     */
    public AuthenticatorData getAuthenticatorData() {
        return delegate.getAuthenticatorData();
    }

    /**
     * Get authenticator status
     *
     * @return current authenticator status
     */
    public AuthenticatorStatus getAuthenticatorStatus() {
        return delegate.getAuthenticatorStatus();
    }


    void setAuthenticatorStatus(AuthenticatorStatus authenticatorStatus) {
        delegate.setAuthenticatorStatus(authenticatorStatus);
    }

    /**
     * Get authenticator Key
     *
     * @return authenticator key
     */
    public String getAuthenticatorKey() {
        // Reads the entity key from a fresh call to getAuthenticatorData rather than a cached
        // copy.
        return delegate.getAuthenticatorData().getEntityKey();
    }

    void createTaiDeviceIfNeeded() {
        delegate.createTaiDeviceIfNeeded();
    }

    void checkCredentialState() {
        delegate.checkCredentialState();
    }

    /**
     * Get the observable reader state
     *
     * @return observable state
     */
    public MutableLiveData<Integer> observeReaderState() {
        return delegate.observeReaderState();
    }

    void stopSync() {
        delegate.stopSync();
    }

    /**
     * Get modality status map
     *
     * @return modality status map object
     */
    public Map getModalityStatusMap() {
        // Returns the delegate's second status map as a raw Map, so callers must cast its entries
        // themselves.
        return delegate.getModalityStatusMap2();
    }

    /**
     * The threshold is forwarded to the delegate as its counter value.
     */
    void setTrustScoreThreshold(Integer count) {
        delegate.setCounter(count);
    }

    /**
     * Get profile image bitmap
     *
     * @return profile image bitmap object
     */
    public Bitmap getProfileBitmap() {
        return delegate.getProfileBitmap();
    }

    /**
     * Get application name
     *
     * @return application name
     */
    public String getAppName() {
        return delegate.getAppName();
    }

    /**
     * Get configure UI manager
     *
     * @return ui manager instance
     */
    public BCSdkConfigureUIManager getConfigureUIManager() {
        return delegate.getConfigureUIManager();
    }

    /**
     * check vendor is changed or not
     *
     * @return true/false
     */
    public boolean isVendorChanged() {
        return delegate.isVendorChanged();
    }

    /**
     * Mobile settings carry the name of the last reader seen by the HID manager as their fourth
     * argument. Demo settings pass null there.
     */
    void updateMobileSettings(String alias) {
        String lid = HidSdkManager.getInstance(new HidPreferences(context)).getLastReaderName();
        delegate.updateSettings(alias, "mc_push_007_007", "MOBILE", lid);
    }

    void updateDemoSettings(String deviceId) {
        delegate.updateSettings(deviceId, "test_push_007_007", "DEMO", null);
    }

    /**
     * Clear previous stored settings
     */
    public void clearSettings() {
        delegate.clearSettings();
    }

    /**
     * start syncService
     */
    public void startSync() {
        delegate.startSync();
    }

    /**
     * stop syncService
     */
    public void stopSyncTask() {
        delegate.stopSyncTask();
    }

    /**
     * Each key is checked for presence first, because Bundle.getInt returns 0 for a missing key
     * and would overwrite the threshold with 0. A null bundle leaves both thresholds unchanged.
     * Key spellings are matched exactly against what callers put in the bundle.
     */
    void applyConfiguration(Bundle bundle) {
        if (bundle != null && bundle.keySet().contains("trust_score_threshold")) {
            Integer trustScoreThreshold = bundle.getInt("trust_score_threshold");
            setTrustScoreThreshold(trustScoreThreshold);
        }
        if (bundle != null && bundle.keySet().contains("falil_attempt_threshold")) {
            int failThreshold = bundle.getInt("falil_attempt_threshold");
            // A tracker is built only to store the threshold. The null second argument means no
            // particular modality is targeted.
            new ModalityInfoTracker(context, null).setFailCountThreshold(failThreshold);
        }
    }

    BCSDKError checkEnrollmentState() {
        return delegate.checkEnrollmentState();
    }

    BCSDKError startEnrollment(Activity activity, int requestCode) {
        return delegate.startEnrollment(activity, requestCode);
    }

    /**
     * Reset the data present in sdk
     *
     * @return success or fail
     */
    BCSDKError resetSdkData() {
        // Any exception from the delegate becomes INTERNAL_ERROR, so callers always receive a
        // result. resetAll has no such guard and uses its own context argument.
        try {
            return delegate.resetSdkData(context);
        } catch (Exception ex) {
            return BCSDKError.INTERNAL_ERROR;
        }
    }

    BCSDKError resetAll(Context context) {
        return delegate.resetAll(context);
    }

    void deleteModalityData(String first, String second) {
        delegate.deleteModalityData(first, second);
    }

    void activateAuthenticator(String authenticatorKey, String deviceId, ActivationResponse responseListener) {

        // Exceptions thrown synchronously by the delegate are reported to the listener as
        // INVALID_PARAMETERS. Errors raised later are left to the delegate to report.
        try {
            delegate.activateAuthenticator(authenticatorKey, deviceId, responseListener);
        } catch (Exception ex) {
            // Only placeholder text is logged; the activation string and token values are never
            // written to the log.
            logger.logDebug("BCSdkManager", "Cannot activate authenticator");
            logger.logDebug("BCSdkManager", "Activation String: [HIDDEN]");
            logger.logDebug("BCSdkManager", "Secret Token: [HIDDEN]");
            responseListener.onError(BCSDKError.INVALID_PARAMETERS);
        }
    }

    /**
     * Check if modality is enrolled
     *
     * @param modality model need to check
     */
    public boolean isModalityEnrolled(String modality) {
        return delegate.isModalityEnrolled(modality);
    }

    /**
     * Method to edit or register fcm token
     * @param bCFcmTokenData
     */
    void registerFcmToken(BCFcmTokenData bCFcmTokenData) {
        delegate.registerFcmToken(bCFcmTokenData);
    }

    /**
     * Method to get device id
     *
     * @param context
     * @return
     */
    String getDeviceId(Context context) {
        return delegate.getDeviceId(context);
    }

    /**
     * Create the trust AI device and check the credential state unless the authenticator is not activated
     */
    void refreshIfActivated() {
        // Runs for every status except NOT_ACTIVATED.
        if (getAuthenticatorStatus() != AuthenticatorStatus.NOT_ACTIVATED) {
            createTaiDeviceIfNeeded();
            checkCredentialState();
        }
    }

    void syncModalityInfo(Context mContext, SyncServerDataResponse modalityInfoResponse) {
        delegate.syncModalityInfo(mContext, modalityInfoResponse);
    }

    /**
     * Method to send trust ai data to server when the authenticator is enrolled
     *
     * @param context
     */
    void sendTaiData(Context context) {
        // Trust data is sent only in the ENROLLED state; every other status does nothing.
        if (getAuthenticatorStatus() == AuthenticatorStatus.ENROLLED) {
            delegate.sendTaiDataSafely(context);
        }
    }

    /**
     * Method to decode activation string
     *
     * @param activationString
     * @param listener
     */
    void decodeActivationString(String activationString, ServerInfoListener listener) {
        delegate.decodeActivationString(activationString, listener);
    }

    /**
     * Method to check a modality is available or not
     *
     * @param modalityName
     * @return
     */
    public boolean isModalityAvailable(String modalityName) {
        return delegate.isModalityAvailable(modalityName);
    }

    /**
     * Method to get organisation logo bitmap image
     *
     * @return
     */
    public Bitmap getAppLogo() {
        return delegate.getAppLogo();
    }

    /**
     * Method to get mobile credential active state
     *
     * @param context
     * @return true if credential is active otherwise false
     */
    public Boolean isMobileCredentialActive(Context context) {
        return delegate.isMobileCredentialActive(context);
    }

    /**
     * Method to check mobile credential is ready or not
     *
     * @param context
     * @return true of mobile credential is ready otherwise false
     */
    public boolean isMobileCredentialReady(Context context) {
        return delegate.isMobileCredentialReady(context);
    }

    public boolean isCredentialEnabled(Context context) {
        return delegate.isCredentialEnabled(context);
    }

    public boolean enableMobileCredential(Context context, HidSdkManager.HidStatusListener listener, boolean needActivationCode) {
        return delegate.enableMobileCredential(context, listener, needActivationCode);
    }

    public void startReaderScan(Context context) {
        delegate.startReaderScan(context);
    }

    /**
     * Method to start verification
     *
     * @param activity
     * @param requestCode
     */
    public void startVerification(Activity activity, int requestCode) {
        delegate.startVerification(activity, requestCode);
    }

    /**
     * Method to start verification by using verification uuid
     *
     * @param activity
     * @param requestCode
     * @param uuid
     */
    public void handlePendingVerification(Activity activity, int requestCode, String uuid, String bcmobileSubSource) {
        delegate.handlePendingVerification(activity, requestCode, uuid, bcmobileSubSource);
    }

    /**
     * Method to get active verifications
     *
     * @param callback
     */
    public void getVerifications(GetVerificationsCallback callback) {
        delegate.getVerifications(callback);
    }

    public void fetchVerifications(GetVerificationsCallback callback) {
        delegate.fetchVerifications(callback);
    }

    public void getAuthenticator(Activity activity, GetAuthenticatorCallback callback) {
        delegate.getAuthenticator(activity, callback);
    }

    /**
     * Method to check verification details of particular verfication
     *
     * @param uuid
     * @param callback
     */
    public void getVerification(String uuid, GetVerificationCallback callback) {
        delegate.getVerification(uuid, callback);
    }

    /**
     * Method to respond to verification request
     *
     * @param uuid
     * @param callback
     * @param state
     */
    public void respondToVerification(String uuid, GetVerificationCallback callback, boolean state) {
        delegate.respondToVerification(uuid, callback, state);
    }

    /**
     * Method to submit a verification
     *
     * @param messageWords
     * @param verificationData
     * @param callback
     */
    public void submitVerification(String messageWords, BCVerification verificationData, GetVerificationCallback callback) {
        delegate.submitVerification(messageWords, verificationData, callback);
    }

    /**
     * Method to set modality availability
     *
     * @param modalityName
     * @param doRemove
     */
    public void setModalityAvailable(String modalityName, boolean doRemove) {
        delegate.setModalityAvailable(modalityName, doRemove);
    }

    /**
     * Method to start enrollment for particular modality
     *
     * @param activity
     * @param requestCode
     * @param modality
     */
    public void startModalityEnrollment(Activity activity, int requestCode, String modality) {
        delegate.startModalityEnrollment(activity, requestCode, modality);
    }

    /**
     * Method to update profile picture
     *
     * @param bitmap
     * @param callback
     */
    public void updateProfilePicture(Bitmap bitmap, UpdateProfilePictureCallback callback) {
        delegate.updateProfilePicture(bitmap, callback);
    }

    /**
     * Get the biometric usage the server settings call for
     *
     * @return no_bio, optional_bio, mandatory_face or multiple_bio
     */
    public String getBioEnrollType() {
        return delegate.getBioUsage();
    }

    void deleteProfilePicture() {
        delegate.deleteProfilePicture();
    }

    void resetEntityKey() {
        delegate.resetEntityKey();
    }

    void dismissVerification(Activity activity) {
        delegate.dismissVerification(activity);
    }
}
