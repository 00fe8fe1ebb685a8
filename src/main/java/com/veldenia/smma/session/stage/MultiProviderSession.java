/*
 * Starts every data provider and holds the stage open until each has reported ready, registering
 * the session rather than this stage as listener. An UNAVAILABLE error first notifies the session
 * according to the provider type, then either ends the stage with MediaUnavailable when requireAll
 * is set or counts the provider as ready so the rest can continue. Other errors fall back to
 * BaseSession, which records the error and exits with Error on the session executor.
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

/**
 * Class the awaits Ready Notifications (EG from Camera / Audio threads) before proceeding.
 *
 * @param <T> Recognizer type
 */
public class MultiProviderSession<T extends MultiRecognizer, P extends RecognizerConfig<T>, C extends RecognitionSession<T, P, ?, C>>
    extends BaseSession<T, P, C> {

  Set<RecognizerDataProvider> pendingProviders = new HashSet<>();
  private boolean requireAll;

  public MultiProviderSession(C session, List<RecognizerDataProvider> providers) {
    this(session, providers, true);
  }

  public MultiProviderSession(
      C session, List<RecognizerDataProvider> providers, boolean requireAll) {
    super(session, providers);
    this.requireAll = requireAll;
  }

  @Override
  public void enter() {
    pendingProviders.clear();
    // With no providers there would be no ready callback to wait for, so the stage exits
    // immediately.
    if (exitReason != ExitReason.None || providers.size() == 0) {
      exit(exitReason);
    } else {
      for (RecognizerDataProvider provider : providers) {
        provider.addListener(session);
        provider.start();
      }
    }
  }

  @Override
  public void onDataProviderReady(RecognizerDataProvider provider) {
    // Ready providers are kept in a set, so a repeated ready from one provider counts once; with
    // two providers the stage exits on the second distinct one.
    pendingProviders.add(provider);

    if (pendingProviders.size() == providers.size()) {
      exit(exitReason);
    }
  }

  @Override
  public void onDataProviderError(
          RecognizerDataProvider provider, RecognizerDataProvider.DataProviderError error) {
    if (error == RecognizerDataProvider.DataProviderError.UNAVAILABLE) {
      // 2 = image, 1 = audio
      if (provider.getType() == 2) {
        session.notifyReset();
      } else if (provider.getType() == 1) {
        session.notifyEnd();
      }

      if (requireAll) {
        session.setProviderError(RecognizerDataProvider.DataProviderError.FAILED);
        log.error("{} exiting", session.getProviderError());
        exit(ExitReason.MediaUnavailable);
      } else {
        // Treat this like a ready data provider, so we are able to continue
        onDataProviderReady(provider);
      }
    } else {
      super.onDataProviderError(provider, error);
    }
  }
}
