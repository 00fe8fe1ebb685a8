/*
 * Retrofit interface for the TrustAI endpoints, with no auth headers. Gson serializes Object
 * bodies by their runtime class. Only realtime submission and device registration parse a typed
 * reply, and the other two calls return raw bodies.
 */
package com.drarafen.id.sdk.api.core;

import com.drarafen.id.sdk.TAI.data.DeviceResponseBody;
import com.drarafen.id.sdk.TAI.data.TrustScore;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface TrustAIService {
    @GET(" ")
    Call<ResponseBody> fetchRoot(@Header("Content-Type") String contentType); // Requests the base URL itself.

    @POST("data/realtime")
    Call<TrustScore> submitRealtimeData(@Body Object trustScoreRequest);

    /**
     * Relative paths here are appended to the path of the base URL.
     */
    @POST("device")
    Call<DeviceResponseBody> registerDevice(@Body Object deviceRequest);

    @POST("data")
    Call<ResponseBody> submitData(@Body Object trustScoreRequest);
}
