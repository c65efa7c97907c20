/*
 * Holds only a shared SpUtils instance and exposes no members.
 */
package com.huawei.hinote.data.sp.toolbar;

import com.huawei.hinote.data.sp.SpUtils;

public class LastToolSp {
    private static final SpUtils spUtils = SpUtils.newInstance();
}
