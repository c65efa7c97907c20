/*
 * Persists in the "quick_note_save_tip_sp" store whether to remind the user to save a quick note;
 * reminders stay on until dismissRemind writes false.
 */
package com.huawei.hinote.edit.utils;

import com.huawei.hinote.data.sp.SpUtils;

/**
 * 快速笔记保存提醒
 */
public class QuickNoteSafeTipUtil {
    private static final SpUtils spUtils = SpUtils.newInstance();

    /**
     * 是否需要提醒保存
     *
     * @return 是否需要提醒
     */
    public static boolean needsRemind() {
        return spUtils.openQuery("quick_note_save_tip_sp")
                .getBooleanOrDefault("needRemind", true);
    }

    /**
     * 不再提醒
     */
    public static void dismissRemind() {
        spUtils.openEditor("quick_note_save_tip_sp")
                .putBoolean("needRemind", false);
    }
}
