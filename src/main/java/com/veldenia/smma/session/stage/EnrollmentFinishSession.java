/*
 * Frees the disk reserve file on entry whatever the incoming reason, then for a Completed
 * enrollment notifies the session and saves the enroller on the background executor. Any other
 * reason is passed straight through. A save failure faults the stage through exitWithError, while
 * success exits from the background thread.
 */
package com.veldenia.smma.session.stage;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.config.EnrollConfig;
import com.veldenia.smma.session.EnrollmentSession;
import com.veldenia.smma.session.ExitReason;

import org.apache.commons.io.FileUtils;

/** Deletes the disk reserve file, then saves a completed enrollment via the session parameters. */
public class EnrollmentFinishSession extends BaseSession<MultiEnroller, EnrollConfig, EnrollmentSession> {

    public EnrollmentFinishSession(EnrollmentSession session) {
        super(session);
    }

    @Override
    public void enter() {
        // Deleting first frees the reserved space for the save below; deleteQuietly does not throw
        // when the file is absent.
        FileUtils.deleteQuietly(DiskReserveSession.getReserveFile(session.getActivity()));
        if (exitReason != ExitReason.Completed) exit(exitReason);
        else {
            final MultiEnroller enroller = session.getRecognizer();
            session.dispatchCreate();
            session.getBackgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        session.getParams().saveEnrollment(session.getActivity(), enroller);
                        exit(exitReason);
                    } catch (Exception e) {
                        exitWithError(e);
                    }
                }
            });
        }
    }

}
