package com.veldenia.smma.session.executor;

import java.util.concurrent.Executor;

/** Extension to Executor that requires thread management. */
public interface ManagedExecutor extends Executor {

  /**
   * Must be called before execute(); a stopped executor cannot be started again.
   */
  void start();

  void stop();
}
