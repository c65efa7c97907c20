/*
 * Stand-in for com.huawei.android.view.WindowManagerEx (vendor framework the tree lacks): the vendor
 * window flags of a window's layout params.
 */
package com.huawei.android.view;

import android.view.WindowManager;

public class WindowManagerEx {
    /**
     * Vendor settings of a window's layout params.
     */
    public static class LayoutParamsEx {
        private static final int PRIVATE_FLAG_SHOW_FOR_ALL_USERS = 0x00000010;

        private final WindowManager.LayoutParams params;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            this.params = params;
        }

        public static void setDisplayCutoutModeAlways(WindowManager.LayoutParams params) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }

        public static int getPrivateFlagShowForAllUsers() {
            return PRIVATE_FLAG_SHOW_FOR_ALL_USERS;
        }

        public void addPrivateFlags(int flags) {
            params.privateFlags |= flags;
        }

        /**
         * Whether the window spreads over the curved sides; a flat host screen has none to spread over.
         */
        public void setDisplaySideMode(int mode) {
            if (mode != 0) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            }
        }
    }
}
