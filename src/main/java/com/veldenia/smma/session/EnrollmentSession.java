/*
 * Enrollment variant of the recognition session. It reserves disk space in the prepare phase, adds
 * a finish stage, and makes its main phase a single completion stage that exits once the
 * recognizer reports enrollment done. When the chained flag is set, an extra ExitSession stage is
 * inserted during prepare. The flag is read only when run builds the chain, so setChained must be
 * called before run.
 */
package com.veldenia.smma.session;

import android.app.Activity;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.config.EnrollConfig;
import com.veldenia.smma.session.dataprovider.RecognizerDataProvider;
import com.veldenia.smma.session.stage.ActiveSession;
import com.veldenia.smma.session.stage.DiskReserveSession;
import com.veldenia.smma.session.stage.EnrollmentFinishSession;
import com.veldenia.smma.session.stage.ExitSession;
import com.veldenia.smma.session.timer.SessionTimer;
import com.veldenia.smma.snapshot.EnrollSnapshot;

import java.util.List;
import java.util.concurrent.Executor;

import bolts.Task;

/**
 * Internal session object controlling a Enroller. It controls all the details and stages of the enrollment
 * lifecycle/state.
 */
public class EnrollmentSession extends RecognitionSession<MultiEnroller, EnrollConfig, EnrollerSessionListener, EnrollmentSession>
{
    /**
     * Read only in chainPrepare; it defaults to false, so no ExitSession stage is added unless
     * setChained(true) was called.
     */
    protected boolean chained = false;


    public EnrollmentSession(Activity activity, EnrollConfig params, List<RecognizerDataProvider> providers, SessionTimer timer,
                             SessionTimer silenceTimer, Executor mainExecutor, Executor backgroundExecutor)
    {
        super(activity, params, providers, timer, silenceTimer, mainExecutor, backgroundExecutor);
        // The base constructor leaves resultCollector unset, so it must be assigned here before
        // setRecognizer, finishRecognition or abortWith use it.
        resultCollector = new EnrollSnapshot(params);
    }


    @Override
    public Task<ExitReason> chainMain(Task<ExitReason> task, EnrollmentSession self)
    {
        // The whole main phase is one completion stage, so the base chainMain is never called.
        task = task.onSuccessTask(new EnrollmentCompletionState(self), getExecutor());
        return task;
    }


    @Override
    public Task<ExitReason> chainPrepare(Task<ExitReason> task, EnrollmentSession self)
    {
        // Disk space is reserved before the base prepare stages, which start the recognizer.
        task = task.onSuccessTask(new DiskReserveSession(self), getExecutor());

        // When chained, an ExitSession stage follows the disk reserve stage.
        if (chained)
        {
            // AuthenticationSession builds its ExitSession with true and adds it after its main
            // phase; here it is built with false and added during prepare.
            task = task.onSuccessTask(new ExitSession<>(self, false), getExecutor());
        }

        // The base prepare stage is appended after the enrollment-specific ones, so it runs only
        // if they succeed.
        return super.chainPrepare(task, self);
    }

    @Override
    public Task<ExitReason> chainFinish(Task<ExitReason> task, EnrollmentSession self) {
        // This is linked with onSuccessTask, so it runs only when the cleanup stage succeeds, and
        // before the base RunOnExecutorStage.
        task = task.onSuccessTask(new EnrollmentFinishSession(self), getExecutor());

        return super.chainFinish(task, self);
    }


    /**
     * run never calls this; it sends onCreate3 to each listener registered at the time of the
     * call.
     */
    public void dispatchCreate()
    {
        for (EnrollerSessionListener listener : listeners)
        {
            listener.onCreate3(this);
        }
    }


    /**
     * Marks this enrollment as chained, which adds an ExitSession stage while preparing.
     */
    public void setChained(boolean chained)
    {
        this.chained = chained;
    }


    /**
     * Main-phase stage that stays open until shouldFinish holds when an event reaches it, or until
     * a timeout or abort ends it.
     */
    protected class EnrollmentCompletionState extends ActiveSession<MultiEnroller, EnrollConfig, EnrollmentSession>
    {
        public EnrollmentCompletionState(EnrollmentSession session)
        {
            super(session);
        }


        /**
         * Each event that ActiveSession passes here re-checks the finish condition, so completion
         * is noticed only on the next event after enrollment is done.
         */
        @Override
        protected void unhandled(int event)
        {
            if (shouldFinish())
            {
                // The exit is posted to the main executor rather than made inline, so it happens
                // after the current event handling returns.
                session.getExecutor().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        exit(ExitReason.Completed);
                    }
                });
            }
        }


        /**
         * Example: the recognizer is not in mode 1, isEnrollmentDone is true and the timer reports
         * 4000, so the result is false; a later event at 6500 gives true. In mode 1,
         * isEnrollmentDone alone decides.
         */
        protected boolean shouldFinish()
        {
            boolean finish = EnrollmentSession.this.recognizer.usesMode(1) ?
                session.getRecognizer().isEnrollmentDone() : session.getRecognizer().isEnrollmentDone() && EnrollmentSession.this.timer.getElapsed() >= 6000;
            return finish;
        }
    }
}
