/*
 * Stand-in for com.huawei.hmf.tasks.OnSuccessListener (the vendor's task library, which the tree
 * lacks): told of a task's result when it succeeds.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
