/*
 * Stand-in for com.huawei.phoneservice.feedback.mvp.base.BasePresenter2 (feedback SDK the tree
 * lacks): a presenter and the page it drives.
 */
package com.huawei.phoneservice.feedback.mvp.base;

public abstract class BasePresenter2<V> {
    public V view;

    protected BasePresenter2(V view) {
        this.view = view;
    }
}
