/*
 * Stage that stops every data provider of the session and exits only after each provider has
 * reported its release through onDataProviderReleased. It is skipped at once when the exit reason
 * is Perms or there are no providers.
 */
package com.veldenia.smma.session.stage;

import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognitionSession;
import com.veldenia.smma.session.dataprovider.RecognizerDataProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StopDataProvidersStage<T extends MultiRecognizer, P extends RecognizerConfig<T>, C extends RecognitionSession<T, P, ?, C>> extends BaseSession<T, P, C> {
    /**
     * Because this is a set, a provider that reports its release twice is counted once toward the
     * total.
     */
    Set<RecognizerDataProvider> stoppedProviders = new HashSet<>();

    public StopDataProvidersStage(C session, List<RecognizerDataProvider> providers) {
        super(session, providers);
    }

    @Override
    public void enter() {
        if(exitReason == ExitReason.Perms || providers.size() == 0) {
            exit(exitReason);
            return;
        }
        Exception exception = null;
        for(RecognizerDataProvider provider : providers) {
            try {
                log.debug("Stopping " + provider.getClass().getSimpleName());
                provider.stop();
            } catch(Exception e) {
                exception = e;
                log.error("{}", exception);
            }
        }
        // If any stop call threw, the last exception ends the stage with an error; otherwise the
        // stage waits for the release callbacks before it exits.
        if(exception != null) {
            exitWithError(exception);
        }
    }

    @Override
    public void onDataProviderReleased(RecognizerDataProvider provider) {
        stoppedProviders.add(provider);
        provider.removeListener(session);
        if(stoppedProviders.size() == providers.size()) {
            exit(exitReason);
        }
    }
}
