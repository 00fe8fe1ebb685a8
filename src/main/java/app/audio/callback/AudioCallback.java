package app.audio.callback;

/**
 * Receives raw audio buffers; sampleRate and flags are boxed and may arrive null.
 */
public interface AudioCallback {

    /**
     * Callback for handling audio data.
     *
     * @param audioData Audio data bytes.
     * @param sampleRate Sampling rate.
     * @param flags Additional flags.
     */
    public void onAudioData(byte audioData[], Short sampleRate, Byte flags);
}
