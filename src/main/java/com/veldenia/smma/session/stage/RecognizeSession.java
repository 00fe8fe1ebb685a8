/*
 * Builds the recognizer from the session parameters on the background executor, stores it on the
 * session, completes the stage and then calls notifyStart. A creation failure is logged and faults
 * the stage through exitWithError, and an incoming reason other than None skips creation and is
 * passed straight through. isExitable() returns false for this stage.
 */
package com.veldenia.smma.session.stage;

import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognitionSession;

import java.util.concurrent.atomic.AtomicBoolean;

public class RecognizeSession<T extends MultiRecognizer, P extends RecognizerConfig<T>, C extends RecognitionSession<T, P, ?, C>>
    extends BaseSession<T, P, C> {

  AtomicBoolean stopped = new AtomicBoolean(false);

  public RecognizeSession(C session) {
    super(session);
  }

  @Override
  public void enter() {
    if (exitReason == ExitReason.None) {
      session
          .getBackgroundExecutor()
          .execute(
              new Runnable() {
                @Override
                public void run() {
                  try {
                    T recognizer = session.getParams().createRecognizer();
                    session.setRecognizer(recognizer);
                    if (!stopped.get()) {
                      exit(exitReason);
                    }
                    session.notifyStart();
                  } catch (Exception e) {
                    log.error("{}", e);
                    exitWithError(e);
                  }
                }
              });
    } else {
      exit(exitReason);
    }
  }

  @Override
  public boolean isExitable() {
    return false;
  }
}
