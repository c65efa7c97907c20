/*
 * Measures and reports one add-page flow through static state shared by every caller.
 * startAddPageTracking stores the start time, note type and page type. reportAddPage later sends
 * event 205 with those values, the page's attributes, the page count plus one and the elapsed
 * milliseconds. It then sets pageType back to 0, so a report is only sent when a start with a
 * non-zero page type came before it. A later start overwrites an earlier one that was never
 * reported.
 */
package com.huawei.hinote.edit.view.helper;

import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.NotePageEntity;

import java.util.Date;

/**
 * add page statistics
 *
 */
public class AddPageStatisticsReportHelper {
    private static final String TAG = "AddPageStatisticsReportHelper";
    private static int noteType;
    /**
     * A value of 0 means no flow is pending: either nothing was started or the last start was
     * already reported.
     */
    private static int pageType;
    private static long startTimeMillis;

    /**
     * 加页事件上报
     *
     * @param notePageEntity 页面实体
     * @param pageCount notePageEntity中的页数
     * @param ret 返回结果
     * @param recode 返回值
     */
    public static void reportAddPage(NotePageEntity notePageEntity, int pageCount, int ret, int recode) {
        Logger.logDebugFormatted(TAG, "end");
        // The report is skipped when the entity is null or pageType is still 0. pageType then
        // stays unchanged.
        if (notePageEntity != null && pageType != 0) {
            // ilen is the current time minus the stored start, so a start at 1000 and a report at
            // 1450 gives 450. pcnt sends pageCount + 1, so 3 becomes 4.
            HiNoteReportManager.getInstance().report(205,
                    "{\"ttype\":%d,\"ptype\":%d,\"prat\":%f,\"pori\":%d,\"pclr\":%d,\"pbkg\":%s,\"pcnt\":%d,\"ilen\":%d,\"ret\":%d,\"rcode\":%d}",
                    noteType, pageType, notePageEntity.getPageRatio(), notePageEntity.getPageOrientation(), notePageEntity.getPageColor(),
                    notePageEntity.getBackground(), pageCount + 1, new Date().getTime() - startTimeMillis, ret, recode);
            pageType = 0;
        } else {
            Logger.logDebugFormatted(TAG, "notePageEntity is null, or not click note details to add page");
        }
    }

    /**
     * 加页入口开始事件
     *
     * @param startTime 开始时间
     * @param noteTypeNow 笔记类型
     * @param pageTypeNow 加页类型
     */
    public static void startAddPageTracking(long startTime, int noteTypeNow, int pageTypeNow) {
        Logger.logDebugFormatted(TAG, "start");
        startTimeMillis = startTime;
        noteType = noteTypeNow;
        pageType = pageTypeNow;
    }
}
