/*
 * Drives a recognizer through a fixed sequence of asynchronous stages built as a Bolts task chain,
 * and routes provider, timer and abort events into the current stage. run assembles the chain from
 * overridable chain and create hooks before completing its source task, so no stage starts until
 * the whole chain exists. setSession records each stage: an exitable one becomes activeSession,
 * the target of every forwarded callback, and a non-exitable one is kept only so abortWith can
 * reach it. Listener lists receive lifecycle and recognizer-state notifications. resultCollector,
 * which subclasses create, stores the recognizer and the exit reason.
 */
package com.veldenia.smma.session;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.veldenia.smma.DataContainer;
import com.veldenia.smma.FaceRecognizerState;
import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.VoiceRecognizerState;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.session.dataprovider.RecognizerDataProvider;
import com.veldenia.smma.session.executor.HandlerExecutor;
import com.veldenia.smma.session.stage.BaseSession;
import com.veldenia.smma.session.stage.FinishSession;
import com.veldenia.smma.session.stage.MultiProviderSession;
import com.veldenia.smma.session.stage.PermissionSession;
import com.veldenia.smma.session.stage.RecognizeSession;
import com.veldenia.smma.session.stage.RunOnExecutorStage;
import com.veldenia.smma.session.stage.SaveResultStage;
import com.veldenia.smma.session.stage.StopDataProvidersStage;
import com.veldenia.smma.session.stage.StopRecognizerStage;
import com.veldenia.smma.session.timer.SessionTimer;
import com.veldenia.smma.snapshot.SessionSnapshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import bolts.Continuation;
import bolts.Task;
import common.tasks.util.TaskChains;

/**
 * Internal session object controlling a recognizer through the stages of the recognition lifecycle.
 */
public class RecognitionSession<T extends MultiRecognizer, P extends RecognizerConfig<T>,
        U extends RecognitionSession.SessionListener<T, P>, C extends RecognitionSession<T, P, U, C>> implements
        RecognizerDataProvider.Listener, SessionTimer.TickListener
{
    /**
     * Not set by this class's constructor; subclasses assign it. It is null-checked only in
     * abortWith.
     */
    protected SessionSnapshot<T, P> resultCollector;
    protected T recognizer;
    protected RecognizerDataProvider.DataProviderError providerError;
    protected Activity activity;
    protected Executor executor;
    protected Executor backgroundExecutor;
    protected List<RecognizerDataProvider> providers;
    protected List<U> listeners;
    protected List<RecognitionStateListener> stateListeners;
    protected P params;

    /**
     * Set through setSession. Each event callback returns early while this is null, including
     * after clear.
     */
    protected BaseSession<T, P, C> activeSession;

    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    protected SessionTimer timer;
    protected SessionTimer silenceTimer;
    /**
     * Holds a non-exitable stage that receives only abort calls. onSessionEnded sets it back to
     * null.
     */
    protected BaseSession<T, P, C> deferredSession;

    /** Listener for events generated during the enroll/auth process. **/
    public interface RecognitionStateListener
    {
        /**
         * Called from notifyReset for every registered state listener.
         */
        void onSessionReset();

        void onSessionEnd();

        /** Receives the current face recognizer state. **/
        void onFaceState(FaceRecognizerState state);

        /** Receives the current voice recognizer state. **/
        void onVoiceState(VoiceRecognizerState state);

    }

    /**
     * Callbacks into the client during a recognition.
     */
    public interface SessionListener<T extends MultiRecognizer, P extends RecognizerConfig<T>>
    {
        /**
         * Each callback here is invoked from a notify method of the session, and onFinished is
         * invoked from finishRecognition.
         */
        void onCreate2(P config);

        void onReady(P params, T recognizer);

        void onFinished(ExitReason reason, T recognizer);

        void onSessionDestroyed();

        void onStart3(P params, T recognizer);
    }


    /**
     * Copies the provider list into a new ArrayList, so later changes to the caller's list do not
     * reach the session. A null list throws from addAll. A null main executor falls back to one
     * posting to the main looper, and a null background executor falls back to the Bolts
     * background executor.
     */
    public RecognitionSession(Activity activity, P params, List<RecognizerDataProvider> providers, SessionTimer timer,
                              SessionTimer silenceTimer, Executor mainExecutor, Executor backgroundExecutor)
    {
        this.activity = activity;
        this.params = params;
        this.providers = new ArrayList<>();
        this.providers.addAll(providers);
        this.executor = mainExecutor != null ? mainExecutor : new HandlerExecutor(new Handler(Looper.getMainLooper()));
        this.backgroundExecutor = backgroundExecutor != null ? backgroundExecutor : Task.BACKGROUND_EXECUTOR;
        this.listeners = new ArrayList<>();
        this.stateListeners = new ArrayList<>();
        this.timer = timer;
        this.silenceTimer = silenceTimer;
        activeSession = null;
    }


    public void addListener(U listener)
    {
        // Null listeners are dropped here, so the notify loops never call a null listener added
        // this way.
        if(listener != null)
        {
            listeners.add(listener);
        }
    }


    protected Task<ExitReason> chainStart(Task<ExitReason> task, C self)
    {
        // First stage of the chain, linked directly to the source task that run completes with
        // None.
        return task.onSuccessTask(new FinishSession<>(self), getExecutor());
    }


    protected Task<ExitReason> chainPrepare(Task<ExitReason> task, C self)
    {
        // Uses self() instead of the self argument; both refer to this session when called from
        // run.
        return task.onSuccessTask(new StopRecognizerStage<>(self()), getExecutor());
    }


    protected Task<ExitReason> chainMain(Task<ExitReason> task, C self)
    {
        throw null;
    }


    protected Task<ExitReason> chainFinish(Task<ExitReason> task, C self)
    {
        // Uses continueWithTask rather than onSuccessTask, unlike the other stage links, so this
        // runs even when earlier stages end differently.
        return task.continueWithTask(new RunOnExecutorStage<>(self), getExecutor());
    }


    /**
     * Both branches start from the same task and run on the Bolts UI thread executor. The combined
     * task completes when both finish, with one reason picked from their results.
     */
    protected Task<ExitReason> chainParallel(Task<ExitReason> task, Continuation<?, ExitReason>[] mainStages,
                                            Continuation<?, ExitReason>[] initStages)
    {
        List<Task<ExitReason>> tasks = new ArrayList<>();
        tasks.add(TaskChains.chain(task, Arrays.asList(initStages), Task.UI_THREAD_EXECUTOR));
        tasks.add(TaskChains.chain(task, Arrays.asList(mainStages), Task.UI_THREAD_EXECUTOR));
        return TaskChains.whenAll(tasks, new TaskChains.Reducer<ExitReason>()
        {
            @Override
            public ExitReason reduce(List<ExitReason> results)
            {
                // Sorting in reverse natural order puts the greatest reason first. With two
                // results, whichever compares greater wins, whatever branch it came from.
                Collections.sort(results, Collections.reverseOrder());
                return results.get(0);
            }
        });
    }


    /**
     * Each create hook is called once per run and may be overridden; AuthenticationSession
     * replaces the recognize stage this way.
     */
    protected BaseSession<T, P, C> createSetupStage()
    {
        return new PermissionSession<>(self(), providers);
    }


    protected BaseSession<T, P, C> createInitStage()
    {
        return new RecognizeSession<>(self());
    }


    protected BaseSession<T, P, C> createRecognizeStage()
    {
        return new MultiProviderSession<>(self(), providers);
    }


    protected BaseSession<T, P, C> createFinishStage()
    {
        return new StopDataProvidersStage<>(self(), providers);
    }


    protected BaseSession<T, P, C> createCleanupStage()
    {
        return new SaveResultStage<>(self());
    }


    /**
     * The chain is built on a source task that is not yet complete, and setResult at the end
     * starts it. Order: start, setup and recognize in parallel with init, prepare, main, finish,
     * cleanup, then chainFinish. Links made with onSuccessTask run only when the previous stage
     * succeeds; finish and cleanup run regardless.
     */
    public void run()
    {
        Task.TaskCompletionSource tcs = Task.create();
        Task<ExitReason> task = tcs.getTask();

        // Setup and recognize run in sequence in one branch, while init runs alone in the other.
        Continuation<?, ExitReason>[] main = new Continuation[] {createSetupStage(), createRecognizeStage()};
        Continuation<?, ExitReason>[] init = new Continuation[] {createInitStage()};

        task = chainStart(task, self());
        task = chainParallel(task, main, init);
        task = chainPrepare(task, self());
        task = chainMain(task, self());
        // Finish and cleanup are linked with continueWithTask, like chainFinish, so they run after
        // the main phase however it ended.
        task = task.continueWithTask(createFinishStage(), getExecutor());
        task = task.continueWithTask(createCleanupStage(), getExecutor());
        chainFinish(task, self());
        // Completing the source here, after every link exists, keeps a stage from finishing before
        // its successor is attached.
        tcs.setResult(ExitReason.None);
    }


    /**
     * Keeps params and executors, but nulls the collector and recognizer, so callers must not use
     * finishRecognition or setRecognizer afterwards.
     */
    public void clear()
    {
        listeners.clear();
        stateListeners.clear();
        activity = null;
        recognizer = null;
        providers = null;
        timer = null;
        silenceTimer = null;
        resultCollector = null;
        activeSession = null;
        deferredSession = null;
    }


    public Executor getExecutor()
    {
        return executor;
    }


    public Executor getBackgroundExecutor()
    {
        return backgroundExecutor;
    }


    public P getParams()
    {
        return params;
    }


    public T getRecognizer()
    {
        return recognizer;
    }


    public Activity getActivity()
    {
        return activity;
    }


    public BaseSession<T, P, C> getActiveSession()
    {
        return activeSession;
    }


    public RecognizerDataProvider.DataProviderError getProviderError()
    {
        return providerError;
    }


    public Logger getLogger()
    {
        return logger;
    }


    public SessionSnapshot getResultCollector()
    {
        return resultCollector;
    }


    public SessionTimer getTimer()
    {
        return timer;
    }


    public SessionTimer getSilenceTimer()
    {
        return silenceTimer;
    }


    /**
     * Unchecked cast that relies on C being the concrete subclass, as in AuthenticationSession and
     * EnrollmentSession.
     */
    protected C self()
    {
        return (C)this;
    }


    public void addStateListener(RecognitionStateListener listener)
    {
        stateListeners.add(listener);
    }


    /**
     * Listeners receive the reason read back from the collector, not the argument directly.
     */
    public void finishRecognition(ExitReason reason)
    {
        logger.debug("recognitionFinished: {}", reason);

        resultCollector.setExitReason(reason);

        for (U listener : listeners)
        {
            listener.onFinished(resultCollector.getExitReason(), recognizer);
        }
    }

    /**
     * Does nothing by default; subclasses may override it.
     * @param ex
     */
    public void ignoreError(Exception ex)
    {
    }


    /**
     * activeSession is read when the posted task runs on the main executor, not when the error was
     * caught, so the error goes to whichever stage is active by then.
     */
    protected void onError(Exception ex)
    {
        final Exception exFinal = ex;

        getExecutor().execute(new Runnable()
        {
            @Override
            public void run()
            {
                activeSession.exitWithError(exFinal);
            }
        });

    }


    /**
     * Like the other event callbacks below, this ignores events while no stage is active, and
     * routes exceptions from the stage through onError instead of throwing them back to the
     * provider.
     */
    @Override
    public void onDataProviderReady(RecognizerDataProvider provider)
    {
        if (activeSession == null)
        {
            return;
        }

        try
        {
            activeSession.onDataProviderReady(provider);
        }
        catch (Exception ex)
        {
            onError(ex);
        }
    }


    @Override
    public void onDataProviderError(RecognizerDataProvider provider, RecognizerDataProvider.DataProviderError error)
    {
        if (activeSession == null)
        {
            return;
        }

        try
        {
            activeSession.onDataProviderError(provider, error);
        }
        catch (Exception ex)
        {
            onError(ex);
        }
    }


    @Override
    public void onDataProviderReleased(RecognizerDataProvider provider)
    {
        if (activeSession == null)
        {
            return;
        }

        try
        {
            activeSession.onDataProviderReleased(provider);
        }
        catch (Exception ex)
        {
            onError(ex);
        }
    }


    @Override
    public void onRecognitionData(int type, DataContainer data)
    {
        if (activeSession == null)
        {
            return;
        }

        try
        {
            activeSession.onRecognitionData(type, data);
        }
        catch (Exception ex)
        {
            onError(ex);
        }
    }


    /**
     * The argument is compared by identity with silenceTimer. For example, a tick from
     * silenceTimer exits with SilenceTimedOut, while a tick from the main timer or a null timer
     * exits with TimedOut.
     */
    @Override
    public void onTick(SessionTimer timer)
    {
        if (activeSession == null)
        {
            return;
        }

        try
        {
            ExitReason reason = (timer != null && timer == silenceTimer) ?
                                ExitReason.SilenceTimedOut : ExitReason.TimedOut;
            logger.debug("onTimeout {}", reason);

            activeSession.exit(reason);
        }
        catch (Exception ex)
        {
            onError(ex);
        }
    }


    public void abort()
    {
        abortWith(ExitReason.Aborted);
    }

    /**
     * Calls unpause on the active stage and does nothing while no stage is active.
     */
    public void stop2()
    {
        if (activeSession == null)
        {
            return;
        }

        try
        {
            activeSession.unpause();
        }
        catch (Exception ex)
        {
            onError(ex);
        }
    }

    /**
     * The reason is recorded even when no stage is active. If the permission stage is active,
     * Perms is recorded instead, although the stages still receive the given reason.
     */
    public void abortWith(ExitReason reason)
    {
        logger.debug("abort: {}", reason);

        if (resultCollector != null)
        {
            resultCollector.setExitReason((activeSession instanceof PermissionSession) ? ExitReason.Perms : reason);
        }

        if (activeSession == null)
        {

            return;
        }

        try
        {
            activeSession.abort(reason);

            // A deferred stage is aborted too, because it never becomes activeSession and would
            // otherwise miss the abort.
            if (deferredSession != null)
            {
                deferredSession.abort(reason);
            }
        }
        catch (Exception ex)
        {
            onError(ex);
        }

    }


    public void notifyStart()
    {
        for (U listener : listeners)
        {
            listener.onStart3(params, recognizer);
        }
    }


    public void notifyCreate()
    {
        for (U listener : listeners)
        {
            listener.onCreate2(params);
        }
    }


    public void notifyReady()
    {
        for (U listener : listeners)
        {
            listener.onReady(params, recognizer);
        }
    }


    public void notifyDestroy()
    {
        for (U listener : listeners)
        {
            listener.onSessionDestroyed();
        }
    }


    public void notifyVoiceState(VoiceRecognizerState state)
    {
        for (RecognitionStateListener listener : stateListeners)
        {
            listener.onVoiceState(state);
        }
    }


    public void notifyFaceState(FaceRecognizerState state)
    {
        for (RecognitionStateListener listener : stateListeners)
        {
            listener.onFaceState(state);
        }
    }


    public void notifyEnd()
    {
        for (RecognitionStateListener listener : stateListeners)
        {
            listener.onSessionEnd();
        }
    }

    public void notifyReset()
    {
        for (RecognitionStateListener listener : stateListeners)
        {
            listener.onSessionReset();
        }
    }

    /**
     * resultCollector must already be set, as the subclass constructors do, or this throws.
     */
    public void setRecognizer(T recognizer)
    {
        this.recognizer = recognizer;

        resultCollector.setRecognizer(recognizer);
    }


    /**
     * Only an exitable stage becomes the event target. A non-exitable one replaces deferredSession
     * and leaves activeSession unchanged.
     */
    public void setSession(BaseSession<T, P, C> session)
    {
        if (session.isExitable())
        {
            this.activeSession = session;
        }
        else
        {
            this.deferredSession = session;
        }
    }


    /**
     * Clears deferredSession when any non-exitable stage ends, without checking that it is the one
     * stored.
     */
    public void onSessionEnded(BaseSession<T, P, C> session)
    {
        if (!session.isExitable())
        {
            deferredSession = null;
        }
    }


    /**
     * Stores the error for getProviderError; this class never reads it itself.
     */
    public void setProviderError(RecognizerDataProvider.DataProviderError error)
    {
        providerError = error;
    }
}
