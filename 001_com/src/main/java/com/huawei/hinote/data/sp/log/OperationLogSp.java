/*
 * Gives out editors and queries bound to the "operation_log_sp" preference store. Callers pick all
 * keys and values, and the private constructor prevents instances.
 */
package com.huawei.hinote.data.sp.log;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * 封装对操作日志sp表的相关处理
 *
 */
public class OperationLogSp {
    private static final SpUtils spUtils = SpUtils.newInstance();

    private OperationLogSp() {
    }

    public static SpEditor getEditor() {
        return spUtils.openEditor("operation_log_sp");
    }

    public static SpQuery getQuery() {
        return spUtils.openQuery("operation_log_sp");
    }
}
