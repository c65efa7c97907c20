/*
 * Stand-in for com.huawei.hmf.tasks.Task (the vendor's task library, which the tree lacks): the
 * result or failure of work that ends later; listeners added after the end run at once.
 */
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Task<T> {
    private final List<Runnable> pending = new ArrayList<>();

    private boolean isComplete;

    private T result;

    private Exception exception;

    Task() {
    }

    public synchronized boolean isSuccessful() {
        return isComplete && exception == null;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(Executor executor, OnCompleteListener<T> listener) {
        return whenComplete(executor, () -> listener.onComplete(this));
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return addOnCompleteListener(TaskExecutors.immediate(), listener);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        return whenComplete(TaskExecutors.immediate(), () -> {
            if (isSuccessful()) {
                listener.onSuccess(getResult());
            }
        });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(TaskExecutors.immediate(), () -> {
            if (!isSuccessful()) {
                listener.onFailure(getException());
            }
        });
    }

    private Task<T> whenComplete(Executor executor, Runnable action) {
        Runnable run = () -> executor.execute(action);
        synchronized (this) {
            if (!isComplete) {
                pending.add(run);
                return this;
            }
        }
        run.run();
        return this;
    }

    void complete(T value, Exception error) {
        List<Runnable> toRun;
        synchronized (this) {
            if (isComplete) {
                throw new IllegalStateException("Task is already complete");
            }
            isComplete = true;
            result = value;
            exception = error;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable run : toRun) {
            run.run();
        }
    }
}
