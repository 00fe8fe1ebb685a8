package com.jalvibex.library.send;

import android.content.Context;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The recording server's client. Its address is the library's string jalvibex_server_url, or the
 * system property jalvibex.server.url where that is set; a changed address makes a new client.
 */
public class ApiClient {

    private static ApiClient instance;

    private final String baseUrl;
    private final Retrofit retrofit;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized ApiClient getInstance() {
        // Needs a launched library, because getInstance is null before launch.
        Context context = JalvibexCore.getInstance().getContext();
        // The system property wins over the resource string. Retrofit rejects a base URL that does
        // not end in '/'.
        String baseUrl = System.getProperty("jalvibex.server.url", context.getString(R.string.jalvibex_server_url));
        // The address is read on every call, so a changed property takes effect at the next
        // getInstance.
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new ApiClient(baseUrl);
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
