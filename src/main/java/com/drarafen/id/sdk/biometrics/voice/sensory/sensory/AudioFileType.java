/*
 * Classifies a file as WAVE, PCM or NONE by its extension, compared in lower case, so "A.WAV" maps
 * to WAVE and "x.raw" to PCM.
 */
package com.drarafen.id.sdk.biometrics.voice.sensory.sensory;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public enum AudioFileType {
    NONE, WAVE, PCM;

    public static AudioFileType getAudioFileType(File file) {
        String extension = FilenameUtils.getExtension(file.toString()).toLowerCase();

        if (extension.equals("wav"))
            return WAVE;
        else if (extension.equals("pcm") || extension.equals("raw"))
            return PCM;
        else
            return NONE;
    }
}
