/*
 * Stand-in for com.huawei.phoneservice.feedback.mvp.contract.PresenterLifecycle (feedback SDK the tree
 * lacks): a presenter follows its page's start and stop.
 */
package com.huawei.phoneservice.feedback.mvp.contract;

public interface PresenterLifecycle {
    void onStart();

    void onStop();
}
