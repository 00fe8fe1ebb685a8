/*
 * Builds the mono 16 kHz 16-bit AudioRecord used for capture and derives buffer sizes from the
 * same static settings. The settings are public and mutable, and every method reads them at call
 * time.
 */
package com.drarafen.id.sdk.biometrics.voice.sensory.sensory;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecordHelper {
    public static int sampleRate = 16000;
    public static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    public static AudioRecord createAudioRecord(boolean agc) {
        int bufferSize = getBufferSize();
        AudioRecord recorder;
        // agc true selects the MIC source, false selects VOICE_RECOGNITION.
        if(agc)
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize);
        else
            recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRate, channelConfig, audioFormat, bufferSize);
        // A recorder that could not be set up reports STATE_UNINITIALIZED, and this check turns
        // that into an exception.
        if(recorder.getState() == AudioRecord.STATE_UNINITIALIZED)
            throw new RuntimeException("Error creating AudioRecord instance: initialization check failed");
        return recorder;
    }

    public static int getMinBufferSize() {
        return AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
    }

    public static int getSampleRate() { return sampleRate; }

    public static int getBytesPerSample(int audioFormat) {
        switch (audioFormat) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;

            case AudioFormat.ENCODING_PCM_16BIT:
                return 2;

            default:
                throw new IllegalArgumentException("unsupported AudioFormat");
        }
    }

    /**
     * For example, a minimum of 1280 bytes gives 2560.
     */
    public static int getBufferSize() {
        // use double the minimum buffer size
        return getMinBufferSize() * 2;
    }

}
