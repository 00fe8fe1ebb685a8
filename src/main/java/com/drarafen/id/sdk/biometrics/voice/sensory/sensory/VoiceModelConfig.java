/*
 * Holds one lazily created, process-wide set of voice model names read from the "models" asset
 * folder, plus settings backed by preferences. The constructor lists the folder and rejects an
 * empty listing. It keeps the full list in models and derives filteredModels without names
 * containing text-dependent.ubm or text-independent.ubm. It then narrows modelFiles to entries
 * containing ".trg". getBackgroundModel prefers a stored "backgroundModel" preference and
 * otherwise falls back to a default chosen from models.
 */
package com.drarafen.id.sdk.biometrics.voice.sensory.sensory;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;

import org.apache.commons.lang3.ArrayUtils;

import app.assets.util.AssetUtils;

public class VoiceModelConfig {

    /**
     * Created by the first getInstance call; later calls ignore their Context argument.
     */
    private static VoiceModelConfig instance;
    protected SharedPreferences preferences;
    protected String[] models;
    protected String[] filteredModels;
    protected String[] modelFiles;

    protected VoiceModelConfig(Context context) {
        try {
            this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
            models = AssetUtils.listAssets(context, "models");
            if (models.length == 0) {
                throw new RuntimeException("no models found in models");
            }
            // Counts first so filteredModels can be sized exactly, then a second pass fills it in
            // the same order.
            int modelsLen = 0;
            for (int i = 0; i < models.length; i++) {
                if (!models[i].contains("text-dependent.ubm") && !models[i].contains("text-independent.ubm")) {
                    modelsLen++;
                }
            }
            filteredModels = new String[modelsLen];
            for (int i = 0, n = 0; i < models.length; i++) {
                if (!models[i].contains("text-dependent.ubm") && !models[i].contains("text-independent.ubm")) {
                    filteredModels[n] = models[i];
                    n++;
                }
            }


            modelFiles = AssetUtils.listAssets(context, "models");
            if (modelFiles.length == 0) {
                throw new RuntimeException("no models found in models");
            }
            int trgLen = 0;
            int ubmLen = 0;
            // Because of the else-if, a name containing both ".trg" and ".ubm" counts only as
            // .trg.
            for (int i = 0; i < modelFiles.length; i++) {
                if (modelFiles[i].contains(".trg")){
                    trgLen++;
                }
                else if (modelFiles[i].contains(".ubm")) {
                    ubmLen++;
                }
            }
            String[] trgModels = new String[trgLen];
            String[] ubmModels = new String[ubmLen];

            for (int i = 0, trgN = 0, ubmN = 0; i < modelFiles.length; i++) {
                if (modelFiles[i].contains(".trg")) {
                    trgModels[trgN] = modelFiles[i];
                    trgN++;
                }
                else if (modelFiles[i].contains(".ubm")) {
                    ubmModels[ubmN] = modelFiles[i];
                    ubmN++;
                }
            }

            // Only the .trg entries remain in modelFiles; ubmModels stays local to this
            // constructor.
            modelFiles = trgModels;

        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static VoiceModelConfig getInstance(Context context) {
        if (instance == null) instance = new VoiceModelConfig(context);

        return instance;
    }

    public String getBackgroundModel() {
        return preferences.getString("backgroundModel", getDefaultBackgroundModel());
    }

    public String getDefaultBackgroundModel() {
        // containsModel matches whole entries with equals. Without a match the first listed entry
        // is used, which exists because the constructor rejects an empty listing.
        if (this.containsModel("models/text-dependent.ubm"))
            return "models/text-dependent.ubm";
        else
            return models[0];
    }

    public boolean isAgcEnabled() {
        // Defaults to true when the "agc" preference was never written.
        return preferences.getBoolean("agc", true);
    }

    protected boolean containsModel(String model) {
        return -1 != ArrayUtils.indexOf(models, model);
    }

}
