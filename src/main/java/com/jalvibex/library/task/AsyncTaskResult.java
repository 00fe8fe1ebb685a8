package com.jalvibex.library.task;

/**
 * The outcome of a background task: a result or the error that ended it.
 */
public class AsyncTaskResult<T> {

    private final T result;
    private final Throwable error;

    /**
     * A null result with no error still counts as success.
     */
    public AsyncTaskResult(T result) {
        this.result = result;
        this.error = null;
    }

    /**
     * A null error here makes hasError false.
     */
    public AsyncTaskResult(Throwable error) {
        this.result = null;
        this.error = error;
    }

    public boolean hasError() {
        return error != null;
    }

    public Throwable getError() {
        return error;
    }
}
