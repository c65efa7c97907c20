/*
 * Offers read access to the "hi_note_home_desktop_sp" store; only a query handle is exposed, with
 * no editor offered here.
 */
package com.huawei.hinote.data.sp.note;

import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * 文件描述：主界面状态
 */
public class HiNoteHomeSp {

    private static final SpUtils spUtils = SpUtils.newInstance();

    private HiNoteHomeSp() {}

    public static SpQuery homeDesktopQuery() {
        return spUtils.openQuery("hi_note_home_desktop_sp");
    }
}
