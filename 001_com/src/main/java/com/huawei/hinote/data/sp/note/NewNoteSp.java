/*
 * Provides editor and query handles for the "new_note_sp" store, requesting each from the shared
 * SpUtils instance whenever it is asked for.
 */
package com.huawei.hinote.data.sp.note;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * 文件描述：新建笔记记录
 */
public class NewNoteSp {

    private static final SpUtils spUtils = SpUtils.newInstance();

    public static SpEditor newNoteEditor() {
        return spUtils.openEditor("new_note_sp");
    }

    public static SpQuery newNoteQuery() {
        return spUtils.openQuery("new_note_sp");
    }
}
