/*
 * Removes a modality's model directory, named by the enum constant in lower case; a constant named
 * FACE maps to files/models/face.
 */
package com.drarafen.id.sdk.data;

import android.content.Context;
import android.util.Log;

import com.drarafen.id.sdk.utils.ModalityEnum;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Deletes the model files a modality keeps under files/models/&lt;modality&gt;.
 */
public class ModelFileCleaner {

    public void deleteModelFiles(Context context, ModalityEnum modality) {
        File modelDir = new File(new File(context.getFilesDir(), "models"),
                modality.name().toLowerCase(Locale.ROOT));
        try {
            // Commons IO returns quietly for a missing directory; a deletion failure is only
            // logged.
            FileUtils.deleteDirectory(modelDir);
        } catch (IOException e) {
            Log.d("ModelFileCleaner", "Cannot delete model files of " + modality);
        }
    }
}
