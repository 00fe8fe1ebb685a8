package com.drarafen.app.data.upload;

import okhttp3.OkHttpClient;

/**
 * Creates the one HTTP client the app's uploads share (the log upload of LogUploader).
 */
public class UploadServiceFactory {

    private static OkHttpClient client;

    public static synchronized OkHttpClient create() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
