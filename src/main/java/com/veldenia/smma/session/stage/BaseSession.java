package com.veldenia.smma.session.stage;

import bolts.Continuation;
import bolts.Task;
import com.veldenia.smma.DataContainer;
import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognitionSession;
import com.veldenia.smma.session.dataprovider.RecognizerDataProvider;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * A session processing cycle is set up as a series of stages, since steps such as camera setup
 * require multiple callbacks. Each stage is chained as a continuation of the previous one.
 *
 * @param <T> Recognizer type
 */
public abstract class BaseSession<T extends MultiRecognizer, P extends RecognizerConfig<T>, C extends RecognitionSession<T, P, ?, C>>
        implements RecognizerDataProvider.Listener, Continuation<ExitReason, Task<ExitReason>> {

  // task and completionSource are created when the stage is entered.
  protected Task<ExitReason> task;
  /**
   * Set again on every then(), so a stage object can be entered more than once.
   */
  protected Task<ExitReason>.TaskCompletionSource completionSource;

  protected C session;
  protected List<RecognizerDataProvider> providers;
  protected ExitReason exitReason;
  protected Exception error;
  protected Logger log;

  public BaseSession(C session) {

    this.session = session;
    log = session.getLogger();
    providers = new ArrayList<>();
  }

  public BaseSession(C session, List<RecognizerDataProvider> providers) {
    this(session);
    this.providers.addAll(providers);
  }

  protected abstract void enter();

  /**
   * Override if this Session should be abortable (defaults no).
   *
   * @param reason Reason to exit with
   */
  public void abort(ExitReason reason) {
    log.warn("Unexpected abortAuthentication()");
  }

  /** Override if this Session should be pausable (defaults no). */
  public void unpause() {
    log.warn("Unexpected unPause()");
  }

  /** Override if this Session should be exitable. */
  public boolean isExitable() {
    return true;
  }

  protected void cleanup() {}

  public final synchronized void exitWithError(Exception error) {
    // Finishing twice is ignored; the first exit or error wins.
    if (task.isCancelled() || task.isCompleted() || task.isFaulted()) return;
    try {
      // Errors from cleanup are logged so the task still fails with the original error.
      session.onSessionEnded(this);
      cleanup();
    } catch (Exception e) {
      log.error("Additional exception encountered while exiting due to error", e);
    }
    log.debug("Exit with error " + getClass().getSimpleName());
    completionSource.setError(error);
  }

  /**
   * Completes this stage, unless it has already completed.
   *
   * @param reason The reason why this Stage is exiting
   */
  public final synchronized void exit(ExitReason reason) {
    if (task.isCancelled() || task.isCompleted() || task.isFaulted()) return;
    session.onSessionEnded(this);
    cleanup();
    // A reason recorded by the session replaces a plain None.
    ExitReason sessionAbort = session.getResultCollector().getExitReason();
    if (reason == ExitReason.None && sessionAbort != ExitReason.None) {
      reason = sessionAbort;
    }
    log.debug("Exit {} ({}) {}", getClass().getSimpleName(), Thread.currentThread().getName(), reason);

    // An Error reason cancels the task instead of completing it; the next stage's then() maps that
    // back to Error.
    if (reason == ExitReason.Error) completionSource.setCancelled();
    else completionSource.setResult(reason);
  }

  protected boolean shouldLogEntry() {
    return true;
  }

  // Entry point for this stage.
  @Override
  public Task<ExitReason> then(Task<ExitReason> task) throws Exception {

    completionSource = Task.create();
    this.task = completionSource.getTask();

    if (task.isFaulted()) {
      exitReason = ExitReason.Error;
      error = task.getError();
      // The error is taken over by this stage, so the session ignores it as unobserved.
      if (error != null) session.ignoreError(error);
    } else if (task.isCancelled()) {
      exitReason = ExitReason.Error;
    } else {
      exitReason = task.getResult();
    }

    if (exitReason == ExitReason.Error) {
      if (error != null) {
        log.error("Error", error);
      }
    }
    if (shouldLogEntry())
      log.debug("Entered {} ({})", getClass().getSimpleName(), Thread.currentThread().getName());
    // The session is pointed at this stage before enter(), since enter may exit at once.
    session.setSession(this);
    enter();
    return this.task;
  }

  @Override
  public void onRecognitionData(int mode, DataContainer container) {
    log.debug(
        "Unexpected onRecognitionData {} ({}) {}",
        getClass().getSimpleName(),
        Thread.currentThread().getName(),
            mode == 1 ? "VOICE" : "FACE");
  }

  @Override
  public void onDataProviderReleased(RecognizerDataProvider provider) {
    log.debug(
        "Unexpected onDataProviderReleased {} ({})",
        getClass().getSimpleName(),
        Thread.currentThread().getName());
  }

  @Override
  public void onDataProviderReady(RecognizerDataProvider provider) {
    log.debug(
        "Unexpected onDataProviderReady {} ({})",
        getClass().getSimpleName(),
        Thread.currentThread().getName());
  }

  @Override
  public void onDataProviderError(
          RecognizerDataProvider provider, final RecognizerDataProvider.DataProviderError providerError) {
    // Moved onto the session executor, so a provider thread never finishes the stage directly.
    session
        .getExecutor()
        .execute(
            new Runnable() {
              @Override
              public void run() {
                session.setProviderError(providerError);
                exit(ExitReason.Error);
              }
            });
  }
}
