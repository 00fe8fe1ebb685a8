/*
 * Declares the DraraFen ID endpoints as Retrofit methods. ApiClient's Retrofit instance turns each
 * one into a Call whose reply Gson parses into the declared model, or leaves raw as a
 * ResponseBody. Nothing is sent until the caller executes or enqueues the Call, and enqueued
 * callbacks arrive on the main thread. Most calls send the access key, entity key and secret token
 * headers, while activation, version lookup and short URL lookup send fewer.
 */
package com.drarafen.id.sdk.api.core;

import com.drarafen.id.sdk.api.models.activation.BCActivationResponse;
import com.drarafen.id.sdk.api.models.activation.BCDeviceInfo;
import com.drarafen.id.sdk.api.models.authenticator.BCAuthenticatorData;
import com.drarafen.id.sdk.api.models.authenticator.EnrollmentPack;
import com.drarafen.id.sdk.api.models.profile.ProfilePicture;
import com.drarafen.id.sdk.api.models.settings.Settings;
import com.drarafen.id.sdk.api.models.shortener.LongUrl;
import com.drarafen.id.sdk.api.models.survey.Survey;
import com.drarafen.id.sdk.api.models.testPush.TestPushData;
import com.drarafen.id.sdk.api.models.verification.BCVerificationData;
import com.drarafen.id.sdk.api.models.version.BCSdkVersion;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Retrofit interface for the DraraFen ID API. Relative paths resolve under the base URL, which
 * ApiClient always ends with a slash. Most calls identify the device by the access key, entity key
 * and secret token headers.
 */
public interface AuthApiService {
    /**
     * Paths without a leading slash resolve under the path of the base URL. The string passed as
     * md5DeviceFingerprint goes out unchanged as the bcsecrettoken header, and Retrofit leaves out
     * any header whose value is null.
     */
    @GET("v2/authn/")
    Call<BCAuthenticatorData> getAuthenticator(
            @Header("bcaccesskey") String accessKey,
            @Header("bcentitykey") String entityKey,
            @Header("bcsecrettoken") String md5DeviceFingerprint
    );

    @GET("v2/authn/settings")
    Call<Settings> getSettings(
            @Header("bcaccesskey") String accessKey,
            @Header("bcentitykey") String entityKey,
            @Header("bcsecrettoken") String md5DeviceFingerprint
    );

    /**
     * Sends no entity key, so it needs only the access key and the secret token.
     */
    @GET("v2/authn/min_sdk_version")
    Call<BCSdkVersion> getMinSdkVersion(
            @Header("bcaccesskey") String accessKey,
            @Header("bcsecrettoken") String md5DeviceFingerprint
    );

    /**
     * Sends only the access key, because the entity key is one of the values returned in
     * BCActivationResponse and the other calls need it.
     */
    @POST("v2/authn/activate")
    Call<BCActivationResponse> activate(
            @Header("bcaccesskey") String accessKey,
            @Body BCDeviceInfo deviceInfo
    );

    /**
     * The leading slash makes this path resolve from the host root, so any path segments in the
     * base URL are dropped for this call. The same holds for getLongUrl and enrollModality.
     */
    @POST("/v2/authn/deactivate")
    Call<ResponseBody> deactivate(
            @Header("bcaccesskey") String accessKey,
            @Header("bcentitykey") String entityKey,
            @Header("bcsecrettoken") String md5DeviceFingerprint
    );

    @POST("v2/authn/update_notification_endpoint")
    Call<ResponseBody> updateNotificationEndpoint(
            @Header("bcaccesskey") String accessKey,
            @Header("bcentitykey") String entityKey,
            @Header("bcsecrettoken") String md5DeviceFingerprint,
            @Body Object updateDeviceRequest
    );

    @POST("v2/authn/user_verifications")
    Call<ResponseBody> sendTestPush(
            @Header("bcaccesskey") String accessKey,
            @Header("bcentitykey") String entityKey,
            @Header("bcsecrettoken") String md5DeviceFingerprint,
            @Body TestPushData testPushData
    );

    /**
     * The reply must be a JSON array, which Gson turns into the List.
     */
    @GET("v2/authn/surveys")
    Call<List<Survey>> getSurveys(
            @Header("bcaccesskey") String accessKey,
            @Header("bcentitykey") String entityKey,
            @Header("bcsecrettoken") String md5DeviceFingerprint
    );

    /**
     * Sends no headers. Retrofit URL-encodes id into the single root-level segment, so a slash
     * inside id stays part of that segment.
     */
    @GET("/{id}")
    Call<LongUrl> getLongUrl(
            @Path("id") String id
    );

    @POST("v2/authn/update")
    Call<ResponseBody> update(
            @Header("bcaccesskey") String accessKey,
            @Header("bcentitykey") String entityKey,
            @Header("bcsecrettoken") String md5DeviceFingerprint,
            @Body Object update
    );

    @GET("v2/authn/verifications/history")
    Call<List<BCVerificationData>> getVerificationHistory(
            @Header("bcaccesskey") String accessKey,
            @Header("bcentitykey") String entityKey,
            @Header("bcsecrettoken") String md5DeviceFingerprint
    );

    @GET("v2/authn/verifications/{uuid}")
    Call<BCVerificationData> getVerification(
            @Header("bcaccesskey") String accessKey,
            @Header("bcentitykey") String entityKey,
            @Header("bcsecrettoken") String md5DeviceFingerprint,
            @Path("uuid") String verificationUUID
    );

    @GET("v2/authn/verifications")
    Call<List<BCVerificationData>> getVerifications(
            @Header("bcaccesskey") String accessKey,
            @Header("bcentitykey") String entityKey,
            @Header("bcsecrettoken") String md5DeviceFingerprint
    );

    /**
     * The caller's Content-Type header sets the media type of the body. The String body is sent as
     * is by the scalars converter, which ApiClient registers before Gson, so it is not wrapped in
     * JSON quotes.
     */
    @POST("v2/authn/verifications/{uuid}/update")
    Call<BCVerificationData> updateVerification(
            @Header("bcaccesskey") String accessKey,
            @Header("bcentitykey") String entityKey,
            @Header("bcsecrettoken") String md5DeviceFingerprint,
            @Header("Content-Type") String contentType,
            @Path("uuid") String verificationUUID,
            @Body String body
    );

    @PUT("v2/authn/profile_pic")
    Call<ResponseBody> updateProfilePicture(
            @Header("bcaccesskey") String accessKey,
            @Header("bcentitykey") String entityKey,
            @Header("bcsecrettoken") String md5DeviceFingerprint,
            @Body ProfilePicture profilePicture
    );

    @DELETE("v2/authn/profile_pic")
    Call<ResponseBody> deleteProfilePicture(
            @Header("bcaccesskey") String accessKey,
            @Header("bcentitykey") String entityKey,
            @Header("bcsecrettoken") String md5DeviceFingerprint
    );

    @PUT("/v2/authn/authenticator_enrollments/modality/{modality}")
    Call<ResponseBody> enrollModality(
            @Header("bcaccesskey") String accessKey,
            @Header("bcentitykey") String entityKey,
            @Header("bcsecrettoken") String md5DeviceFingerprint,
            @Path("modality") String modality,
            @Body EnrollmentPack enrollmentPack
    );
}
