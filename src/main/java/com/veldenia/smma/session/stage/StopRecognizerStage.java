/*
 * Stage that calls start on the session's recognizer only when the exit reason is None, then exits
 * with the current reason.
 */
package com.veldenia.smma.session.stage;

import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognitionSession;

public class StopRecognizerStage<T extends MultiRecognizer, P extends RecognizerConfig<T>, C extends RecognitionSession<T, P, ?, C>> extends BaseSession<T, P, C> {
    public StopRecognizerStage(C session) {
        super(session);
    }

    @Override
    public void enter() {
        if(exitReason == ExitReason.None) {
            session.getRecognizer().start();
        }
        // Exit happens on both paths, whatever the reason.
        exit(exitReason);
    }
}
