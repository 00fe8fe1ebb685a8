/*
 * Drives the multi-factor authentication screen: it chooses which biometric modalities to offer,
 * launches the chosen one behind the needed permission, and records each result into a
 * verification record. The record is uploaded once enough factors succeed, or as soon as any
 * factor fails. attachView must run first: it binds the AuthenticationView, takes the current
 * verification from VerificationStore, requests location, builds the modality list and shows
 * progress. onModalitySelected then launches a modality through AuthHelper with request code 1004,
 * 1003 or 1001, and the host passes each outcome to submitResult. successCount, totalFactors, the
 * coordinates and verificationData are shared across these calls, and the upload callback writes
 * the updated record back to the store.
 */
package com.drarafen.id.sdk.authentication;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.text.SpannableString;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.SdkConstants;
import com.drarafen.id.sdk.api.models.survey.SurveyResponse;
import com.drarafen.id.sdk.api.models.verification.BCLocationData;
import com.drarafen.id.sdk.api.models.verification.BCVerification;
import com.drarafen.id.sdk.api.models.verification.BCVerificationData;
import com.drarafen.id.sdk.authentication.ModalityListAdapter.BioMetricName;
import com.drarafen.id.sdk.biometrics.interfaces.LocationCallback;
import com.drarafen.id.sdk.config.BCIDBiometricModality;
import com.drarafen.id.sdk.modality.ModalityInfoTracker;
import com.drarafen.id.sdk.permission.PermissionManager;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.trustai.TrustAiHelper;
import com.drarafen.id.sdk.ui.auth.ModalityPosition;
import com.drarafen.id.sdk.utils.BCSDKError;
import com.drarafen.id.sdk.utils.BiometricUtils;
import com.drarafen.id.sdk.utils.ConfigCallbacks;
import com.drarafen.id.sdk.utils.LocationHelper;
import com.drarafen.id.sdk.wellness.WellnessState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuthenticationPresenter2 implements AuthenticationPresenter {
    /**
     * The record being filled and uploaded. attachView replaces it with the store's record, or
     * keeps the earlier one when the store is empty.
     */
    private BCVerificationData verificationData;

    /**
     * Successful factors so far. It starts at 0, only increases, and is not reset by attachView.
     */
    private int successCount;
    /**
     * Required number of successes, taken from getModalityFactors in attachView. It stays 0 when
     * the store held no verification.
     */
    private int totalFactors;
    private SdkPreferenceManager settings;
    /**
     * The attached view that receives every UI update. It is null until attachView, so methods
     * that touch it must run after that.
     */
    private AuthenticationView fingerprintEnabled;
    private BiometricUtils fingerprintChecker;

    /**
     * Filled by buildModalityList; its size is compared with totalFactors to decide whether to
     * show the resolve error.
     */
    private List<ModalityPosition> modalityItems;

    /**
     * Set by loadModalityStatus; each flag is true only when BioSdk reports the modality as both
     * enrolled and available.
     */
    private boolean fingerprintAvailable, voiceAvailable, faceAvailable;
    private TrustAiHelper authProgressView;
    private BCIDBiometricModality selectedModality;
    private View rootView;

    /**
     * Written asynchronously by the location callback. They stay null until a fix arrives.
     */
    private Double longitude, latitude;

    /**
     * Starts with an empty placeholder record and a zero success count until attachView supplies
     * the real data.
     */
    public AuthenticationPresenter2(Context context) {
        settings = new SdkPreferenceManager(context, new ConfigCallbacks());
        fingerprintChecker = new BiometricUtils(settings);
        verificationData = new BCVerificationData();
        successCount = 0;
    }

    /**
     * A modality is ready only when both the enrollment and the availability checks pass.
     */
    private boolean isModalityReady(@NonNull String modality) {
        return BioSdk.getInstance().getEnrollmentStatus(modality) &&
                BioSdk.getInstance().getModalityAvailabilityStatus(modality);
    }

    private void loadModalityStatus() {
        fingerprintAvailable = isModalityReady("fingerprint");
        voiceAvailable = isModalityReady("voice");
        faceAvailable = isModalityReady("face");
    }

    /**
     * Coordinates are read at upload time, so a fix that arrives after an upload is not included
     * in it. A null coordinate is sent as the literal string "null"; a latitude of 48.85 is sent
     * as "48.85".
     */
    private BCLocationData buildLocationData() {
        BCLocationData locationData = new BCLocationData();
        if (latitude != null)
            locationData.setLatitude(latitude.toString());
        else
            locationData.setLatitude("null");

        if (longitude != null)
            locationData.setLongitude(longitude.toString());
        else
            locationData.setLongitude("null");

        return locationData;
    }

    /**
     * Returns early when there is no record. The message is shown only when it is non-null, while
     * the count and content are always shown.
     */
    private void updateResultView() {
        if (verificationData == null)
            return;

        String message = verificationData.getMessage();
        int totalModalityCount = verificationData.getModalityFactors();

        if (message != null)
            fingerprintEnabled.showMessage(new SpannableString(message));

        fingerprintEnabled.showVerifyCount(totalModalityCount, successCount);
        fingerprintEnabled.showContent();
        // fewer usable modalities than the verification requires
        if (modalityItems.size() < totalFactors)
            fingerprintEnabled.showResolveError();
    }

    @Nullable
    @Override
    public String getPrimaryColor() {
        // Null, empty, or the fixed marker string all return null. Any other stored value is
        // returned unchanged.
        String colorStr = settings.getSuggestedPrimaryColor();

        if (colorStr == null || colorStr.isEmpty() || colorStr.equalsIgnoreCase("D@e#f$a%u^l&t")) {
            Log.d("AuthenticationPresenter", "Cannot apply suggested primary color: Color Unavailable");
            return null;
        }

        return colorStr;
    }

    public BCIDBiometricModality getSelectedModality() {
        return selectedModality;
    }

    public boolean hasSurveys() {
        // Reads the store rather than this presenter's record, so it reflects what another screen
        // has placed there.
        BCVerificationData data = VerificationStore.getInstance().getVerificationData();
        return data != null && data.getSurveys() != null && !data.getSurveys().isEmpty();
    }

    /**
     * Order matters here. The view and rootView are bound first because the permission request and
     * updateResultView use them, and the earlier record is saved so it can be restored if the
     * store is empty.
     */
    void attachView(Activity activity, AuthenticationView view,
                    String message, View rootView) {
        this.fingerprintEnabled = view;
        this.rootView = rootView;
        BCVerificationData previousData = verificationData;
        verificationData = VerificationStore.getInstance().getVerificationData();
        if (verificationData != null)
            totalFactors = verificationData.getModalityFactors();

        modalityItems = new ArrayList<>();
        authProgressView = new TrustAiHelper(activity);
        // request location
        requestLocationPermission(activity);
        // The availability flags must be loaded before buildModalityList, which reads them.
        loadModalityStatus();
        buildModalityList(activity);
        // When the store held nothing, verificationData is null at this point and updateResultView
        // returns early. The fallback to the earlier record happens only after this call.
        updateResultView();
        // Keep the earlier data so results can still be recorded.
        if (verificationData == null)
            verificationData = previousData;
        // Resets the selection each time a view is attached.
        selectedModality = BCIDBiometricModality.BCIDBiometricModalityNone;
    }

    @Override
    public String getBrandName() {
        return settings.getLastSelectedModality();
    }

    private void addModality(String category) {
        ModalityPosition position = new ModalityPosition();
        position.setModality(category);
        modalityItems.add(position);
    }

    /**
     * An empty modality subset means no restriction. Items are added in the order face,
     * fingerprint, voice, and fingerprint also requires hardware. For example, a subset of
     * ["voice"] with all three ready offers only voice.
     */
    private void buildModalityList(Activity activity) {
        ArrayList<String> availableCategories = new ArrayList<>();
        if (verificationData != null)
            availableCategories = new ArrayList<>(Arrays.asList(verificationData.getModalitySubset()));

        List<BioMetricName> modalities = new ArrayList<>();

        if (faceAvailable)
            if (availableCategories.size() == 0 || availableCategories.contains("face")) {
                addModality("face");
                modalities.add(BioMetricName.FACE);
            }
        if (fingerprintAvailable) {
            if (availableCategories.size() == 0 || availableCategories.contains("fingerprint"))
                if (fingerprintChecker.hasFingerprintHardware(activity)) {
                    addModality("fingerprint");
                    modalities.add(BioMetricName.FINGER);

                }
        }

        if (voiceAvailable)
            if (availableCategories.size() == 0 || availableCategories.contains("voice")) {
                addModality("voice");
                modalities.add(BioMetricName.VOICE);
            }

        // The view gets its own list of names, while modalityItems keeps the matching positions
        // used by updateResultView.
        fingerprintEnabled.showModalities(modalities);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void requestLocation(Activity activity) {
        LocationHelper helper = new LocationHelper(activity);
        // The result arrives asynchronously. A null location is logged and leaves any earlier
        // coordinates in place.
        helper.requestLocation(new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                if (location == null) {
                    Log.d("AuthenticationPresenter", "Cannot retrieve location information");
                } else {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
        });
    }

    @Override
    public void startFingerprintAuth(Activity activity, boolean showResult) {
        // Launches only when the device has fingerprints enrolled. Otherwise a not-enrolled dialog
        // is shown and nothing starts.
        if (fingerprintChecker.hasEnrolledFingerprints2(activity))
            AuthHelper.getInstance().startAuthentication(activity, 1003, "fingerprint"
                    , showResult);
        else {
            fingerprintChecker.showNotEnrolledDialog(activity);
        }
    }

    @Override
    public Bitmap getAppLogo() {
        String logo = settings.getAppLogo();

        // The fixed marker string means no logo is stored, and null is returned.
        if (logo.equalsIgnoreCase("D@e#f$a%u^l&t")) {
            Log.d("AuthenticationPresenter", "Cannot update app logo");
            return null;
        }

        // Expects a data URI such as "data:image/png;base64,...". The cut starts after the comma;
        // a value with no comma is decoded whole.
        String sub = logo.substring(logo.indexOf(",") + 1);
        // Base64.decode throws IllegalArgumentException on malformed input.
        // BitmapFactory.decodeByteArray returns null when the bytes are not an image.
        byte[] decodedString = Base64.decode(sub, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    @Override
    public String getHeaderText() {
        return settings.getProfileName();
    }

    @Override
    public void startVoiceAuth(Activity activity, boolean showResult) {
        // Voice needs RECORD_AUDIO. When it is missing, the request shows its rationale against
        // rootView, and the launch happens from the callback only if permission is granted.
        if (PermissionManager.getInstance().hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            AuthHelper.getInstance().startAuthentication(activity, 1001,
                    "voice", showResult);
        } else {
            PermissionManager.getInstance().requestPermission(activity,
                    rootView,
                    Manifest.permission.RECORD_AUDIO,
                    isGranted -> {
                        if (isGranted) {
                            Log.d("AuthenticationPresenter", "Camera permission was granted.");
                            AuthHelper.getInstance().startAuthentication(activity, 1001,
                                    "voice", showResult);
                        } else {
                            Log.d("AuthenticationPresenter", "Camera permission was denied.");
                        }
                    },
                    R.string.sdk_audio_record_permission_explanation,
                    R.string.sdk_audio_record_permission_fail_message);
        }
    }

    @Override
    public void submitResult(Activity activity, String id, final int modality,
                             String result, double score, String templateQuality) {
        // The challenge response and timestamp are set for every result, before any success or
        // failure branch.
        verificationData.setChallengeResponse(result);
        verificationData.setUpdatedAt(fingerprintChecker.getTimestamp());

        BCVerificationData vData = VerificationStore.getInstance().getVerificationData();
        // Whether a wellness check ran is read from the store, not from this presenter's record.
        boolean hasWellnessCheck = vData != null && vData.getSurveys() != null &&
                !vData.getSurveys().isEmpty();
        if (hasWellnessCheck) {
            verificationData.setWellnessSuccess(WellnessState.getInstance().getAllChecked());
            verificationData.setWellnessSuccessTimeStamp(WellnessState.getInstance().getTimestamp());
            verificationData.setLocalTime(WellnessState.getInstance().getTimestamp());
            SurveyResponse response = new SurveyResponse();

            // Only the first survey's uuid is used, so a single response carries the overall
            // all-checked result.
            response.setUuid(VerificationStore.getInstance().getVerificationData().getSurveys().get(0).getUuid());
            response.setResult(WellnessState.getInstance().getAllChecked());
            response.setCompletedAt(WellnessState.getInstance().getTimestamp());
            List<SurveyResponse> surveyResponseList = new ArrayList<>();
            surveyResponseList.add(response);
            verificationData.setSurveyResponses(surveyResponseList);
        }

        // The comparison with "success" is case-sensitive. Any other value is a failure, and a
        // null result throws.
        if (result.equals("success")) {
            successCount++;
            fingerprintEnabled.showVerifyCount(totalFactors, successCount);

            recordModalityResult(activity, modality, score, templateQuality, "success");
            // Uploads once the success count reaches totalFactors, or at once when only one factor
            // is required. With totalFactors 2, the first success gives count 1 and no upload, and
            // the second gives 2 and uploads. With totalFactors 0, the first success uploads.
            if (successCount >= totalFactors || totalFactors == 1) {
                uploadVerification(activity, id, new BCVerification(verificationData, buildLocationData()));
            }
        } else {
            // A failure uploads immediately, whatever the success count, so one failed factor is
            // sent without waiting for the others.
            BCVerification verification = new BCVerification(verificationData, buildLocationData());
            recordModalityResult(activity, modality, score, templateQuality, "failure");
            uploadVerification(activity, id, verification);
        }
    }

    private void recordModalityResult(Activity activity, int modality, Double
                                              score, String templateQuality, String result) {
        // Maps the result to match "1" or "0". A null template quality becomes "0.0" and is
        // written to both quality fields.
        String match = result.equalsIgnoreCase("success") ? "1" : "0";
        boolean authStatus = result.equalsIgnoreCase("success");
        templateQuality = templateQuality == null ? "0.0" : templateQuality;

        // request codes: 1004 face, 1003 fingerprint, 1001 voice
        if (modality == 1004) {
            verificationData.setFaceMatch(match);
            verificationData.setFaceMatchScore(Double.toString(score));
            verificationData.setFaceAuthTemplateQuality(templateQuality);
            verificationData.setFaceTemplateQuality(templateQuality);

            // The duration is looked up under the preferred vendor name. A null duration leaves
            // the time-taken field unset.
            Long vTime = new ModalityInfoTracker(activity, settings.getPreferredFaceVendor()).getVerifyDuration();
            if (vTime != null)
                verificationData.setFaceTimeTaken(vTime.intValue());
            fingerprintEnabled.setModalityChecked(BioMetricName.FACE, authStatus);

        } else if (modality == 1003) {
            verificationData.setFingerprintMatch(match);
            // The fingerprint score comes from TrustScore2, not from the score argument. A stored
            // score of 85 becomes "0.85", and a negative score becomes "0.0".
            verificationData.setFingerprintMatchScore(Double.toString(TrustScore2.getInstance().getScoreRatio()));
            verificationData.setFingerAuthTemplateQuality(templateQuality);
            verificationData.setFingerTemplateQuality(templateQuality);

            // The fingerprint screen times itself under its vendor name.
            Long vTime = new ModalityInfoTracker(activity, SdkConstants.SDK_FINGERPRINT).getVerifyDuration();
            if (vTime != null)
                verificationData.setFingerprintTimeTaken(vTime.intValue());
            fingerprintEnabled.setModalityChecked(BioMetricName.FINGER, authStatus);

        } else if (modality == 1001) {
            verificationData.setVoiceMatch(match);
            verificationData.setVoiceMatchScore(Double.toString(score));
            verificationData.setVoiceAuthTemplateQuality(templateQuality);
            verificationData.setVoiceTemplateQuality(templateQuality);
            Long vTime = new ModalityInfoTracker(activity, settings.getPreferredVoiceVendor()).getVerifyDuration();
            if (vTime != null)
                verificationData.setVoiceTimeTaken(vTime.intValue());
            fingerprintEnabled.setModalityChecked(BioMetricName.VOICE, authStatus);
        }
    }

    /**
     * The UUID is set on the record before the request is sent. The callback reports the error to
     * the view on every response.
     */
    private void uploadVerification(Context context, String id, BCVerification verification) {
        verificationData.setUUID(id);
        BioSdk.getInstance().updateVerification(id, verification, (error, data) -> {
            fingerprintEnabled.showError(error);
            // A test verification returns before the status update, the store write and the trust
            // upload. A null data object counts as not a test.
            if (AuthHelper.getInstance().isTestVerification(data)) {
                Log.d("AuthenticationPresenter", "Does not send Trust AI data to server for a test verification");
                return;
            }
            if (error == BCSDKError.NO_ERROR) {
                fingerprintEnabled.cancelNotification();
                // The status is copied from the response only on NO_ERROR, because that is when
                // data is used.
                verificationData.setStatus(data.getStatus());
            }
            // The store is updated even after an error, so other screens see the latest challenge
            // and match fields.
            VerificationStore.getInstance().setVerificationData(verificationData);
            try {
                // Any exception from the trust upload is caught and printed, so it cannot escape
                // the network callback.
                authProgressView.uploadBiometricAuthentication();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public String getCurrentTimeText(Context context) {
        return AuthHelper.getInstance().getCurrentTimeText(context);
    }

    @Override
    public void requestLocationPermission(Activity activity) {
        // When location permission is denied, no fix is requested and both coordinates stay null.
        if (PermissionManager.getInstance().hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestLocation(activity);
        } else {
            PermissionManager.getInstance().requestPermission(activity,
                    rootView,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    isGranted -> {
                        if (isGranted) {
                            requestLocation(activity);
                        }
                    },
                    R.string.location_description_message,
                    R.string.location_error_message);
        }
    }

    @Override
    public void startFaceAuth(Activity activity, boolean showResult) {
        // Face needs CAMERA. When it is missing, the launch happens from the permission callback
        // only if permission is granted.
        if (PermissionManager.getInstance().hasPermission(activity, Manifest.permission.CAMERA)) {
            AuthHelper.getInstance().startAuthentication(activity,
                    1004, "face", showResult);
        } else {
            PermissionManager.getInstance().requestPermission(activity,
                    rootView,
                    Manifest.permission.CAMERA,
                    isGranted -> {
                        if (isGranted) {
                            Log.d("AuthenticationPresenter", "Camera permission was granted.");
                            AuthHelper.getInstance().startAuthentication(activity,
                                    1004, "face", showResult);
                        } else {
                            Log.d("AuthenticationPresenter", "Camera permission was denied.");
                        }
                    },
                    R.string.sdk_camera_permission_explanation,
                    R.string.sdk_camera_permission_fail_message);
        }
    }

    void onModalitySelected(Activity activity, List<ModalityListItem> items) {
        ModalityListItem item = findSelectedItem(items);
        if (item == null) {
            Log.d("AuthenticationPresenter", "Cannot identify selected item.");
            return;
        }

        BioMetricName selectedItem = item.getModality();
        // showResult is false when this attempt would be the last required success. With
        // totalFactors 2 and successCount 1, 2 equals 2, so the result screen is skipped; with
        // successCount 0 it is shown.
        boolean showResult = !(totalFactors == (successCount+1));
        switch (selectedItem) {
            case FACE:
                selectedModality = BCIDBiometricModality.BCIDBiometricModalityFace;
                startFaceAuth(activity, showResult);
                // The last selected modality is saved right after the launch call, even while a
                // permission prompt is still pending.
                settings.setLastSelectedModality("face");
                break;
            case VOICE:
                selectedModality = BCIDBiometricModality.BCIDBiometricModalityVoice;
                startVoiceAuth(activity, showResult);
                settings.setLastSelectedModality("voice");
                break;
            case FINGER:
                selectedModality = BCIDBiometricModality.BCIDBiometricModalityDeviceNative;
                startFingerprintAuth(activity, showResult);
                settings.setLastSelectedModality("fingerprint");
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first selected item in list order, or null when none is selected.
     */
    private ModalityListItem findSelectedItem(List<ModalityListItem> modalityList) {
        for (ModalityListItem i : modalityList) {
            if (i.isSelected())
                return i;
        }

        return null;
    }

    /**
     * Changes and returns the same list. When the modality is null or no title contains it, the
     * first item is selected. Matching is a case-sensitive substring test: with titles "Face" and
     * "Voice", "Voice" selects the second item, but "voice" falls back to the first.
     */
    List<ModalityListItem> preselectItem(List<ModalityListItem> items, String modality) {
        if (items == null || items.isEmpty()) {
            return items;
        }

        if (modality == null) {
            items.get(0).setSelected(true);
            return items;
        }

        boolean preSelectIndex = false;

        // Earlier selections are not cleared, so an item that was already selected stays selected.
        for (ModalityListItem item : items) {

            String title = item.getTitle();
            if (title == null)
                continue;

            if (title.contains(modality)) {
                item.setSelected(true);
                preSelectIndex = true;
                break;
            }
        }

        if (!preSelectIndex) {
            items.get(0).setSelected(true);

        }

        return items;
    }

    /**
     * Translates error from server to public errors
     */
    public BCSDKError errorFromCode(String error) {

        // Unknown codes map to VERIFICATION_FAIL, the same as the explicit case. A null code makes
        // the string switch throw NullPointerException.
        switch (error) {
            case "UNAUTHORIZED":
                return BCSDKError.UNAUTHORIZED;
            case "INTERNAL_ERROR":
                return BCSDKError.INTERNAL_ERROR;
            case "VERIFICATION_FAIL":
                return BCSDKError.VERIFICATION_FAIL;
            case "VERIFICATION_TIME_OUT":
                return BCSDKError.VERIFICATION_TIME_OUT;
            case "NETWORK_FAILURE":
                return BCSDKError.NETWORK_FAILURE;
            default:
                return BCSDKError.VERIFICATION_FAIL;
        }
    }
}
