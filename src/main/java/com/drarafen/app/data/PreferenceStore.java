package com.drarafen.app.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences: the FCM token that BCFirebaseMessagingService receives first and
 * that ActivationHelper sends on after activation.
 */
public class PreferenceStore {

    private static final String PREF_NAME = "app_pref";
    private static final String KEY_FCM_REFRESH_TOKEN = "fcm_refresh_token";

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getFcmRefreshToken() {
        return preferences.getString(KEY_FCM_REFRESH_TOKEN, null);
    }

    public void setFcmRefreshToken(String token) {
        preferences.edit().putString(KEY_FCM_REFRESH_TOKEN, token).apply();
    }
}
