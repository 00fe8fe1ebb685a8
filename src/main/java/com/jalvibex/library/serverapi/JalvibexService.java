package com.jalvibex.library.serverapi;

import com.jalvibex.library.serverapi.data.CreateSessionRequest;
import com.jalvibex.library.serverapi.data.CreateSessionResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The recording server's API.
 */
public interface JalvibexService {

    /**
     * A relative path, resolved against the client's base URL.
     */
    @POST("v1/sessions")
    Call<CreateSessionResponse> createSession(@Body CreateSessionRequest request);
}
