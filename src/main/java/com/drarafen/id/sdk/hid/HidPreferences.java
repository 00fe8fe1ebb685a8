/*
 * Persists the HID activation code and enabled flag in a private SharedPreferences file.
 * HidSdkManager reads the flag before several engine operations. Writes use apply(), so they are
 * saved to disk asynchronously while reads see the new in-memory value at once.
 */
package com.drarafen.id.sdk.hid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Convenience class that allows to get/set stored HID information, such as activation codes and HID enabled status.
 */
public class HidPreferences {

    /**
     * Stays null when the constructor gets a null context, and every accessor below would then
     * throw NullPointerException.
     */
    SharedPreferences preferences;
    public HidPreferences(Context context) {
        if(context != null) {
            preferences = context.getSharedPreferences("hid." + "bio.test", Context.MODE_PRIVATE);
        }
    }

    public void saveActivationCode(String activationCode) {
        String HID_USER_ACTIVATION_CODE = "hid_user_activation_code";
        preferences.edit().putString(HID_USER_ACTIVATION_CODE, activationCode).apply();
    }

    public boolean isEnabled() {
        String HID_ENABLED_STATUS = "hid_enabled_status";
        return preferences.getBoolean(HID_ENABLED_STATUS, false);
    }

    public String getActivationCode() {
        String HID_USER_ACTIVATION_CODE = "hid_user_activation_code";
        // Returns an empty string rather than null when no code was saved; setupEndpointIfNeeded
        // tests isEmpty() for that case.
        return preferences.getString(HID_USER_ACTIVATION_CODE, "");
    }

    public void setEnabled(boolean enabled) {
        String HID_ENABLED_STATUS = "hid_enabled_status";
        preferences.edit().putBoolean(HID_ENABLED_STATUS, enabled).apply();
    }

    /**
     * Both keys live in this one file, so clearing removes the activation code and resets
     * isEnabled() to its false default.
     */
    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

}
