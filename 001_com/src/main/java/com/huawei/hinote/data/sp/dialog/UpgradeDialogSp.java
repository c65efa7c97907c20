/*
 * Gives out editors and queries bound to the "upgrade_dialog_sp" preference store. Keys and values
 * are left to callers, and the private constructor blocks instances.
 */
package com.huawei.hinote.data.sp.dialog;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

public class UpgradeDialogSp {
    private static final SpUtils spUtils = SpUtils.newInstance();

    private UpgradeDialogSp() {
    }

    public static SpEditor getEditor() {
        return spUtils.openEditor("upgrade_dialog_sp");
    }

    public static SpQuery getQuery() {
        return spUtils.openQuery("upgrade_dialog_sp");
    }
}
