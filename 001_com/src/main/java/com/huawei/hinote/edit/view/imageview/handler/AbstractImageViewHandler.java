/*
 * Base for the touch handlers of a CommonEffectImageView. It stores one OnCallBackListener that
 * subclasses read back through getCallBackListener, and leaves edit-mode changes and touch
 * handling to subclasses; handleTouchEvent reports whether the event was consumed.
 */
package com.huawei.hinote.edit.view.imageview.handler;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.hinote.edit.view.imageview.CommonEffectImageView;

public abstract class AbstractImageViewHandler {
    private CommonEffectImageView.OnCallBackListener callBackListener;

    /**
     * getCallBackListener
     *
     * @return OnCallBackListener
     */
    public CommonEffectImageView.OnCallBackListener getCallBackListener() {
        return callBackListener;
    }

    /**
     * setOnCallBackListener
     *
     * @param callBackListener OnCallBackListener
     */
    public void setOnCallBackListener(@NonNull CommonEffectImageView.OnCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * 可编辑状态变化
     *
     * @param flag 是否可编辑
     */
    public abstract void onEditModeChanged(boolean flag);

    /**
     * 处理触屏事件
     *
     * @param event 事件
     * @return 是否消费该事件
     */
    public abstract boolean handleTouchEvent(@NonNull MotionEvent event);
}
