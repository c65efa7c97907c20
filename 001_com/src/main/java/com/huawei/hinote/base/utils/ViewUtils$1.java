package com.huawei.hinote.base.utils;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Registers layoutListener only while attachedView is attached, so no listener is left on a
 * detached tree. Both fields must be set before attach.
 */
class ViewUtils$1 implements View.OnAttachStateChangeListener {
    View attachedView;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public void onViewAttachedToWindow(View view) {
        attachedView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        attachedView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
