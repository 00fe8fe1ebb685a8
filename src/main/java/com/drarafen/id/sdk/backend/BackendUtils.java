/*
 * Converts between the server's models and the local preferences for activation, verification
 * lists and modality updates, and holds no fields besides its single instance. Activation runs as
 * prepareActivation, then buildDeviceInfo for the request, then applyActivationResponse with the
 * reply. applyServerInfo must already have stored the base URL, access key and secret token.
 * Throughout, isEmpty trims before testing, so blank strings count as missing.
 */
package com.drarafen.id.sdk.backend;

import android.content.Context;
import android.os.Build;

import com.drarafen.id.sdk.api.models.activation.BCActivationResponse;
import com.drarafen.id.sdk.api.models.activation.BCDeviceInfo;
import com.drarafen.id.sdk.api.models.activation.DeviceInfoBuilder;
import com.drarafen.id.sdk.api.models.authenticator.BCModalityAvailabilityStatus;
import com.drarafen.id.sdk.api.models.verification.BCVerification;
import com.drarafen.id.sdk.api.models.verification.BCVerificationData;
import com.drarafen.id.sdk.data.jose.JoseEncryptor;
import com.drarafen.id.sdk.data.keystore.KeyStoreManager;
import com.drarafen.id.sdk.models.BCExternalVerification;
import com.drarafen.id.sdk.models.ServerInfo;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps of BackendManager's jobs that only move data: the server info and activation reply into
 * the preferences, the device info and the signed verification out, the server's modality flags
 * into the local ones.
 */
class BackendUtils {

    private static final BackendUtils instance = new BackendUtils();

    private BackendUtils() {
    }

    static BackendUtils getInstance() {
        return instance;
    }

    /**
     * The server's minimum is an Android API level (its major number counts); while none has
     * been fetched every version is supported.
     */
    boolean isVersionSupported(String minimumVersion) {
        // Only the part before the first dot is compared: "26.1" becomes 26, and a device at API
        // 24 is then unsupported. A null, blank or non-numeric value throws inside the try and
        // counts as supported.
        int minimum;
        try {
            minimum = Integer.parseInt(minimumVersion.trim().split("\\.")[0]);
        } catch (RuntimeException e) {
            return true;
        }
        return Build.VERSION.SDK_INT >= minimum;
    }

    /**
     * Activation needs all three values; a URL, access key or activation key that is null or only
     * spaces makes the info invalid.
     */
    boolean isServerInfoValid(ServerInfo serverInfo) {
        return serverInfo != null
                && !isEmpty(serverInfo.getUrl())
                && !isEmpty(serverInfo.getAccessKey())
                && !isEmpty(serverInfo.getActivationKey());
    }

    /**
     * Stores where and how to reach the server; the caller's token becomes the secret token sent
     * with every call.
     */
    void applyServerInfo(SdkPreferenceManager prefs, ServerInfo serverInfo, String secretToken) {
        String url = serverInfo.getUrl().trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        prefs.setBaseUrl(url);
        prefs.setAccessKey(serverInfo.getAccessKey().trim());
        prefs.setSecretToken(secretToken);
    }

    /**
     * Makes the device key pair whose public half goes with the activation request.
     */
    void prepareActivation(SdkPreferenceManager prefs, KeyStoreManager keyManager) {
        // The flag is cleared before the keys are made, so the device stays inactive unless
        // applyActivationResponse later runs. An existing key pair is kept, not replaced.
        prefs.setActivationStatus(false);
        keyManager.generateAndStoreKeysTai();
    }

    /**
     * The public key comes from the key store and is null if no key pair could be made, so
     * prepareActivation has to run first.
     */
    BCDeviceInfo buildDeviceInfo(KeyStoreManager keyManager, String activationKey, String secretToken) {
        return new DeviceInfoBuilder()
                .setDeviceName(Build.DEVICE)
                .setModel(Build.MODEL)
                .setVendor(Build.MANUFACTURER)
                .setActivationKey(activationKey)
                .setSecretToken(secretToken)
                .setPublicKey(keyManager.getPublicKeyTai())
                .build();
    }

    void applyActivationResponse(SdkPreferenceManager prefs, BCActivationResponse response,
                                 KeyStoreManager keyManager) {
        prefs.setActivationStatus(true);
        prefs.setEntityKey(response.getEntityKey());
        prefs.setAppSecret(response.getOtpSecret());
        prefs.setUserUuid(response.getUserUUID());
        prefs.setTaiAesKey(response.getTrustAIAesKey());
        prefs.setTaiServerUrl(response.getTrustAIUrl());
        // A blank server key leaves any key stored earlier in place.
        if (!isEmpty(response.getServerPublicKey())) {
            keyManager.storeServerPublicKeyTai(response.getServerPublicKey());
        }
    }

    /**
     * The verification as JSON, signed with the device key (JWS compact serialisation).
     */
    String signVerification(KeyStoreManager keyManager, BCVerification verification) {
        // Gson serialises the verification's fields; the signed result is null when signing
        // throws.
        String json = new Gson().toJson(verification);
        return new JoseEncryptor().signWithPrivateKey(keyManager.getPrivateKeyTai(), json);
    }

    /**
     * A modality the server no longer offers loses its local enrollment.
     */
    void updateModalityAvailability(Context context, SdkPreferenceManager prefs,
                                    BCModalityAvailabilityStatus status) {
        // Only an explicit false clears an enrollment; a null flag leaves the enrollment as it is.
        if (Boolean.FALSE.equals(status.isFaceAvailable())) {
            prefs.setFaceEnrolled(false);
        }
        if (Boolean.FALSE.equals(status.isVoiceAvailable())) {
            prefs.setVoiceEnrolled(false);
        }
        if (Boolean.FALSE.equals(status.isFingerAvailable())) {
            prefs.setFingerEnrolled(false);
        }
    }

    void applyModalityStatus(SdkPreferenceManager prefs, BCModalityAvailabilityStatus status) {
        // Here a null flag counts as unavailable, unlike in the enrollment update above.
        prefs.setFaceAvailable(Boolean.TRUE.equals(status.isFaceAvailable()));
        prefs.setVoiceAvailable(Boolean.TRUE.equals(status.isVoiceAvailable()));
        prefs.setFingerAvailable(Boolean.TRUE.equals(status.isFingerAvailable()));
        prefs.setEyeAvailable(Boolean.TRUE.equals(status.isEyeAvailable()));
    }

    /**
     * Produces one external record per server record, in the same order; the list must not be
     * null, and an empty list gives an empty result.
     */
    List<BCExternalVerification> toExternalVerifications(List<BCVerificationData> verifications) {
        List<BCExternalVerification> result = new ArrayList<>();
        for (BCVerificationData data : verifications) {
            BCExternalVerification verification = new BCExternalVerification();
            verification.setUuid(data.getUUID());
            verification.setStatus(data.getStatus());
            verification.setMessage(data.getMessage());
            verification.setRequestType(data.getRequestType());
            verification.setCreatedAt(data.getCreatedAt());
            verification.setUpdatedAt(data.getUpdatedAt());
            verification.setMatchedWith(matchedWith(data));
            result.add(verification);
        }
        return result;
    }

    /**
     * The modalities whose match is "1", comma separated.
     */
    private String matchedWith(BCVerificationData data) {
        // The order is fixed as face, voice, fingerprint, eye. Face and fingerprint at "1" give
        // "face,fingerprint", and no match gives an empty string.
        List<String> matched = new ArrayList<>();
        if ("1".equals(data.getFaceMatch())) matched.add("face");
        if ("1".equals(data.getVoiceMatch())) matched.add("voice");
        if ("1".equals(data.getFingerprintMatch())) matched.add("fingerprint");
        if ("1".equals(data.getEyeMatch())) matched.add("eye");
        return String.join(",", matched);
    }

    private boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
