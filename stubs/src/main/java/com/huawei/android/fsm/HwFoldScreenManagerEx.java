/*
 * Stand-in for com.huawei.android.fsm.HwFoldScreenManagerEx (vendor framework the tree lacks): the
 * fold state, read from the property a foldable device sets (a plain host is not foldable: mode 0).
 */
package com.huawei.android.fsm;

import android.os.SystemProperties;

public class HwFoldScreenManagerEx {
    public static boolean isFoldable() {
        return !SystemProperties.get("ro.config.hw_fold_disp", "").isEmpty();
    }

    public static int getDisplayMode() {
        return SystemProperties.getInt("persist.sys.fold_disp_mode", 0);
    }
}
