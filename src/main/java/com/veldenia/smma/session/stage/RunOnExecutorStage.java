/*
 * Stage that hands the session's finish and clear to the session executor, then immediately leaves
 * with the same exit reason.
 */
package com.veldenia.smma.session.stage;

import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.session.RecognitionSession;

/**
 * Runs the session's exit and clear on the session executor
 */
public class RunOnExecutorStage<T extends MultiRecognizer, P extends RecognizerConfig<T>, C extends RecognitionSession<T, P, ?, C>> extends BaseSession<T, P, C> {
    public RunOnExecutorStage(C session) {
        super(session);
    }

    @Override
    protected void enter() {
        // The task runs later on the executor, so the exit below does not wait for the finish or
        // the clear to complete.
        session.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                session.finishRecognition(exitReason);
                session.clear();
            }
        });

        exit(exitReason);
    }
}
