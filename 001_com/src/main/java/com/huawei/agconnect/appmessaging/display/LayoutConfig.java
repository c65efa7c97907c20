/*
 * Immutable window settings of a message: size, gravity and whether the screen is a pad, plus the
 * window type and the flags derived from the gravity.
 */
package com.huawei.agconnect.appmessaging.display;

import android.view.Gravity;
import android.view.WindowManager;

/**
 * Size and place of a message's window over the activity. A banner leaves the screen usable; the
 * other kinds dim it.
 */
public class LayoutConfig {
    private final int width;

    private final int height;

    private final int gravity;

    private final boolean isPad;

    public LayoutConfig(int width, int height, int gravity, boolean isPad) {
        this.width = width;
        this.height = height;
        this.gravity = gravity;
        this.isPad = isPad;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGravity() {
        return gravity;
    }

    public boolean isPad() {
        return isPad;
    }

    public int getType() {
        return WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
    }

    public int getFlags() {
        int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // The test is exact equality, so Gravity.TOP gets only NOT_TOUCH_MODAL and
        // WATCH_OUTSIDE_TOUCH, while CENTER, or even TOP combined with CENTER_HORIZONTAL, also
        // gets DIM_BEHIND. Touches outside the window still reach the windows behind it.
        return gravity == Gravity.TOP ? flags : flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    }
}
