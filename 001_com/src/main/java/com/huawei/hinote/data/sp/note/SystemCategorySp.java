/*
 * Pairs an editor and a query on the "system_category_sp" store, each requested from the shared
 * SpUtils instance on every call; the private constructor keeps the class static-only.
 */
package com.huawei.hinote.data.sp.note;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * 文件描述：系统文件夹记录
 */
public class SystemCategorySp {

    private static final SpUtils spUtils = SpUtils.newInstance();

    private SystemCategorySp() {}

    public static SpEditor systemCategoryEditor() {
        return spUtils.openEditor("system_category_sp");
    }

    public static SpQuery systemCategoryQuery() {
        return spUtils.openQuery("system_category_sp");
    }
}
