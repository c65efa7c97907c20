/*
 * Pairs an editor and a query on the "note_move_cache" store, each requested from the shared
 * SpUtils instance when called; no state is kept here.
 */
package com.huawei.hinote.data.sp.note;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * 文件描述: 笔记移动记录
 */
public class NoteMoveCacheSp {

    private static final SpUtils spUtils = SpUtils.newInstance();

    public static SpEditor moveCacheEditor() {
        return spUtils.openEditor("note_move_cache");
    }

    public static SpQuery moveCacheQuery() {
        return spUtils.openQuery("note_move_cache");
    }
}
