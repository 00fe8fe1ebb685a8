/*
 * Builds 16 kHz mono 16-bit PCM recorders fed by the voice-recognition microphone source. The
 * public static format fields are read on every call, so changing them affects all recorders and
 * buffer sizes created afterwards.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecordHelper {

    public static int sampleRate = 16000;
    public static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    public static int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    public static int getBufferSize() {
        // The platform minimum for the current format is doubled, giving the recorder twice the
        // headroom before its internal buffer overruns.
        return AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioEncoding) * 2;
    }

    public static AudioRecord createAudioRecord() {
        int bufferSize = getBufferSize();
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRate, channelConfig, audioEncoding, bufferSize);
        // An uninitialized recorder cannot record, so it is rejected here instead of failing
        // later.
        if (record.getState() == AudioRecord.STATE_UNINITIALIZED) {
            throw new RuntimeException("Error creating AudioRecord instance: initialization check failed");
        }

        return record;
    }

    /**
     * Maps an encoding constant to its sample width in bytes; any encoding other than 8-bit or
     * 16-bit PCM is refused.
     */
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
}
