/*
 * Runs tasks one at a time, in order, on a dedicated HandlerThread. start() must come before
 * execute(), since it creates the handler wrapper; stop() clears that wrapper, quits the looper
 * and joins the thread, after which execute() fails with a NullPointerException, which
 * CameraProvider.stop catches.
 */
package com.veldenia.smma.session.executor;

import android.os.Handler;
import android.os.HandlerThread;

/** Background single thread executor. */
public class ThreadExecutor implements ManagedExecutor {
    private HandlerExecutor handlerExecutor;

    private HandlerThread thread;

    public ThreadExecutor(String name) {
        thread = new HandlerThread(name);
    }

    @Override
    public void start() {
        thread.start();
        handlerExecutor = new HandlerExecutor(new Handler(thread.getLooper()));
    }

    @Override
    public void stop() {
        try {
            handlerExecutor = null;
            thread.quit();
            // Never join from the handler thread itself
            if (thread.getThreadId() != Thread.currentThread().getId()) thread.join();
        } catch (InterruptedException igore) {
        }
    }

    public void execute(Runnable r) {
        handlerExecutor.execute(r);
    }
}
