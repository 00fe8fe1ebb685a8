package com.drarafen.app.logging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drarafen.app.data.upload.UploadServiceFactory;
import com.drarafen.id.sdk.BioSdk;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.drarafen.id.sdk.utils.ConfigCallbacks;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the SDK's log to the server under the log id that the user is shown as the issue id.
 * The callbacks run on the main thread.
 */
public class LogUploader {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LogUploader(Context context) {
        this.context = context;
    }

    public void uploadLogs(UploadCallback callback) {
        // The server's base URL is the one the activation string gave the SDK.
        String baseUrl = new SdkPreferenceManager(context, new ConfigCallbacks()).getBaseUrl();
        HttpUrl url = HttpUrl.parse(baseUrl + "/logs/" + BioSdk.getInstance().getSettings().getLogId());
        if (url == null) {
            mainHandler.post(callback::onFailure);
            return;
        }
        String logs = BioSdk.getInstance().getLogs(context);
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(logs == null ? "" : logs, MediaType.get("text/plain")))
                .build();
        UploadServiceFactory.create().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(callback::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = response.isSuccessful();
                response.close();
                mainHandler.post(ok ? callback::onSuccess : callback::onFailure);
            }
        });
    }

    public interface UploadCallback {
        void onFailure();

        void onSuccess();
    }
}
