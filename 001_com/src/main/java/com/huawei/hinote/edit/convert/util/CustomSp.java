/*
 * Gives editor and query access to the preference file named note_custom_sp. Both go through one
 * SpUtils instance created when the class is loaded.
 */
package com.huawei.hinote.edit.convert.util;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

public class CustomSp {
    private static final String SP_FILE_NAME = "note_custom_sp";
    private static final SpUtils spUtils = SpUtils.newInstance();

    public static SpEditor edit() {
        return spUtils.openEditor(SP_FILE_NAME);
    }

    public static SpQuery query() {
        return spUtils.openQuery(SP_FILE_NAME);
    }
}
