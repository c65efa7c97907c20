/*
 * Sends usage events to HiNoteReportManager, each under event id 109 with a JSON string carrying
 * ctype, dtype and otype. ctype comes from NoteBookUtil.getCurrentCategoryReportId() in every
 * method, so the report reflects whichever category is current at call time. The methods differ
 * only in the dtype and otype they pass and in which inputs make them skip reporting. No state is
 * kept between calls.
 */
package com.huawei.hinote.noteshelf.common;

import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.NoteItem;

/**
 * 高新埋点工具类
 */
public class HomeBigDataUtil {
    private HomeBigDataUtil() {}

    /**
     * 首页埋点: dType=2, oType=3
     */
    public static void reportNoteBookAction3() {
        int currentCategoryReportId = NoteBookUtil.getCurrentCategoryReportId();
        // Arguments must match the placeholders in order: the category id, then dtype 2, then
        // otype 3.
        HiNoteReportManager.getInstance().report(109,
                "{\"ctype\":%d,\"dtype\":%d,\"otype\":%d}",
                currentCategoryReportId, 2, 3);
    }

    /**
     * 首页埋点: dType=2, oType=2
     */
    public static void reportNoteBookAction2() {
        int currentCategoryReportId = NoteBookUtil.getCurrentCategoryReportId();
        HiNoteReportManager.getInstance().report(109,
                "{\"ctype\":%d,\"dtype\":%d,\"otype\":%d}",
                currentCategoryReportId, 2, 2);
    }

    /**
     * 高新埋点, dType由调用方指定, oType=（文件夹：8、否则：7）
     *
     * @param isFolder 是否文件夹
     * @param dType    dType取值
     */
    public static void reportNoteBookActionWithType(boolean isFolder, int dType) {
        // 如果是文件夹，oType=8,否则oType=7
        int oType = isFolder ? 8 : 7;

        int categoryId = NoteBookUtil.getCurrentCategoryReportId();
        // Folder actions report otype 8 and others 7; for a folder with dType 4, the format
        // receives the category id, 4 and 8 in that order.
        HiNoteReportManager.getInstance().report(109,
                "{\"ctype\":%d,\"dtype\":%d,\"otype\":%d}", categoryId, dType, oType);
    }

    /**
     * 置顶上报
     *
     * @param targetItem 笔记条目
     */
    public static void reportPinToTop(NoteItem targetItem) {
        if (targetItem == null) {
            Logger.logWarnWithTag("HomeBigDataUtil", "Null parameter");
            return;
        }

        // 当前笔记的原置顶状态（即：没有修改前的置顶状态）
        boolean oldTopState = (targetItem.getIsTop() == 1);
        // The item must still hold its pre-change top flag: a currently pinned item (1) reports 10
        // for unpinning and anything else reports 9, so calling this after the flag is toggled
        // would report the opposite action.
        int categoryId = NoteBookUtil.getCurrentCategoryReportId();
        //otype取值 9-置顶、10-取消置顶
        int oType = oldTopState ? 10 : 9;
        HiNoteReportManager.getInstance().report(109,
                "{\"ctype\":%d,\"dtype\":%d,\"otype\":%d}", categoryId, 2, oType);
    }

    /**
     * 笔记置顶上报,dType=2, oType=（9：置顶、10：取消置顶）
     */
    public static void reportNoteTop(NoteItem targetItem) {
        if (targetItem == null) {
            Logger.logWarnWithTag("HomeBigDataUtil", "Null parameter");
            return;
        }
        // 如果是取消置顶，oType=10,置顶写为9
        int oType = 9;
        // Uses the same mapping as reportPinToTop: a flag of 1 means the action is unpinning, so
        // 10; otherwise 9.
        if (targetItem.getIsTop() == 1) {
            oType = 10;
        }
        int categoryId = NoteBookUtil.getCurrentCategoryReportId();
        HiNoteReportManager.getInstance().report(109,
                "{\"ctype\":%d,\"dtype\":%d,\"otype\":%d}",
                categoryId, 2, oType);
    }

    /**
     * 首页埋点: dType=2, oType=0
     */
    public static void reportNoteBookAction0() {
        int categoryId = NoteBookUtil.getCurrentCategoryReportId();
        HiNoteReportManager.getInstance().report(109,
                "{\"ctype\":%d,\"dtype\":%d,\"otype\":%d}",
                categoryId, 2, 0);
    }

    /**
     * 重命名上报
     *
     * @param oldNotebookName 旧的笔记本名称
     * @param newNotebookName 新的笔记本名称
     * @param type            笔记类型Item
     */
    public static void reportRename(String oldNotebookName, String newNotebookName, int type) {
        // An empty name on either side skips the report entirely.
        if (StringUtils.isEmpty(oldNotebookName) || StringUtils.isEmpty(newNotebookName)) {
            Logger.logWarnWithTag("HomeBigDataUtil", "Null parameter");
            return;
        }

        // The comparison is exact and case-sensitive, so only a real name change is reported; type
        // becomes dtype and otype is fixed at 1.
        if (!oldNotebookName.equals(newNotebookName)) {
            int categoryId = NoteBookUtil.getCurrentCategoryReportId();
            HiNoteReportManager.getInstance().report(109,
                    "{\"ctype\":%d,\"dtype\":%d,\"otype\":%d}",
                    categoryId, type, 1);
        }
    }
}
