package com.veldenia.smma.session;

import android.app.Activity;

import com.veldenia.smma.MultiAuthenticator;
import com.veldenia.smma.config.AuthConfig;
import com.veldenia.smma.session.dataprovider.RecognizerDataProvider;
import com.veldenia.smma.session.stage.ActiveSession;
import com.veldenia.smma.session.stage.BaseSession;
import com.veldenia.smma.session.stage.ExitSession;
import com.veldenia.smma.session.stage.MultiProviderSession;
import com.veldenia.smma.session.timer.SessionTimer;
import com.veldenia.smma.snapshot.AuthenticatorResultCollector;

import java.util.List;
import java.util.concurrent.Executor;

import bolts.Task;

/**
 * Internal session object controlling a Authenticator. It controls all the details and stages of the authentication
 * lifecycle.
 */
public class AuthenticationSession extends RecognitionSession<MultiAuthenticator, AuthConfig, AuthenticatorSessionListener, AuthenticationSession>
{
    /**
     * When true, chainMain appends an ExitSession stage after the completion stage.
     */
    protected boolean chained = false;


    @Override
    protected BaseSession<MultiAuthenticator, AuthConfig, AuthenticationSession> createRecognizeStage()
    {
        // Passing false to MultiProviderSession here is the only difference from the base
        // recognize stage.
        return new MultiProviderSession<>(self(), providers, false);
    }


    public AuthenticationSession(Activity activity, AuthConfig params, List<RecognizerDataProvider> providers,
                                 SessionTimer timer, Executor mainExecutor, Executor backgroundExecutor)
    {
        // Authentication runs with no silence timer, so onTick can only report TimedOut, never
        // SilenceTimedOut.
        super(activity, params, providers, timer, null, mainExecutor, backgroundExecutor);

       // The collector must exist before setRecognizer or finishRecognition is called, since both
       // use it without a null check.
       resultCollector = new AuthenticatorResultCollector(params);
    }


    @Override
    public Task<ExitReason> chainMain(Task<ExitReason> task, AuthenticationSession self)
    {
        task = task.onSuccessTask(new AuthenticationCompletionState(self), getExecutor());

        // When chained, an ExitSession stage follows the completion stage.
        if (chained)
        {
            task = task.onSuccessTask(new ExitSession<>(self, true), getExecutor());
        }

        return task;
    }


    /**
     * Stage that ends the main phase once the authenticator reports at least one match.
     */
    protected class AuthenticationCompletionState extends ActiveSession<MultiAuthenticator, AuthConfig, AuthenticationSession>
    {
        public AuthenticationCompletionState(AuthenticationSession session)
        {
            super(session);
        }


        @Override
        protected void unhandled(int event)
        {
            // Events arriving while there is no result (no match yet) are ignored, so the stage
            // stays open until a match appears or a timer or abort ends it.
            if (session.getRecognizer().getAuthenticationResult() != null)
                 {
                // Completion is posted to the executor instead of exiting inside the event
                // callback.
                completeAsync();
            }
        }


        protected void completeAsync()
        {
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
}
