/*
 * Sends trust data to the TrustAI service over Retrofit, building a fresh service for each call
 * from the server URL held in preferences. Device registration hands the reply, or null, to a
 * DeviceCallback. Both uploads give TaiDataManager a label and a sender lambda that submits
 * whatever payload it is handed. Only the biometric upload reads its reply: a score is stored in
 * TrustScore2 together with the threshold from preferences, and a completion broadcast follows.
 */
package com.drarafen.id.sdk.trustai;

import android.content.Context;
import android.util.Log;

import com.drarafen.id.sdk.TAI.data.DeviceResponseBody;
import com.drarafen.id.sdk.TAI.data.TaiDataManager;
import com.drarafen.id.sdk.TAI.data.TrustScore;
import com.drarafen.id.sdk.api.core.ApiClient;
import com.drarafen.id.sdk.api.core.TrustAIService;
import com.drarafen.id.sdk.authentication.TrustScore2;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.ui.EventBroadcaster;
import com.drarafen.id.sdk.utils.ConfigCallbacks;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends trust data to the TrustAI service: registers the device, uploads the device context and
 * uploads a biometric verification, whose reply carries the trust score.
 */
public class TrustAiHelper {

    /**
     * Used to build the Retrofit client and as the broadcast context.
     */
    private final Context context;
    private final SdkPreferenceManager preferences;
    /**
     * Shares this helper's preference manager; it builds the registration body and drives both
     * uploads.
     */
    private final TaiDataManager dataManager;

    public TrustAiHelper(Context context) {
        this.context = context;
        preferences = new SdkPreferenceManager(context, new ConfigCallbacks());
        dataManager = new TaiDataManager(context, preferences);
    }

    /**
     * The URL is read on every call, so a change of server in preferences applies to the next
     * request.
     */
    private TrustAIService createService() {
        return ApiClient.createRetrofit(context, preferences.getTaiServerUrl())
                .create(TrustAIService.class);
    }

    /**
     * Registers this device; the callback gets the reply, or null when the call fails.
     */
    public void createTaiDevice(DeviceCallback callback) {
        createService().registerDevice(dataManager.createDeviceRequestBody())
                .enqueue(new Callback<DeviceResponseBody>() {
                    @Override
                    public void onResponse(@NotNull Call<DeviceResponseBody> call,
                                           @NotNull Response<DeviceResponseBody> response) {
                        // Retrofit's body() is null for a non-2xx reply, so the callback gets null
                        // on an HTTP error as well as on a failed call.
                        callback.onDevice(response.body());
                    }

                    @Override
                    public void onFailure(@NotNull Call<DeviceResponseBody> call, @NotNull Throwable t) {
                        Log.d("TrustAiHelper", "Cannot register the trust AI device");
                        callback.onDevice(null);
                    }
                });
    }

    public void uploadDeviceContext() {
        // The lambda submits the payload TaiDataManager passes it; "device_context" names the kind
        // of data being sent.
        dataManager.sendTrustData(payload -> createService().submitData(payload)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull Call<ResponseBody> call,
                                           @NotNull Response<ResponseBody> response) {
                        // The reply body is not read; only its status code is logged.
                        Log.d("TrustAiHelper", "Device context sent: " + response.code());
                    }

                    @Override
                    public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                        Log.d("TrustAiHelper", "Cannot send the device context");
                    }
                }), "device_context");
    }

    /**
     * Sends the current verification; the trust score of the reply is kept in TrustScore2.
     */
    public void uploadBiometricAuthentication() {
        // Same pattern with the "biometric_authentication" label, but submitted through the
        // realtime endpoint, whose reply is parsed as a TrustScore.
        dataManager.sendTrustData(payload -> createService().submitRealtimeData(payload)
                .enqueue(new Callback<TrustScore>() {
                    @Override
                    public void onResponse(@NotNull Call<TrustScore> call,
                                           @NotNull Response<TrustScore> response) {
                        TrustScore score = response.body();
                        // An error reply or a reply without a score leaves TrustScore2 unchanged,
                        // but the completion broadcast below is still sent.
                        if (score != null && score.getScore() != null) {
                            TrustScore2.getInstance().setScore(score.getScore());
                            // The threshold comes from preferences at the time of the reply, not
                            // from the server.
                            TrustScore2.getInstance().setThreshold(preferences.getTrustScoreThreshold());
                        }
                        EventBroadcaster.getInstance().broadcastTrustScoreFetchComplete(context);
                    }

                    @Override
                    public void onFailure(@NotNull Call<TrustScore> call, @NotNull Throwable t) {
                        // On a transport failure no broadcast is sent, so listeners waiting for
                        // the fetch hear nothing.
                        Log.d("TrustAiHelper", "Cannot send the biometric verification");
                    }
                }), "biometric_authentication");
    }

    public interface DeviceCallback {
        void onDevice(DeviceResponseBody device);
    }
}
