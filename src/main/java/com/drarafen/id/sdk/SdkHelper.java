/*
 * Wraps the SDK's backend, preferences, face engine, HID mobile-credential manager and TAI helper
 * behind one facade that starts the SDK's activities and forwards calls. The constructor stores
 * the face license from the extras Bundle, sets up TrustKit pinning from a network-security XML
 * resource and builds AuthenticatorData from the preferences. Activation writes the entity key and
 * ACTIVATED status to SdkPreferenceManager, and the enrollment, verification and reset paths read
 * that status back. The static StateHolder flag also gates enrollment, enrollment management and
 * deletion of modality data. Backend results arrive through callbacks, which then launch
 * activities for result or update preferences.
 */
package com.drarafen.id.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.MutableLiveData;

import com.drarafen.id.sdk.TAI.data.DeviceResponseBody;
import com.drarafen.id.sdk.api.core.StateHolder;
import com.drarafen.id.sdk.api.models.authenticator.BCModalityAvailabilityStatus;
import com.drarafen.id.sdk.api.models.fcm.BCFcmTokenData;
import com.drarafen.id.sdk.api.models.survey.Survey;
import com.drarafen.id.sdk.api.models.verification.BCLocationData;
import com.drarafen.id.sdk.api.models.verification.BCVerification;
import com.drarafen.id.sdk.api.models.verification.BCVerificationData;
import com.drarafen.id.sdk.authentication.AuthenticationActivity;
import com.drarafen.id.sdk.authentication.VerificationStore;
import com.drarafen.id.sdk.authentication.link.SdkLinkAuthenticationActivity;
import com.drarafen.id.sdk.authenticator.AuthenticatorData;
import com.drarafen.id.sdk.backend.BackendManager;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.biometrics.face.zaldedor.BCSdkFaceEnrollmentActivity;
import com.drarafen.id.sdk.biometrics.face.zaldedor.ZaldeDorManager;
import com.drarafen.id.sdk.biometrics.face.sensory.BCSdkSensoryFaceActivity;
import com.drarafen.id.sdk.biometrics.face.sensory.SensoryFaceManager;
import com.drarafen.id.sdk.biometrics.finger.BCSdkFingerprintActivity;
import com.drarafen.id.sdk.biometrics.interfaces.AuthCallback;
import com.drarafen.id.sdk.biometrics.voice.sensory.BCSdkSensoryVoiceActivity;
import com.drarafen.id.sdk.config.BCSdkConfigureUIManager;
import com.drarafen.id.sdk.enroll.BCSdkEnrollmentActivity;
import com.drarafen.id.sdk.external.GetAuthenticatorCallback;
import com.drarafen.id.sdk.external.GetVerificationCallback;
import com.drarafen.id.sdk.external.GetVerificationsCallback;
import com.drarafen.id.sdk.external.SettingsUpdateCompletion;
import com.drarafen.id.sdk.external.UpdateProfilePictureCallback;
import com.drarafen.id.sdk.hid.HidPreferences;
import com.drarafen.id.sdk.hid.HidSdkManager;
import com.drarafen.id.sdk.hid.ReaderScanService;
import com.drarafen.id.sdk.interfaces.ActivationResponse;
import com.drarafen.id.sdk.interfaces.ServerInfoListener;
import com.drarafen.id.sdk.interfaces.SyncServerDataResponse;
import com.drarafen.id.sdk.log.Logger2;
import com.drarafen.id.sdk.permission.PermissionManager;
import com.drarafen.id.sdk.safety.SafetyNetChecker;
import com.drarafen.id.sdk.data.ModelFileCleaner;
import com.drarafen.id.sdk.data.keystore.KeyStoreManager;
import com.drarafen.id.sdk.trustai.TrustAiHelper;
import com.drarafen.id.sdk.ui.auth.SessionInitializer;
import com.drarafen.id.sdk.ui.enrollManagement.BCSdkEnrollManagementActivity;
import com.drarafen.id.sdk.utils.AuthenticatorStatus;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.drarafen.id.sdk.utils.BiometricUtils;
import com.drarafen.id.sdk.utils.ConfigCallbacks;
import com.drarafen.id.sdk.utils.ModalityEnum;
import com.drarafen.id.sdk.utils.ProfileImageUtils;
import com.drarafen.id.sdk.utils.QRCodeDecoder;
import com.datatheorem.android.trustkit.TrustKit;

import java.io.File;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * Package-private, so only code in com.drarafen.id.sdk can construct or call it; each instance
 * creates its own BackendManager, preference manager and face engine.
 */
class SdkHelper {

  /**
   * Kept for the instance's lifetime and used by createTaiDevice, which casts it to Activity, and
   * by checkEnrollmentState and observeReaderState.
   */
  private Context context;
  private BackendManager sdkCore;
  private SdkPreferenceManager preferences;
  private ZaldeDorManager faceEngine;
  /**
   * Must be non-null, because the constructor reads the face license key from it without a check.
   */
  private Bundle extras;
  private Logger2 logger;
  private BCSdkConfigureUIManager uiManager;
  /**
   * Written only by resolveAuthenticatorError; every other method reads the status from
   * preferences directly.
   */
  private AuthenticatorStatus authenticatorStatus;
  /**
   * Built once in the constructor; isVendorChanged, isModalityEnrolled and isModalityAvailable
   * read this instance, while getAuthenticatorData and getModalityStatusMap2 build a new one from
   * preferences on each call.
   */
  private AuthenticatorData authenticatorData;

  /**
   * Order matters here: preferences must exist before the license key is saved and before
   * AuthenticatorData.init reads them. domainConfiguration is the network security configuration
   * XML resource id handed to TrustKit.
   */
  SdkHelper(@NonNull Context context, Bundle extras, int domainConfiguration) {

    this.context = context;
    this.extras = extras;
    this.sdkCore = new BackendManager(context);
    this.preferences = new SdkPreferenceManager(context, new ConfigCallbacks());
    SessionInitializer sessionInitializer = new SessionInitializer(preferences);
    this.faceEngine = new ZaldeDorManager(context);
    BiometricUtils biometricUtils = new BiometricUtils(preferences);
    // A missing key yields null, which is still passed on and stored as the face license.
    String licenseKey = this.extras.getString("zaldedor_license_key", null);
    this.initFaceLicense(licenseKey);
    this.initTrustKit(context, domainConfiguration);
    this.logger = Logger2.getInstance();
    this.uiManager = new BCSdkConfigureUIManager();
    authenticatorData = AuthenticatorData.init(preferences);
  }

  private void saveFaceLicenseKey(String faceLicenseKey) {
    preferences.setFaceLicense(faceLicenseKey);
  }

  private void initFaceLicense(String faceLicenseKey) {
    saveFaceLicenseKey(faceLicenseKey);
  }


  /**
   * Any exception from TrustKit is printed and swallowed, so construction still completes when
   * initialization throws.
   */
  private void initTrustKit(Context context, int networkSecurityConfigXmlId) {
    try {
      TrustKit.initializeWithNetworkSecurityConfiguration(context, networkSecurityConfigXmlId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Dispatches on the exact lowercase modality string. An unknown modality or an empty stored
   * entity key launches nothing, and the caller gets no result or error.
   */
  private void startModalityFlow(Activity activity, int requestCode, String modality) {
    String entityKey = preferences.getEntityKey();
    if (entityKey.isEmpty()) return;
    switch (modality) {
      case "fingerprint":
        startFingerprintEnrollment(activity, requestCode, entityKey);
        break;

      case "voice":
        startVoiceEnrollment(activity, requestCode, entityKey);
        break;

      case "face":
        startFaceEnrollment(activity, requestCode, entityKey);
        break;
    }
  }

  /**
   * The fingerprint activity gets the entity key and type "enroll"; its result comes back to the
   * caller's onActivityResult under requestCode.
   */
  private void startFingerprintEnrollment(Activity activity, int requestCode, String entityKey) {
    Intent intent = new Intent(activity, BCSdkFingerprintActivity.class);
    intent.putExtra("entity_key", entityKey);
    intent.putExtra("type", "enroll");
    activity.startActivityForResult(intent, requestCode);
    activity.overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
  }

  /**
   * The voice activity launches only once RECORD_AUDIO is held. On denial the failure is only
   * logged, so the caller's onActivityResult is not called. Unlike the other two flows, no entity
   * key is passed to the voice activity.
   */
  private void startVoiceEnrollment(Activity activity, int requestCode, String entityKey) {
    requestRecordAudioPermission(activity, new PermissionListener() {
      @Override
      public void onSuccess() {
        Intent intent = new Intent(activity, BCSdkSensoryVoiceActivity.class);
        intent.putExtra("is_enrollment", true);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
      }

      @Override
      public void onError(String message) {
        Log.d("BCSdkHelper", message);
      }
    });
  }

  private void startFaceEnrollment(Activity activity, int requestCode, String entityKey) {

    String faceType = preferences.getPreferredFaceVendor();

    // When re-enrollment is required, the future vendor preference replaces the current one.
    if (preferences.isFaceReEnrollRequired()) {
      faceType = preferences.getPreferredFutureFaceVendor();
    }

    // A null vendor aborts with only a log line. For example, if re-enrollment is required but no
    // future vendor is set, the flow ends here even when a current vendor exists.
    if (faceType == null) {
      Log.d("BCSdkHelper", "Preferred vendor is not set");
      return;
    }

    // Sensory is the default; only a vendor equal to "zaldeDor", ignoring case, picks the ZaldeDor
    // activity.
    Intent intent = new Intent(activity, BCSdkSensoryFaceActivity.class);
    if (faceType.equalsIgnoreCase("zaldeDor")) {
      intent = new Intent(activity, BCSdkFaceEnrollmentActivity.class);
    }
    intent.putExtra("is_enrollment", true);
    intent.putExtra("entity_key", entityKey);
    intent.putExtra("online_key", false);
    activity.startActivityForResult(intent, requestCode);
    activity.overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
  }

  /**
   * Opens the link authentication activity with no transition animation. message and response are
   * attached only when non-null, while transactionId is put even when null.
   */
  final void startLinkAuthentication(@NonNull Activity activity,
                                     int requestCode,
                                     @NonNull String verificationUuid,
                                     int factor,
                                     @NonNull String subset,
                                     String message,
                                     String response,
                                     String transactionId) {
    Intent intent = new Intent(activity, SdkLinkAuthenticationActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    intent.putExtra("verification_uuid", verificationUuid);
    intent.putExtra("factor", factor);
    intent.putExtra("subset", subset);
    intent.putExtra("transactionId", transactionId);
    if (message != null) {
      intent.putExtra("message", message);
    }
    if (response != null) {
      intent.putExtra("response", response);
    }
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Used by handlePendingVerification when the stored minimum modality count is above one; it
   * opens AuthenticationActivity in push_while_backgrounded mode with only the verification id.
   */
  final void startPushVerification(Activity activity,
                                   int requestCode,
                                   @NonNull String verificationUuid) {
    Intent intent = new Intent(activity, AuthenticationActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    intent.putExtra("type", "push_while_backgrounded");
    intent.putExtra("verification_uuid", verificationUuid);
    activity.startActivityForResult(intent, requestCode);
  }

  /******************************** Public methods **********************************/
  void activateAuthenticator(@NonNull String baseUrl,
                             @NonNull String secretToken,
                             @NonNull ActivationResponse activationResponse) {

    // An empty token or URL fails at once with INVALID_PARAMETERS, before the version or status
    // checks.
    if (secretToken.isEmpty() || baseUrl.isEmpty()) {
      logger.logDebug("BCSdkHelper", "Secret token is empty");
      activationResponse.onError(BCSDKError.INVALID_PARAMETERS);
      return;
    }

    // The version check runs before the status check, so an unsupported SDK version is reported
    // even for an authenticator that is already activated.
    if (!this.sdkCore.isServerInfoValid()) {
      logger.logDebug("BCSdkHelper", "SDK version is not supported.");
      activationResponse.onError(BCSDKError.SDK_VERSION_NOT_SUPPORTED);
      return;
    }

    AuthenticatorStatus status = getAuthenticatorStatus();
    // Any status other than NOT_ACTIVATED, including ENROLLED, is reported as success without
    // contacting the server, so repeated calls do not activate again.
    if (status != AuthenticatorStatus.NOT_ACTIVATED) {
      logger.logDebug("BCSdkHelper", "Authenticator is already activated.");
      activationResponse.onSuccess();
      return;
    }

    // On success the entity key and ACTIVATED status are saved before the caller is told, then
    // sync is stopped and the TAI device is created.
    sdkCore.activate(baseUrl, secretToken, new AuthCallback() {

      @Override
      public void onResult(String entityKey) {

        // A null or empty key from the server is treated as failure with INTERNAL_ERROR, and
        // nothing is saved.
        if (entityKey == null || entityKey.isEmpty()) {
          Log.d("BCSdkHelper", "Cannot retrieve entity key.");
          logger.logDebug("BCSdkHelper", "Server returned null/empty entity key");
          activationResponse.onError(BCSDKError.INTERNAL_ERROR);
          return;
        }
        logger.logDebug("BCSdkHelper", "Successfully activated authenticator");
        preferences.setEntityKey(entityKey);
        preferences.setAuthenticatorStatus(AuthenticatorStatus.ACTIVATED);
        stopSync();

        try {
          // createTaiDevice casts the stored context to Activity. Catching here means neither that
          // cast nor any helper exception can block onSuccess, and activation still counts as
          // done.
          createTaiDevice();
        } catch (Exception e) {
          Log.d("BCSdkHelper", "Cannot create TAI device");
          e.printStackTrace();
        }

        activationResponse.onSuccess();
      }

      @Override
      public void onError(BCSDKError error, String reason) {
        logger.logDebug("BCSdkHelper", "Cannot activate authenticator:- " + reason);
        Log.d("BCSdkHelper", reason);
        activationResponse.onError(error);
      }
    });
  }

  /**
   * Answers from the AuthenticatorData built at construction, not from current preferences.
   */
  public boolean isVendorChanged() {
    return this.authenticatorData.isVendorChanged();
  }

  /**
   * Builds a new AuthenticatorData from current preferences on each call, unlike the
   * authenticatorData field.
   */
  public AuthenticatorData getAuthenticatorData() {
    return AuthenticatorData.init(preferences);
  }

  public AuthenticatorStatus getAuthenticatorStatus() {
    return preferences.getAuthenticatorStatus();
  }

  public void setAuthenticatorStatus(AuthenticatorStatus authenticatorStatus) {
    preferences.setAuthenticatorStatus(authenticatorStatus);
  }

  /**
   * Ready means three things: the server has enabled HID, the manager initializes and verifies,
   * and at least one mobile key exists. Short-circuiting skips initAndVerify when HID is disabled
   * and skips the key check when verification fails.
   */
  public boolean isMobileCredentialReady(Context context) {
    HidSdkManager manager = HidSdkManager.getInstance(new HidPreferences(context));
    boolean isCredentialEnabled = manager.isHidEnabled();
    if (!isCredentialEnabled) {
      Log.d("BCSdkHelper", "Mobile credential is disabled in the server.");
      return false;
    }
    return manager.initAndVerify(context) && !manager.hasNoMobileKeys();
  }

  public Boolean isMobileCredentialActive(Context context){
    HidSdkManager manager = HidSdkManager.getInstance(new HidPreferences(context));
    return manager.hasNoMobileKeys();
  }

  /**
   * Returns false when HID is disabled on the server. With isSDKStartRequired the reader service
   * is restarted and true is returned without calling start, so listener is unused on that path;
   * otherwise start's result is returned.
   */
  public boolean enableMobileCredential(Context context, HidSdkManager.HidStatusListener listener,
                                        boolean isSDKStartRequired) {
    HidSdkManager manager = HidSdkManager.getInstance(new HidPreferences(context));
    boolean isCredentialEnabled = manager.isHidEnabled();
    if (!isCredentialEnabled) {
      Log.d("BCSdkHelper", "Mobile credential is disabled in the server.");
      return false;
    }
    if (isSDKStartRequired) {
      // Restart the reader service
      restartReaderService(context);
      return true;
    }
    return manager.start(context, listener);
  }

  private void restartReaderService(Context context) {
    Intent readerService = new Intent(context, ReaderScanService.class);
    // Stopping before starting makes the system create a fresh ReaderScanService, unless it is
    // still bound, instead of only sending another start command to the running one.
    context.stopService(readerService);
    context.startService(readerService);
  }

  /**
   * Checks run in a fixed order and the first failure is returned: unsupported version,
   * StateHolder disabled, already ENROLLED, then any status other than ACTIVATED. NO_ERROR is
   * returned only when the enrollment activity has been launched.
   */
  public BCSDKError startEnrollment(Activity activity, int requestCode) {

    if (!this.sdkCore.isServerInfoValid()) {
      return BCSDKError.SDK_VERSION_NOT_SUPPORTED;
    }

    if (!StateHolder.getEnabled()) {
      return BCSDKError.MODALITY_NOT_STARTED;
    }

    AuthenticatorStatus status = getAuthenticatorStatus();
    if (status == AuthenticatorStatus.ENROLLED) {
      return BCSDKError.AUTHENTICATOR_ALREADY_ENROLLED;
    }

    if (status != AuthenticatorStatus.ACTIVATED) {
      return BCSDKError.AUTHENTICATOR_NOT_ACTIVATED;
    }
    Intent intent = new Intent(context, BCSdkEnrollmentActivity.class);
    activity.startActivityForResult(intent, requestCode);
    return BCSDKError.NO_ERROR;
  }

  public void registerFcmToken(BCFcmTokenData tokenData) {
    sdkCore.updateFcmToken(tokenData);
  }

  public void updateSettings(String challenges, String login, String additional, String push) {
    sdkCore.sendTestPush(challenges, login, additional, push);
  }

  public void stopSyncTask() {
    sdkCore.stopSync();
  }

  public void clearSettings() {
    sdkCore.updateSettings((SettingsUpdateCompletion) null);
  }

  /**
   * Pushes the given alias to the backend; called after a new TAI device is created and from
   * checkCredentialState.
   */
  void sendTaiData(String alias) {
    sdkCore.updateDeviceAlias(alias);
  }

  /**
   * Does nothing before activation or once a device is recorded as created. A failed creation is
   * logged, so callers never see the exception.
   */
  public void createTaiDeviceIfNeeded() {
    boolean isTaiCreated = preferences.isTaiDeviceCreated();
    boolean isActivated = preferences.isActivated();
    if (!isActivated) return;
    if (!isTaiCreated) {
      try {
        createTaiDevice();
      } catch (Exception e) {
        Log.d("BCSdkHelper", "Cannot create trust AI device");
        e.printStackTrace();
      }
    }
  }

  /**
   * Requires the stored context to be an Activity, or the cast throws ClassCastException. The
   * callback stores the alias and marks the device created only for a non-empty alias, so an empty
   * alias lets createTaiDeviceIfNeeded try again later. The server public key is stored in the
   * keystore whether or not an alias came back.
   */
  public void createTaiDevice() {
    TrustAiHelper tapAndPassHelper = new TrustAiHelper((Activity) context);
    tapAndPassHelper.createTaiDevice((DeviceResponseBody taiId) -> {
      if (taiId == null) {
        Log.d("BCSdkHelper", "Cannot create device for trust AI.");
        return;
      }

        String alias = taiId.getAlias();
        String serverPublicKey = taiId.getKey();

        if (alias != null && !alias.isEmpty()) {
          preferences.setTaiDeviceAlias(alias);
          preferences.setTaiDeviceCreated(true);
          Log.d("BCSdkHelper", "Trust AI device alias is saved.");
          sendTaiData(alias);
        }

        // Server public key.
        if (serverPublicKey != null && !serverPublicKey.isEmpty()) {
          KeyStoreManager keyStoreManager = new KeyStoreManager(context);
          keyStoreManager.storeServerPublicKeyTai(serverPublicKey);
        }

    });
  }

  /**
   * Sends the stored alias again only when the device exists and the alias-updated flag is set.
   * The flag is not cleared here, so each call sends again while it stays set.
   */
  public void checkCredentialState() {
    boolean deviceReady = preferences.isTaiDeviceCreated();
    boolean aliasUpdated = preferences.isTaiDeviceAliasUpdated();
    if (deviceReady && aliasUpdated) {
      String alias = preferences.getTaiDeviceAlias();
      if (alias != null) {
        sendTaiData(alias);
      }
    }
  }

  /**
   * Any exception from building the helper or uploading is logged and swallowed. Unlike
   * createTaiDevice, this path accepts any Context.
   */
  public void sendTaiDataSafely(Context context) {
    try {
      TrustAiHelper tapAndPassHelper = new TrustAiHelper(context);
      tapAndPassHelper.uploadDeviceContext();
    } catch (Exception e) {
      Log.d("BCSdkHelper", "Cannot send TAI data");
      e.printStackTrace();
    }
  }

  /**
   * Regenerates the SensoryFaceManager templates and runs the SafetyNetChecker attestation. It
   * then sets the StateHolder flag to enabled, which opens the paths gated on it, and always
   * returns NO_ERROR.
   */
  BCSDKError resetSdkData(Context context) {
    clearFaceEnrollment();
    SafetyNetChecker safetyNetChecker = new SafetyNetChecker();
    safetyNetChecker.attest2(context);
    StateHolder.setEnabled(true);
    return BCSDKError.NO_ERROR;
  }

  /**
   * Backend deactivation is requested first. Modality files are deleted only while the StateHolder
   * flag is set; otherwise MODALITY_NOT_STARTED is returned. Preferences, UI data and HID
   * registration are cleared in both cases, so the error only reports that file cleanup was
   * skipped. A RuntimeException from deleting voice files stops the reset before preferences are
   * cleared.
   */
  public BCSDKError resetAll(Context context) {
    BCSDKError error = BCSDKError.NO_ERROR;
    sdkCore.deactivateAuthenticator();
    if (StateHolder.getEnabled()) {
      deleteModalityData("voice", "voiceSensoryTSSV");
      deleteModalityData("face", "zaldeDor");
      deleteModalityData("face", "faceSensoryTS");
    } else {
      error = BCSDKError.MODALITY_NOT_STARTED;
    }
    preferences.clearAll();
    uiManager.resetAllData(this.context);
    HidSdkManager manager = HidSdkManager.getInstance(new HidPreferences(context));
    manager.unregisterAndStop();
    return error;
  }

  /**
   * Voice removes the whole app_enrollments directory under the app's data dir plus the voice
   * model files, and subModality is ignored there. Face removes only the named vendor's templates.
   * Unknown values do nothing. FileUtils.deleteDirectory accepts a missing directory, but any
   * other delete failure is rethrown unchecked.
   */
  public void deleteModalityData(String modality, String subModality){
    ModelFileCleaner modelFileCleaner = new ModelFileCleaner();
    switch (modality) {
      case "voice": {
        File template = new File(this.context.getApplicationInfo().dataDir, "app_enrollments");
        try {
          FileUtils.deleteDirectory(template);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
        modelFileCleaner.deleteModelFiles(this.context, ModalityEnum.VOICE);
      }
      break;
      case "face": {
        switch (subModality){
          case "zaldeDor": {
            faceEngine.deleteTemplate(this.context);
          }
          break;
          case "faceSensoryTS": {
            SensoryFaceManager.deleteTemplates(this.context);
          }
          break;
        }
      }
      break;
    }
  }

  /**
   * Calls onSuccess at once when the permission is already granted. Otherwise PermissionManager
   * prompts using the activity's decor view and the two string resources, and the listener fires
   * from its result callback.
   */
  private void requestRecordAudioPermission(Activity activity, PermissionListener permissionListener) {
    boolean isAudioAllowed = PermissionManager.getInstance().hasPermission(activity, Manifest.permission.RECORD_AUDIO);
    if (isAudioAllowed) {
      permissionListener.onSuccess();
      return;
    }

    PermissionManager.getInstance().requestPermission(activity, activity.getWindow().getDecorView(), Manifest.permission.RECORD_AUDIO, isGranted -> {
      if (isGranted) {
        Log.d("BCSdkHelper", "Audio record permission was granted.");
        permissionListener.onSuccess();
        return;
      }
      permissionListener.onError("Audio record permission was denied.");

    }, R.string.sdk_audio_record_permission_explanation, R.string.sdk_audio_record_permission_fail_message);
  }

  /**
   * Copies the server's finger, face, voice and eye availability flags into preferences. A null
   * authenticator, user info or modality status yields INTERNAL_ERROR and leaves preferences
   * untouched; a backend error is passed on unchanged.
   */
  public void syncModalityInfo(Context context, SyncServerDataResponse response) {
    if (!this.sdkCore.isServerInfoValid()) {
      response.onError(BCSDKError.SDK_VERSION_NOT_SUPPORTED);
      return;
    }

    sdkCore.getAuthenticator(context, (error, authenticatorData) -> {
          if (error != BCSDKError.NO_ERROR) {
            response.onError(error);
            return;
          } else {
            if (authenticatorData == null) {
              Log.d("BCSdkHelper", "Cannot sync modality info. Authenticator is null.");
              response.onError(BCSDKError.INTERNAL_ERROR);
              return;
            }
            if (authenticatorData.getUserInfo() == null) {
              Log.d("BCSdkHelper", "Cannot sync modality info. user info is null.");
              response.onError(BCSDKError.INTERNAL_ERROR);
              return;
            }
            BCModalityAvailabilityStatus status = authenticatorData.getUserInfo().getModalityStatus();
            if (status == null) {
              Log.d("BCSdkHelper", "Cannot sync modality info. status is null.");
              response.onError(BCSDKError.INTERNAL_ERROR);
              return;
            }

            preferences.setFingerAvailable(status.isFingerAvailable());
            preferences.setFaceAvailable(status.isFaceAvailable());
            preferences.setVoiceAvailable(status.isVoiceAvailable());
            preferences.setEyeAvailable(status.isEyeAvailable());
          }
          response.onSuccess();
        }
    );
    // Clears any survey callback left by handlePendingVerification; it runs right after
    // getAuthenticator is called, whatever its outcome.
    sdkCore.setSurveyCallback(null);
  }

  public void startModalityEnrollment(Activity activity, int requestCode, String modality) {
    startModalityFlow(activity, requestCode, modality);
  }

  public void handlePendingVerification(Activity activity, int requestCode,
                                        String verificationUuid, String response) {
    // Read once, before the request: a stored minimum of 0 or 1 routes to link authentication, and
    // 2 or more routes to push verification.
    boolean singleFactorRequested =
            preferences.getMinimumAvailableModalities() <= 1;
    sdkCore.getVerification(verificationUuid, (error, bcVerificationResponse) -> {
      // A retrieval error is only logged; no activity starts and the caller gets nothing back.
      if (error != BCSDKError.NO_ERROR) {
        Log.d("BCSdkHelper", "Cannot retrieve the pending verification");
        return;
      }
      int factor = bcVerificationResponse.getModalityFactors();
      String message = bcVerificationResponse.getMessage();
      String subset = bcVerificationResponse.getModalitySubset().toString();
      // The full response is saved in the VerificationStore singleton before any activity is
      // launched.
      VerificationStore.getInstance().setVerificationData(bcVerificationResponse);
      String transactionId = bcVerificationResponse.getTransactionId();

      // With a null or empty survey list, the verification starts right away.
      if (bcVerificationResponse.getSurveys() == null
              || bcVerificationResponse.getSurveys().isEmpty()) {
        if (singleFactorRequested) {
          startLinkAuthentication(activity, requestCode, verificationUuid, factor,
                  subset, message, response, transactionId);
          return;
        }
        startPushVerification(activity, requestCode, verificationUuid);
        return;
      }

      // If the first survey's updatedAt equals the saved wellness timestamp, ignoring case, the
      // survey counts as already answered and the verification starts right away. For example, a
      // saved "T1" matches a survey value "t1".
      String surveyTimestampSaved = preferences.getWellnessUpdatedAt();
      String updatedAt = ((Survey) bcVerificationResponse.getSurveys().get(0)).getUpdatedAt();
      if (surveyTimestampSaved.equalsIgnoreCase(updatedAt)) {
        if (singleFactorRequested) {
          startLinkAuthentication(activity, requestCode, verificationUuid, factor,
                  subset, message, response, transactionId);
          return;
        }
        startPushVerification(activity, requestCode, verificationUuid);
        return;
      }

      // Otherwise launch waits until the backend calls the survey callback. The survey argument is
      // ignored; the check re-reads the captured response, whose survey list is non-empty on this
      // path.
      sdkCore.setSurveyCallback(survey -> {
        if (bcVerificationResponse.getSurveys() != null
                && !bcVerificationResponse.getSurveys().isEmpty()) {
          if (singleFactorRequested) {
            startLinkAuthentication(activity, requestCode, verificationUuid, factor, subset,
                    message, response, transactionId);
            return;
          }
          startPushVerification(activity, requestCode, verificationUuid);
        }
      });
    });
  }

  public String getBioUsage() {
    return preferences.getBioUsage();
  }

  /**
   * Passes the stored app secret as an Intent extra to AuthenticationActivity in verification
   * mode.
   */
  public void startVerification(Activity activity, int requestCode) {
    Intent intent = new Intent(activity, AuthenticationActivity.class);
    intent.putExtra("type", "verification");
    intent.putExtra("secret", preferences.getAppSecret());
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Delegates to getPendingVerifications, whereas fetchVerifications delegates to the backend's
   * getVerifications.
   */
  public void getVerifications(@NonNull GetVerificationsCallback verificationsCallback) {
    sdkCore.getPendingVerifications(verificationsCallback);
  }

  public void getVerification(@NonNull String verificationId,
                              @NonNull GetVerificationCallback verificationResponse) {
    sdkCore.getVerification(verificationId, verificationResponse);
  }

  /******************************** Public methods **********************************/
  public Map getModalityStatusMap2() {
    return AuthenticatorData.init(preferences).getModalityStatusMap();
  }

  /**
   * Reads the AuthenticatorData built at construction rather than a fresh one; isModalityAvailable
   * does the same.
   */
  public boolean isModalityEnrolled(String modality) {
    return authenticatorData.getModalityEnrollmentStatus(modality);
  }

  public boolean isModalityAvailable(String modality) {
    return authenticatorData.getModalityAvailabilityStatus(modality);
  }

  /**
   * Only fingerprint, face and voice can be set here. Eye availability, which syncModalityInfo
   * writes, and unknown names are ignored.
   */
  public void setModalityAvailable(String modality, boolean isAvailable) {
      switch (modality) {
          case "fingerprint": {
              preferences.setFingerAvailable(isAvailable);
              break;
          }
          case "face": {
              preferences.setFaceAvailable(isAvailable);
              break;
          }
          case "voice": {
              preferences.setVoiceAvailable(isAvailable);
              break;
          }
          default:
              break;
      }
  }

  public void submitVerification(@NonNull String verificationUuid,
                                 @NonNull BCVerification verification,
                                 @NonNull GetVerificationCallback response) {
    sdkCore.updateVerification(verificationUuid, verification, response);
  }

  /**
   * Builds a minimal response: the challenge result is success or declined, and latitude and
   * longitude are sent as the literal string "null" because no location is collected here.
   */
  public void respondToVerification(@NonNull String verificationUuid,
                                    @NonNull GetVerificationCallback verificationCallback,
                                    boolean doAccept) {
    // Default location data
    BCVerificationData verificationData = new BCVerificationData();
    verificationData.setChallengeResponse(doAccept ? "success" : "declined");
    verificationData.setUUID(verificationUuid);
    BCLocationData locationData = new BCLocationData();
    locationData.setLatitude("null");
    locationData.setLongitude("null");
    BCVerification bcVerification = new BCVerification(verificationData, locationData);
    sdkCore.updateVerification(verificationUuid, bcVerification, verificationCallback);
  }

  public void fetchVerifications(@NonNull GetVerificationsCallback verificationsCallback) {
    sdkCore.getVerifications(verificationsCallback);
  }

  /**
   * When encoding returns null, nothing is sent and pictureCallback is never called.
   */
  public void updateProfilePicture(Bitmap picture,
                                   @NonNull UpdateProfilePictureCallback pictureCallback) {
    ProfileImageUtils imageUtils = new ProfileImageUtils();
    if (imageUtils.resizeAndEncode(picture) != null) {
      sdkCore.updateProfilePicture(imageUtils.resizeAndEncode(picture), pictureCallback);
    }
  }

  public void deleteProfilePicture() {
    sdkCore.deleteProfilePicture();
  }

  public void resetEntityKey() {
    sdkCore.clearActivationKey();
  }

  /**
   * Takes the answered request's notification off the screen.
   */
  public void dismissVerification(Activity activity) {
    // cancelAll removes every notification this app has posted, not just the one for the answered
    // request.
    NotificationManagerCompat.from(activity).cancelAll();
  }

  public void setCounter(Integer count) {
    preferences.setTrustScoreThreshold(count);
  }

  public String getAppName() {
    return preferences.getSuggestedPrimaryColor();
  }

  /**
   * Returns null for a missing or empty stored logo. Invalid Base64 makes Base64.decode throw
   * IllegalArgumentException, and bytes that are not an image make BitmapFactory return null.
   */
  public Bitmap getAppLogo() {
    String encodedImage = preferences.getAppLogo();
    if (encodedImage == null || encodedImage.isEmpty()) {
      Log.d("BCSdkHelper", "Cannot update app logo");
      return null;
    }
    // The data-URI header is dropped by cutting after the first comma; a value with no comma is
    // decoded whole.
    byte[] decodedString = Base64.decode(encodedImage.substring((encodedImage.indexOf(",") + 1)), Base64.DEFAULT);
    return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
  }

  public Bitmap getProfileBitmap() {
    ProfileImageUtils imageUtils = new ProfileImageUtils();
    return imageUtils.decodeBase64(preferences.getProfilePicture());
  }

  public BCSdkConfigureUIManager getConfigureUIManager() {
    return uiManager;
  }

  public void clearFaceEnrollment() {
    // Clearing face enrollment regenerates Sensory templates; ZaldeDor data is not touched.
    SensoryFaceManager.regenerateTemplates(context, preferences);
  }

  /**
   * Reports only the server-side HID switch, without the initialization and key checks done by
   * isMobileCredentialReady.
   */
  public boolean isCredentialEnabled(Context context) {
    HidSdkManager manager = HidSdkManager.getInstance(new HidPreferences(context));
    return manager.isHidEnabled();
  }

  /*========================= Serial Reader ===========================*/

  public void startReaderScan(Context context){
    HidSdkManager hidSdkManager = HidSdkManager.getInstance(new HidPreferences(context));
    hidSdkManager.stopBleScanning();
  }

  /**
   * Uses the context stored at construction, not a caller-supplied one, and returns the manager's
   * RSSI LiveData for observers.
   */
  public MutableLiveData<Integer> observeReaderState(){
    HidSdkManager hidSdkManager = HidSdkManager.getInstance(new HidPreferences(context));
    return hidSdkManager.getRssiLiveData();
  }

  /*========================= Serial Reader ===========================*/

  String getDeviceId(Context context) {
    return Logger2.getInstance().readLog(context);
  }

  public void getAuthenticator(Activity activity, @NonNull GetAuthenticatorCallback response) {
    sdkCore.getAuthenticator(activity, response);
  }

  public void stopSync() {
    sdkCore.stopSync();
  }

  public void startSync() {
    sdkCore.startSync();
  }

  /**
   * When the flag is on and the status is ENROLLED, the enrollment management activity is started
   * from the stored context. The status is still resolved afterwards, and for that case
   * resolveAuthenticatorError returns NO_ERROR.
   */
  public BCSDKError checkEnrollmentState() {
    if (!this.sdkCore.isServerInfoValid()) {
      return BCSDKError.SDK_VERSION_NOT_SUPPORTED;
    }
    if (StateHolder.getEnabled() && getAuthenticatorStatus() == AuthenticatorStatus.ENROLLED){
      Intent i = new Intent(context, BCSdkEnrollManagementActivity.class);
      context.startActivity(i);
    }
    return resolveAuthenticatorError();
  }

  /**
   * Precedence is NOT_ACTIVATED, then ACTIVATED, then the StateHolder flag. For example, ENROLLED
   * with the flag off gives MODALITY_NOT_STARTED, and ENROLLED with the flag on gives NO_ERROR.
   * The status read here is also cached in the authenticatorStatus field.
   */
  private BCSDKError resolveAuthenticatorError() {
    this.authenticatorStatus = getAuthenticatorStatus();
    if (authenticatorStatus == AuthenticatorStatus.NOT_ACTIVATED) {
      return BCSDKError.AUTHENTICATOR_NOT_ACTIVATED;
    }
    if (authenticatorStatus == AuthenticatorStatus.ACTIVATED) {
      return BCSDKError.AUTHENTICATOR_NOT_ENROLLED;
    }
    if (!StateHolder.getEnabled()) {
      return BCSDKError.MODALITY_NOT_STARTED;
    }
    return BCSDKError.NO_ERROR;
  }

  /**
   * The decoder is given this helper's BackendManager. Any exception while decoding is reported as
   * onServerInfo(null), so listeners must treat a null server info as failure.
   */
  public void decodeActivationString(String code, ServerInfoListener listener) {
    try {
      QRCodeDecoder decoder = new QRCodeDecoder(sdkCore);
      decoder.decode(code, listener);
    } catch (Exception e) {
      Log.d("BCSdkHelper", "Exception decoding QR code / Activation string.");
      listener.onServerInfo(null);
    }
  }

  /**
   * Two-outcome callback used only by requestRecordAudioPermission: onSuccess when RECORD_AUDIO is
   * or becomes granted, onError with a message when it is denied.
   */
  private interface PermissionListener {
    void onSuccess();

    void onError(String message);
  }
}
