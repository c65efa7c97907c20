/*
 * Stand-in for com.huawei.hmf.tasks.OnFailureListener (the vendor's task library, which the tree
 * lacks): told of a task's exception when it fails.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
