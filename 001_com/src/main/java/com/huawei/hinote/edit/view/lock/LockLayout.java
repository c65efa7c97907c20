/*
 * Swallows touches so that, while it is shown, an event its children leave unhandled stops here
 * instead of reaching the views beneath it.
 */
package com.huawei.hinote.edit.view.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 浏览加锁拦截事件
 */
public class LockLayout extends ConstraintLayout {
    public LockLayout(@NonNull Context context) {
        super(context);
    }

    public LockLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LockLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Returning true from ACTION_DOWN claims the whole gesture, so the later events of that
     * gesture are also delivered here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
