/*
 * Wraps one private SharedPreferences file, whose name comes from a string resource, with typed
 * store and read helpers that ModalityInfoTracker uses. Reads fall back to 0, 0L or an empty
 * string when a key is absent, so callers treat zero as never stored.
 */
package com.drarafen.id.sdk.modality;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarafen.id.sdk.R;

/**
 * Stores and reads modality information in shared preferences, so the
 * information is kept over activity/fragment restart or device restart.
 */
public class ModalityPreferences  {
    private SharedPreferences preferences;
    static final Long ZERO_LONG = Long.valueOf(0);
    static final Integer ZERO_INT = Integer.valueOf(0);

    ModalityPreferences(Context context) {
        String resource = context.getString(R.string.modlity_info_preferences);
        preferences = context.getSharedPreferences(resource, Context.MODE_PRIVATE);
    }

    public void storeLong(String key, Long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        editor.apply();
    }

    public void storeInt(String key, Integer value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void storeString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    Integer readInt(String key) {
        return preferences.getInt(key, ZERO_INT);
    }

    Long readLong(String key) {
        return preferences.getLong(key, ZERO_LONG);
    }

    String readString(String key) {
        return preferences.getString(key, "");
    }

    Long currentTimeSeconds() {
        // Integer division drops the remainder, so 1,234,999 milliseconds become 1234 seconds.
        return System.currentTimeMillis() / 1000;
    }
}
