/*
 * Persists a custom primary colour string and a custom logo drawable name in the default
 * SharedPreferences under two fixed keys, and applies the logo to an ImageView. The setters write
 * synchronously through saveToPreferences and ignore its success flag. The getters return null
 * when nothing was stored.
 */
package com.drarafen.id.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.google.gson.Gson;

@Keep
public class BCSdkConfigureUIManager {

    private String colorSharedPrefKey = "customColorPreference";
    private String imageSharedPrefKey = "customImagePreference";
    private Gson gson = new Gson();

    private boolean saveToPreferences(Context context, String preferenceValue, String preferenceKey ){
        SharedPreferences colorPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor colorPrefsEditor = colorPrefs.edit();
        // A null value removes the key, so passing null to a setter clears that setting.
        colorPrefsEditor.putString(preferenceKey, preferenceValue);

        return colorPrefsEditor.commit();
    }

    public void applySDKCustomLogo(Context context, ImageView logoView) {
        String stringID = this.getCustomLogoID(context);
        if (stringID != null) {
            // Resolves the stored name as a drawable in the app's package. A result of 0 means
            // there is no such resource, and the view then keeps its current image.
            int imageResource = context.getResources().getIdentifier(stringID, "drawable", context.getPackageName());
            if (imageResource != 0) {
                logoView.setImageResource(imageResource);
            }
        }
    }

    public String getCustomColour(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(colorSharedPrefKey, null);
    }

    public  String getCustomLogoID(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(imageSharedPrefKey, null);
    }

    public void resetAllData(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Clears the whole default preference file, not just the two keys here, so custom strings
        // and voice settings are removed as well.
        prefs.edit().clear().apply();
    }


    @Keep
    public void setCustomLogo(Context context, String imageViewId) {
        this.saveToPreferences(context, imageViewId, imageSharedPrefKey);
    }

    @Keep
    public void setCustomPrimaryColour(Context context, String colorHex) {
        this.saveToPreferences(context, colorHex, colorSharedPrefKey);
    }

}
