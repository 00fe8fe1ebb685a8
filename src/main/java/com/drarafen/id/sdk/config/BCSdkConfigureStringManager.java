/*
 * Stores and looks up custom SDK text in the default SharedPreferences. A key joins the current
 * language, process and modality names with the message name. setContent queues entries, commit
 * writes them, and get reads with whatever scope is set at that moment, so reads need the same
 * setters as the writes.
 */
package com.drarafen.id.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class BCSdkConfigureStringManager {

    private Context mContext;
    private String mLanguage;
    private String mProcess;
    private String mModality;
    private List<StringEntry> mContents;

    @Keep
    public BCSdkConfigureStringManager(Context context) {
        this.mContext = context;
        // Starts as "en", while setLanguage stores a constant name such as
        // BCIDBiometricLanguageEnglish, so keys differ between the default and a chosen language.
        // An unset process or modality appears in the key as the text null.
        this.mLanguage = "en";
        this.mContents = new ArrayList<StringEntry>();
    }

    @Keep
    public boolean commit() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = prefs.edit();
        for (StringEntry entry: mContents) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // The queue is emptied before the write, so its entries are dropped even when commit
        // returns false.
        mContents.clear();
        return editor.commit();
    }

    public String get(String key) {
        // With English, Enrollment and Face set, SuccessTitle reads
        // BCIDBiometricLanguageEnglishBCIDBiometricProcessEnrollmentBCIDBiometricModalityFaceBCIDBiometricMessageSuccessTitle.
        String bcid_key = mLanguage + mProcess + mModality + key;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getString(bcid_key, "");
    }

    @Keep
    public void resetAllData() {
        // Clears every key in the default preferences, including the UI manager's keys and
        // VoiceModelConfig's settings.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        prefs.edit()
                .clear()
                .apply();

    }

    @Keep
    public BCSdkConfigureStringManager setContent(BCIDBiometricMessage message, String content) {
        // Null or empty text is skipped. Duplicate keys stay queued, and the later one wins
        // because entries are written in order.
        if (content != null && !content.isEmpty()) {
            mContents.add(new StringEntry(mLanguage + mProcess + mModality + message.name(), content));
        }
        return this;
    }

    public void setCustomString(TextView view, BCIDBiometricMessage message) {
        String localized_string = get(message.name());
        // An empty result means nothing was stored, so the view keeps its current text.
        if (!localized_string.isEmpty()) {
            view.setText(localized_string);
        }
    }

    @Keep
    public BCSdkConfigureStringManager setLanguage(BCIDBiometricLanguage language) {
        this.mLanguage = language.name();
        return this;
    }
    @Keep
    public BCSdkConfigureStringManager setModality(BCIDBiometricModality modality) {
        this.mModality = modality.name();
        return this;
    }

    @Keep
    public BCSdkConfigureStringManager setProcess(BCIDBiometricProcess process) {
        this.mProcess = process.name();
        return this;
    }

    private class StringEntry {
        private String key;
        private String value;
        StringEntry(String k, String v) {
            this.key = k;
            this.value = v;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }


    }
}
