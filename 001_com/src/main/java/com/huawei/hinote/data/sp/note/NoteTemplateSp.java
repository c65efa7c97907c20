/*
 * Pairs an editor and a query on the "note_template_sp" store, each requested from the shared
 * SpUtils instance when called; no state is kept here.
 */
package com.huawei.hinote.data.sp.note;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * 文件描述：笔记模板记录
 */
public class NoteTemplateSp {

    private static final SpUtils spUtils = SpUtils.newInstance();

    public static SpEditor templateEditor() {
        return spUtils.openEditor("note_template_sp");
    }

    public static SpQuery templateQuery() {
        return spUtils.openQuery("note_template_sp");
    }
}
