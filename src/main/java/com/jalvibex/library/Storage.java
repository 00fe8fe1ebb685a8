package com.jalvibex.library;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jalvibex.library.serverapi.data.CreateSessionResponse;

/**
 * What the library keeps between app runs: the server session and the last error code the
 * server sent.
 */
public class Storage {

    private static final String PREFS = "jalvibex_storage";
    private static final String KEY_SESSION = "session_response";
    private static final String KEY_ERROR_CODE = "error_code";

    private final Context context;
    private final SharedPreferences prefs;

    Storage(Context context) {
        this.context = context;
        // A private preferences file that outlives app runs.
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public CreateSessionResponse getSessionResponse() {
        String json = prefs.getString(KEY_SESSION, null);
        // Null when no session was ever stored.
        return json == null ? null : new Gson().fromJson(json, CreateSessionResponse.class);
    }

    public void setSessionResponse(CreateSessionResponse response) {
        // apply writes to disk in the background, and a later read already sees the new value.
        prefs.edit().putString(KEY_SESSION, new Gson().toJson(response)).apply();
    }

    public String getSdkVersion() {
        return context.getString(R.string.jalvibex_sdk_version);
    }

    public int getErrorCode() {
        // 0 when no code was ever stored.
        return prefs.getInt(KEY_ERROR_CODE, 0);
    }

    public void setErrorCode(int errorCode) {
        prefs.edit().putInt(KEY_ERROR_CODE, errorCode).apply();
    }
}
