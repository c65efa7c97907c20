/*
 * Stand-in for com.huawei.phoneservice.feedback.mvp.contract.HistoryContract (feedback SDK the tree
 * lacks): the history page's presenter.
 */
package com.huawei.phoneservice.feedback.mvp.contract;

public interface HistoryContract extends PresenterLifecycle {
}
