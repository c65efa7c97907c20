/*
 * ConstraintLayout that reports every touch event reaching its own onTouchEvent as handled, so
 * touches no child takes stop here and do not reach the views underneath it.
 */
package com.huawei.hinote.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 锁定状态布局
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on the down event also makes the following move and up events of that
        // gesture come here.
        return true;
    }
}
