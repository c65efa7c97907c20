/*
 * Pairs a root view with a presenter that the subclass builds. destroy hides the root view and
 * drops it, and a second call does nothing. After destroy, getRootView returns null.
 */
package com.huawei.hinote.edit.base;

import android.content.Context;
import android.view.View;

/**
 * BaseUI
 *
 **/
public abstract class BaseUI<T extends BasePresenter, V extends View> {
    private final Context mContext;
    private final T mPresenter;
    private V mRootView;

    public BaseUI(Context context, V rootView) {
        mRootView = rootView;
        mContext = context;
        // createPresenter runs inside this constructor, before the subclass's field initializers
        // and constructor body, so an override must not rely on subclass fields.
        mPresenter = createPresenter();
    }

    public abstract T createPresenter();

    public void destroy() {
        if (null == mRootView) {
            return;
        }
        mRootView.setVisibility(View.INVISIBLE);
        mRootView = null;
    }

    public Context getContext() {
        return mContext;
    }

    public T getPresenter() {
        return mPresenter;
    }

    public V getRootView() {
        return mRootView;
    }
}
