/*
 * A toggle button that accepts at most one user-driven check change per second, while changes made
 * from code always go through.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

public class IntervalToggleButton extends ToggleButton {
    private long lastToggleTime = 0;

    public IntervalToggleButton(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IntervalToggleButton(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntervalToggleButton(@NonNull Context context) {
        super(context);
    }


    @Override
    public void setChecked(boolean checked) {
        // isPressed is true only while the user touches the button, so calls from code skip the
        // throttle and leave lastToggleTime alone.
        if (!isPressed()) {
            super.setChecked(checked);
            return;
        }
        // With the last toggle at 500 ms, a press at 1200 ms is dropped and a press at 1500 ms is
        // applied.
        if (System.currentTimeMillis() - lastToggleTime >= 1000) {
            super.setChecked(checked);
            lastToggleTime = System.currentTimeMillis();
        }
    }
}
