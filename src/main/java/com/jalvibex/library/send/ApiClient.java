package com.jalvibex.library.send;

import android.content.Context;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The recording server's client. Its address is the library's string jalvibex_server_url, or the
 * system property jalvibex.server.url where that is set.
 */
public class ApiClient {

    private static ApiClient instance;

    private final Retrofit retrofit;

    private ApiClient(Context context) {
        String baseUrl = System.getProperty("jalvibex.server.url", context.getString(R.string.jalvibex_server_url));
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient(JalvibexCore.getInstance().getContext());
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
