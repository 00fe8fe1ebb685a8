/*
 * Runs a task on the thread of a Handler's looper: inline when the caller already is that thread,
 * otherwise posted to the handler's queue to run later.
 */
package com.veldenia.smma.session.executor;

import android.os.Handler;

import java.util.concurrent.Executor;

public class HandlerExecutor implements Executor {
  protected Handler handler;

  public HandlerExecutor(Handler handler) {
    this.handler = handler;
  }

  @Override
  public void execute(Runnable runnable) {
    if (handler.getLooper().getThread().getId() != Thread.currentThread().getId()) {
      handler.post(runnable);
    } else runnable.run();
  }
}
