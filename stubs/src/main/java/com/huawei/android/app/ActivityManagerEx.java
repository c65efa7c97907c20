/*
 * Stand-in for com.huawei.android.app.ActivityManagerEx (vendor framework the tree lacks). Window
 * modes as the app reads them: 100/101 split screen (primary/secondary), 102 floating, 0 full screen.
 * A plain Android host knows only whether the activity is in multi-window mode: that counts as split.
 */
package com.huawei.android.app;

import android.app.Activity;
import android.os.Bundle;

public class ActivityManagerEx {
    private static final int WINDOW_MODE_FULL_SCREEN = 0;

    private static final int WINDOW_MODE_SPLIT_PRIMARY = 100;

    public static int getActivityWindowMode(Activity activity) {
        return activity != null && activity.isInMultiWindowMode() ? WINDOW_MODE_SPLIT_PRIMARY : WINDOW_MODE_FULL_SCREEN;
    }

    /**
     * The framework's multi-window state for the input method; none on a plain host.
     */
    public static Bundle getHwMultiWindowState() {
        return null;
    }
}
