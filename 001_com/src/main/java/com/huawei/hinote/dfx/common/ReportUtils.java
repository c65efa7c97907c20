/*
 * Static helpers that send dirty-data counts to two sinks: the operation log through
 * LogCollectHelper, tagged as a detection or a deletion, and the report manager as a numbered
 * event with a JSON body.
 */
package com.huawei.hinote.dfx.common;

import com.huawei.hinote.common.operationlog.enums.DeleteNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.report.HiNoteReportManager;

public class ReportUtils {
    private ReportUtils() {}

    /**
     * 删除数据上报总量
     *
     * @param type 数据类型
     * @param size 删除的数据数量
     * @param data 删除的数据信息
     */
    public static void logDeletedData(int type, int size, String data) {
        LogCollectHelper.getInstance().logDelete(DeleteNoteType.DELETE_DIRTY_DATA, OperaLogUtil.getLogMsg(
            "dataT:%d dataC:%d data:%s", type, size, data));
    }

    /**
     * 扫描到的数据上报
     *
     * @param type 数据类型
     * @param size 扫描到的数据数量
     */
    public static void logDetectedData(int type, int size){
        // Detection results also go through logDelete and are told apart from deletions only by
        // the DETECT_DIRTY_DATA type.
        LogCollectHelper.getInstance().logDelete(DeleteNoteType.DETECT_DIRTY_DATA, OperaLogUtil.getLogMsg(
            "dataT:%d dataC:%d", type, size));
    }

    public static void reportDirtyCount(int type, int size){
        // The format string fills type and size into a two-field JSON object; for example, type 2
        // and size 5 give {"type":2,"dcnt":5}.
        HiNoteReportManager.getInstance().report(302,
            "{\"type\":%d,\"dcnt\":%d}",
            type, size);
    }


}
