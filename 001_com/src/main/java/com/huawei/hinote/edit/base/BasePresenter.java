/*
 * Holds at most one attached view; getView wraps it in an Optional, so callers get empty before
 * attachView or after detachView.
 */
package com.huawei.hinote.edit.base;

import java.util.Optional;

/**
 * BasePresenter
 *
 **/
public abstract class BasePresenter<V extends UiInterface> {
    private V view;

    /**
     * getView
     *
     * @return Optional<V>
     */
    public Optional<V> getView() {
        return Optional.ofNullable(view);
    }

    /**
     * detachView
     */
    public void detachView() {
        this.view = null;
    }

    /**
     * attachView
     *
     * @param view 绑定的界面
     */
    public void attachView(V view) {
        this.view = view;
    }
}
