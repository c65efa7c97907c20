/*
 * Stand-in for com.huawei.hmf.tasks.OnCompleteListener (the vendor's task library, which the tree
 * lacks): told when a task ends, either way.
 */
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
