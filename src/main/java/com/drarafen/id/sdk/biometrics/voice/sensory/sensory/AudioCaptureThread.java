/*
 * Captures microphone audio on its own thread and hands each block of 16-bit samples to a
 * listener. startRecording creates and starts an AudioRecord, then runs run() on a new thread,
 * which reads into one shared buffer while the recorder is recording. stop() halts the recorder so
 * that loop ends, then joins the thread, then releases the recorder, so release cannot happen
 * during a read.
 */
package com.drarafen.id.sdk.biometrics.voice.sensory.sensory;

import android.media.AudioRecord;
import android.os.Process;

public class AudioCaptureThread implements Runnable {
    volatile Thread          thread      = null;
    volatile AudioRecord     audioRecord = null;
    /**
     * Sized by the byte count from getMinBufferSize but holding shorts, so one read requests twice
     * that many bytes. Every callback gets this same array, and the next read overwrites it.
     */
    final    short[]         buffer      = new short[AudioRecordHelper.getMinBufferSize()];
    AudioDataListener listener;

    public void setListener(AudioDataListener listener) {
        this.listener = listener;
    }

    public synchronized void stop() {
        if(this.audioRecord != null)
            this.audioRecord.stop();
        this.joinThread();
        this.releaseRecorder();
    }

    protected void joinThread() {
        try {
            if(this.thread != null)
                this.thread.join();
            this.thread = null;
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        while(audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            // Read once into a local so the null check and the call see the same listener.
            AudioDataListener current = this.listener;
            if(current != null)
                current.onAudioData(this.buffer, read);
            try {
                // An interrupt only cuts this pause short; the loop still ends only when recording
                // stops.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // no handling needed here
            }
        }
    }

    public synchronized void startRecording(boolean agc) {
        audioRecord = AudioRecordHelper.createAudioRecord(agc);
        this.audioRecord.startRecording();
        // check the recording state to verify that recording actually started
        if (this.audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
            throw new RuntimeException("Unable to record from the microphone. The microphone may be in use by another app.");
        this.thread = new Thread(this, getClass().getSimpleName());
        this.thread.start();
    }

    protected void releaseRecorder() {
        try {
            if(this.audioRecord != null)
                this.audioRecord.release();
            this.audioRecord = null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public interface AudioDataListener {
        void onAudioData(final short[] buffer, int readCount);
    }


}
