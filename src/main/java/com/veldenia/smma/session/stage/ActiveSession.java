/*
 * Runs the steady recognition stage: entering reports ready and starts the session timer and
 * silence timer, then each data container is fed to the recognizer and the resulting face or voice
 * state is published through the session's executor. Image data can cut the session timer short
 * when the face state reports a liveness spoof, and each change in the voice endpoint count
 * restarts the silence timer until the voice state is done. cleanup() removes the session as
 * listener and stops both timers, but only when enter() got past the pass-through case.
 */
package com.veldenia.smma.session.stage;

import com.veldenia.smma.DataContainer;
import com.veldenia.smma.FaceRecognizerState;
import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.VoiceRecognizerState;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognitionSession;
import com.veldenia.smma.session.timer.SessionTimer;

import java.util.concurrent.Executor;

/**
 * Active/Steady state stage for a recognition type and delegate for a MultiProvider (one or more
 * data providers, such as both AUDIO and IMAGE).
 *
 * @param <T> Recognizer type
 */
public class ActiveSession<T extends MultiRecognizer, P extends RecognizerConfig<T>, C extends RecognitionSession<T, P, ?, C>>
    extends BaseSession<T, P, C> {

  SessionTimer runner;
  Runnable faceCallback, voiceCallback;
  FaceRecognizerState faceState;
  VoiceRecognizerState voiceState;
  Executor callbackExecutor;
  protected long lastTimestamp = 0;
  protected boolean started = false;

  public ActiveSession(C session) {
    super(session);
  }

  @Override
  protected void enter() {
    // A stage entered with a non-None reason from the previous stage passes it straight through
    // without starting any timer.
    if (exitReason != ExitReason.None) {
      exit(exitReason);
    } else {
      session.notifyReady();
      started = true;
      runner = session.getSilenceTimer();
      startTimer(session.getTimer());
      startTimer(runner);
    }
  }

  @Override
  protected void cleanup() {
    // Check in case we should never have entered in the first place
    if (started) {
      stopTimer(session.getTimer());
      stopTimer(runner);
    }
  }

  protected void stopTimer(SessionTimer timer) {
    if (timer == null) return;
    timer.removeListener(session);
    timer.stop();
  }

  @Override
  public final void onRecognitionData(int type, DataContainer container) {

    session.getRecognizer().processData(type, container);
    dispatchResult(type);
    unhandled(type);
  }

  protected void unhandled(int type) {
    // The base version always throws; subclasses provide the handling.
    throw null;
  }

  protected void dispatchResult(int type) {
    // Callbacks and states are fetched on the first container of each type and then reused, so
    // every post of faceCallback reports the same faceState object.
    if (callbackExecutor == null) callbackExecutor = session.getExecutor();
    // 2 = image, 1 = audio
    if (type == 2) {
      if (faceCallback == null) prepareFace(session.getRecognizer());
      SessionTimer timer = session.getTimer();
      // Example: with getRemaining() at 12000 the timer is restarted at 5000; at 4000 it is left
      // alone, so a spoof never lengthens the remaining time.
      if (faceState.getLivenessType() == 1 && faceState.getSessionLivenessResult() == 0 && timer.getRemaining() > 5000) {
        log.debug("got liveness spoof");
        timer.restart(5000);
      }
      callbackExecutor.execute(faceCallback);
    } else if (type == 1) {
      if (voiceCallback == null) prepareVoice(session.getRecognizer());
      if (runner != null) updateRunner(voiceState.getNumEndpoints());
      callbackExecutor.execute(voiceCallback);
    }
  }

  @Override
  public void abort(ExitReason reason) {
    log.debug("Aborted {}", reason);
    exit(reason);
  }

  protected void prepareFace(MultiRecognizer recognizer) {
    faceState = recognizer.getFaceRecognizerState();
    faceCallback =
        new Runnable() {
          public void run() {
            session.notifyFaceState(faceState);
          }
        };
  }

  protected void startTimer(SessionTimer timer) {
    if (timer == null) return;
    timer.addListener(session);
    timer.start();
  }

  protected void updateRunner(long numEndpoints) {

    if (voiceState.isDone()) {
      // Voice recognition is done; the silence timer is no longer needed
      runner.stop();
      runner = null;
    } else if (numEndpoints != lastTimestamp) {

      // lastTimestamp starts at 0, so an endpoint count of 0 never restarts the timer, while
      // moving from 0 to 1 and then from 1 to 2 restarts it each time.
      lastTimestamp = numEndpoints;
      runner.stop();
      runner.start();
    }
  }

  protected void prepareVoice(MultiRecognizer recognizer) {
    voiceState = recognizer.getVoiceRecognizerState();
    voiceCallback =
        new Runnable() {
          public void run() {
            session.notifyVoiceState(voiceState);
          }
        };
  }
}
