package common.tasks.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import bolts.Continuation;
import bolts.Task;

/**
 * Joins bolts tasks: a list of stages run one after another, and parallel branches merged into one
 * result.
 */
public class TaskChains {

    /** Folds the results of parallel tasks into one. */
    public interface Reducer<T> {
        T reduce(List<T> results);
    }

    /**
     * Runs the stages in order after task; each stage returns the task of its own work. A faulted
     * or cancelled stage skips the ones after it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Task<T> chain(Task<T> task, List<Continuation<?, T>> stages, Executor executor) {
        for (Continuation stage : stages) {
            // onSuccessTask carries faults and cancellation straight through, which skips the
            // later stages; the cast is unchecked, so each stage must return a Task<T>.
            task = task.onSuccessTask((Continuation<T, Task<T>>) stage, executor);
        }
        return task;
    }

    /**
     * Completes when every task has; the reducer gets their results in list order. A faulted or
     * cancelled task makes the whole one faulted or cancelled.
     */
    public static <T> Task<T> whenAll(final List<Task<T>> tasks, final Reducer<T> reducer) {
        // An empty list completes at once and hands the reducer an empty list.
        return Task.whenAll(tasks).onSuccess(new Continuation<Void, T>() {
            @Override
            public T then(Task<Void> task) {
                // Results are in list order, not completion order; every task has succeeded by
                // now, so getResult yields a value.
                List<T> results = new ArrayList<>();
                for (Task<T> t : tasks) {
                    results.add(t.getResult());
                }
                return reducer.reduce(results);
            }
        });
    }
}
