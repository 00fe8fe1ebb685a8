/*
 * Pass-through stage that calls notifyCreate on the session and then completes at once with
 * whatever reason the previous stage produced.
 */
package com.veldenia.smma.session.stage;

import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.session.RecognitionSession;

public class FinishSession<T extends MultiRecognizer, P extends RecognizerConfig<T>, C extends RecognitionSession<T, P, ?, C>>
    extends BaseSession<T, P, C> {

  public FinishSession(C session) {
    super(session);
  }

  @Override
  public void enter() {
    session.notifyCreate();
    exit(exitReason);
  }
}
