/*
 * Builds the Retrofit calls for the DraraFen ID endpoints from the keys stored in the preferences.
 * The constructor reads the base URL, access key, entity key and secret token once. A client built
 * before activation therefore keeps the values stored at that time, and a new client is needed
 * afterwards. Each method only picks the keys one endpoint needs and returns an unexecuted Call,
 * which the caller enqueues or executes. When no usable server is stored, a Retrofit whose every
 * request fails is used in its place.
 */
package com.drarafen.id.sdk.backend;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drarafen.id.sdk.api.core.AuthApiService;
import com.drarafen.id.sdk.api.models.activation.BCActivationResponse;
import com.drarafen.id.sdk.api.models.activation.BCDeviceInfo;
import com.drarafen.id.sdk.api.models.authenticator.BCAuthenticator;
import com.drarafen.id.sdk.api.models.authenticator.BCAuthenticatorData;
import com.drarafen.id.sdk.api.models.authenticator.EnrollmentPack;
import com.drarafen.id.sdk.api.models.fcm.BCFcmTokenData;
import com.drarafen.id.sdk.api.models.profile.ProfilePicture;
import com.drarafen.id.sdk.api.models.settings.Settings;
import com.drarafen.id.sdk.api.models.shortener.LongUrl;
import com.drarafen.id.sdk.api.models.survey.Survey;
import com.drarafen.id.sdk.api.models.testPush.TestPushData;
import com.drarafen.id.sdk.api.models.verification.BCVerificationData;
import com.drarafen.id.sdk.api.models.version.BCSdkVersion;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The DraraFen ID API as BackendManager calls it: each call goes to the server base URL stored at
 * activation, with the access key, entity key and secret token read from the preferences when
 * the client is built.
 */
class ApiClient {

    private final AuthApiService service;
    private final String accessKey;
    private final String entityKey;
    private final String secretToken;

    ApiClient(Context context, SdkPreferenceManager prefs) {
        Retrofit retrofit = com.drarafen.id.sdk.api.core.ApiClient.createRetrofit(context, prefs.getBaseUrl());
        // createRetrofit can return null when it cannot build from the stored URL, for example
        // before activation. The fallback keeps service non-null, so each method still returns a
        // Call that fails rather than throwing here.
        service = (retrofit != null ? retrofit : withoutServer()).create(AuthApiService.class);
        accessKey = prefs.getAccessKey();
        entityKey = prefs.getEntityKey();
        secretToken = prefs.getSecretToken();
    }

    /**
     * Before activation no server is known: every call then fails as a network failure.
     */
    private static Retrofit withoutServer() {
        // The interceptor throws before any connection is made, so Retrofit reports every call
        // through onFailure with this IOException, the same path a lost network takes.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    throw new IOException("No server: the authenticator is not activated");
                })
                .build();
        // Retrofit.Builder requires a base URL; localhost is never contacted because the
        // interceptor aborts first. Scalars is registered before Gson so that String bodies and
        // replies are handled as plain text rather than JSON strings. Callbacks are posted to the
        // main thread.
        return new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    /**
     * Sends only the access key and secret token, with no entity key, so it works before
     * activation has stored one.
     */
    Call<BCSdkVersion> getSdkVersion() {
        return service.getMinSdkVersion(accessKey, secretToken);
    }

    /**
     * Activation sends the access key and the device info only; the entity key is issued in the
     * reply.
     */
    Call<BCActivationResponse> activateDevice(BCDeviceInfo deviceInfo) {
        return service.activate(accessKey, deviceInfo);
    }

    Call<ResponseBody> deactivateDevice() {
        return service.deactivate(accessKey, entityKey, secretToken);
    }

    Call<BCAuthenticatorData> getAuthenticatorData() {
        return service.getAuthenticator(accessKey, entityKey, secretToken);
    }

    Call<Settings> getSettings() {
        return service.getSettings(accessKey, entityKey, secretToken);
    }

    Call<List<Survey>> getSurveys() {
        return service.getSurveys(accessKey, entityKey, secretToken);
    }

    Call<ResponseBody> submitResponse(BCFcmTokenData tokenData) {
        return service.updateNotificationEndpoint(accessKey, entityKey, secretToken, tokenData);
    }

    Call<ResponseBody> sendTestPush(TestPushData testPushData) {
        return service.sendTestPush(accessKey, entityKey, secretToken, testPushData);
    }

    Call<ResponseBody> submitEvent(BCAuthenticator authenticator) {
        return service.update(accessKey, entityKey, secretToken, authenticator);
    }

    Call<List<BCVerificationData>> getVerificationHistory() {
        return service.getVerificationHistory(accessKey, entityKey, secretToken);
    }

    Call<List<BCVerificationData>> getVerifications() {
        return service.getVerifications(accessKey, entityKey, secretToken);
    }

    Call<BCVerificationData> getVerification(String verificationUuid) {
        return service.getVerification(accessKey, entityKey, secretToken, verificationUuid);
    }

    /**
     * The caller chooses the content type and supplies the body already in that format.
     */
    Call<BCVerificationData> requestVerification(String contentType, String verificationUuid, String body) {
        return service.updateVerification(accessKey, entityKey, secretToken, contentType, verificationUuid, body);
    }

    Call<ResponseBody> uploadProfilePicture(ProfilePicture profilePicture) {
        return service.updateProfilePicture(accessKey, entityKey, secretToken, profilePicture);
    }

    Call<ResponseBody> reportStatus() {
        return service.deleteProfilePicture(accessKey, entityKey, secretToken);
    }

    Call<ResponseBody> enrollAuthenticator(String modality, EnrollmentPack enrollmentPack) {
        return service.enrollModality(accessKey, entityKey, secretToken, modality, enrollmentPack);
    }

    /**
     * The short-link service has its own base URL.
     */
    Call<LongUrl> shortenUrl(Context context, String baseUrl, String code) {
        // Builds a fresh Retrofit for each call against the given base URL and sends none of the
        // stored keys.
        return com.drarafen.id.sdk.api.core.ApiClient.createRetrofit(context, baseUrl)
                .create(AuthApiService.class)
                .getLongUrl(code);
    }
}
