/*
 * Wraps the "last_recycle_time" store; editor and query handles are requested from SpUtils on each
 * call, and the private constructor keeps the class static-only.
 */
package com.huawei.hinote.data.sp.note;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * 文件描述：笔记条目回收记录
 */
public class NoteItemRecycleSp {

    private static final SpUtils spUtils = SpUtils.newInstance();

    private NoteItemRecycleSp() {}

    public static SpEditor recycleTimeEditor() {
        return spUtils.openEditor("last_recycle_time");
    }

    public static SpQuery recycleTimeQuery() {
        return spUtils.openQuery("last_recycle_time");
    }
}
