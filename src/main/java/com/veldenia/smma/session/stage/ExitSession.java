/*
 * Ends a recognition run: Aborted and Perms are passed straight through, any other reason exits at
 * once when keepAlive is set and the run did not time out, and otherwise notifyDestroy is called
 * while the stage stays incomplete. A stage left open completes only when unpause() or abort()
 * calls exit, and data arriving meanwhile is ignored.
 */
package com.veldenia.smma.session.stage;

import com.veldenia.smma.DataContainer;
import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognitionSession;

/** Generic clean up Stage for any recognition session. */
public class ExitSession<
        T extends MultiRecognizer, P extends RecognizerConfig<T>, C extends RecognitionSession<T, P, ?, C>>
        extends BaseSession<T, P, C> {
  protected boolean keepAlive;

  public ExitSession(C session, boolean keepAlive) {
    super(session);
    this.keepAlive = keepAlive;
  }

  @Override
  public void enter() {
    if (exitReason == ExitReason.Aborted || exitReason == ExitReason.Perms) {
      exit(exitReason);
    } else if (!keepAlive || exitReason == ExitReason.TimedOut) {
      session.notifyDestroy();
    } else exit(exitReason);
  }

  public void unpause() {
    exit(exitReason);
  }

  public void abort(ExitReason reason) {
    log.debug("Aborted {}", reason);
    exit(reason);
  }

  @Override
  public void onRecognitionData(int type, DataContainer container) {
    // Just in case some frames leak through...
  }
}
