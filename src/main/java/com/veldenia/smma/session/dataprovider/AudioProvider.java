/*
 * Captures microphone audio on its own thread and hands each read buffer to listeners as type 1
 * data. start() builds a fresh recorder and descriptor, starts recording and launches run(), which
 * loops while the recorder reports RECORDSTATE_RECORDING and wraps each nonempty read in a native
 * container. stop() halts the recorder, which ends that loop, then joins the thread, releases the
 * recorder and reports release. start() and stop() are synchronized on the provider, so a restart
 * cannot interleave with a shutdown.
 */
package com.veldenia.smma.session.dataprovider;

import android.media.AudioRecord;

import com.drarafen.id.sdk.biometrics.voice.sensory.sensory.AudioRecordHelper;
import com.veldenia.smma.AudioContainer;
import com.veldenia.smma.AudioDescriptor;
import com.veldenia.smma.SmmaNativeLoader;
import com.veldenia.smma.config.RecognizerConfig;

/** Audio data provider that reads from an AudioRecord on its own thread. */
public class AudioProvider extends RecognizerDataProvider implements Runnable {

  AudioDescriptor descriptor;
  volatile Thread thread = null;
  volatile AudioRecord recorder = null;

  public synchronized void start() {
    try {
      // A restart while the reader is alive goes through stop(), which joins the old thread and
      // notifies release; otherwise only a leftover recorder is released.
      if (thread != null && thread.isAlive()) stop();
      else releaseRecorder();
      recorder = AudioRecordHelper.createAudioRecord(false);
      descriptor = RecognizerConfig.createAudioDescriptor(recorder);
      recorder.startRecording();
      if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
        notifyError(DataProviderError.UNAVAILABLE);
      } else {
        thread = new Thread(this, getClass().getSimpleName());
        thread.start();
      }
      notifyReady();
    } catch (RuntimeException e) {
      notifyError(DataProviderError.UNAVAILABLE);
    }
  }

  public synchronized void stop() {
    try {
      // Stopping the recorder first changes its recording state, which is what lets run() leave
      // its loop so the join below can return.
      if (recorder != null) recorder.stop();
    } catch (Exception e) {
    }
    try {
      if (thread != null) thread.join();
    } catch (InterruptedException e) {
    }
    releaseRecorder();
    notifyReleased();
  }

  protected void releaseRecorder() {
    try {
      if (recorder != null) recorder.release();
      recorder = null;
    } catch (Exception e) {
    }
  }

  public void run() {
    try {
      android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
      byte[] frame = new byte[AudioRecordHelper.getBufferSize()];
      while (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
        int bytes = recorder.read(frame, 0, frame.length);
        if (bytes > 0) {
          AudioContainer container =
              SmmaNativeLoader.createAudioContainer(System.currentTimeMillis(), frame, descriptor);
          // 1 = audio data
          notifyData(1, container);
          // The container is deleted as soon as notifyData returns, so listeners must be done with
          // it inside their callback.
          container.delete();
        }
        try {
          Thread.sleep(5);
        } catch (InterruptedException e) {
          // Ignore
        }
      }
    } catch (Exception ex) {
      notifyError(DataProviderError.UNAVAILABLE);
    }
  }

  @Override
  public int getType() {
    return 1;
  }
}
