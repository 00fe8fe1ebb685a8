package com.drarafen.id.sdk.api.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.datatheorem.android.trustkit.TrustKit;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Creates the DraraFen ID API client with Retrofit based on TrustKit.
 */
public class ApiClient {
    /**
     * Creates a Retrofit instance based on TrustKit for sending HTTP requests.
     *
     * @param context Application context.
     * @param url Base URL for the BCID API requests.
     * @return New Retrofit instance, or null if the hostname cannot be extracted from the URL.
     */
    public static Retrofit createRetrofit(Context context, String url) {
        String hostname = null;
        try {
            // A malformed URL leaves hostname null, which the check below turns into a null
            // return.
            hostname = (new URL(url)).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // TrustKit needs the hostname to pick the pinned socket factory and trust manager, so no
        // client can be built without it.
        if(hostname == null) {
            Log.d("APIClient", "Cannot extract server hostname from the server.");
            return null;
        }

        // Create SSL configuration
        OkHttpClient.Builder client = (new OkHttpClient())
                .newBuilder()
                .addInterceptor(new ConnectivityInterceptor(context))   // Internet connection checker.
                .followSslRedirects(true)
                .connectTimeout(100L, TimeUnit.SECONDS)
                .readTimeout(100L, TimeUnit.SECONDS)
                .sslSocketFactory(TrustKit.getInstance()
                        .getSSLSocketFactory(hostname), TrustKit.getInstance()
                        .getTrustManager(hostname));

        // Gson format.
        GsonBuilder builder = new GsonBuilder();
        // Java field names like userUuid map to user_uuid in JSON unless a field carries its own
        // SerializedName.
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        // Registers a Date adapter so dates in responses are parsed by that adapter rather than by
        // Gson's default.
        builder.registerTypeAdapter(Date.class, new com.google.gson.internal.bind.DateTypeAdapter());
        builder.setLenient();
        // The Gson instance is built only after every builder option is set; options added later
        // would not apply.
        Gson gson = builder.create();

        // Create Retrofit instance
        return new Retrofit.Builder()
                .baseUrl(url+"/")
                .client(client.build())
                .addConverterFactory(ScalarsConverterFactory.create()) // Plain string bodies.
                .addConverterFactory(GsonConverterFactory.create(gson))
                // Callbacks run on the main thread, as Retrofit does by itself on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
