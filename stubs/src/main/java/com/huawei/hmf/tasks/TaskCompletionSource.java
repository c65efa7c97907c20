/*
 * Stand-in for com.huawei.hmf.tasks.TaskCompletionSource (the vendor's task library, which the tree
 * lacks): the side of a task that ends it.
 */
package com.huawei.hmf.tasks;

public class TaskCompletionSource<T> {
    private final Task<T> task = new Task<>();

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }
}
