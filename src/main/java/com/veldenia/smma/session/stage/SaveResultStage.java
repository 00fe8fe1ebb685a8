/*
 * Stage that stops the session's recognizer if it is still running, points the result collector at
 * the recognizer's session log file, and then exits with the current exit reason.
 */
package com.veldenia.smma.session.stage;

import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.session.RecognitionSession;

import java.io.File;

public class SaveResultStage<T extends MultiRecognizer, P extends RecognizerConfig<T>, C extends RecognitionSession<T, P, ?, C>> extends BaseSession<T, P, C> {
    public SaveResultStage(C session) {
        super(session);
    }

    @Override
    public void enter() {
        MultiRecognizer recognizer = session.getRecognizer();
        // With no recognizer the collector is left untouched; a null log path sets the collector's
        // file to null.
        if(recognizer != null) {
            if(recognizer.isStarted()) {
                recognizer.stop();
            }
            String sessionLogPath = recognizer.getSessionLogPath();
            session.getResultCollector().setFile(sessionLogPath == null ? null : new File(sessionLogPath));
        }
        exit(exitReason);
    }
}
