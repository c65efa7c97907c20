package com.huawei.hinote.common.report.event;

import com.huawei.hinote.common.report.FaultEvent;
import com.huawei.hinote.common.report.FaultEventConstants;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppGlobalContext;

/**
 * Export fault event, report EVENT_TYPE_EXPORT_FAULT.
 */
public class ExportFaultEvent extends FaultEvent {
    private final int exportType;
    private final int taskType;
    private final int reasonCode;

    private ExportFaultEvent(int exportType, int taskType, int reasonCode) {
        this.exportType = exportType;
        this.taskType = taskType;
        this.reasonCode = reasonCode;
    }

    /**
     * create ExportFaultEvent
     *
     * @param exportType export note type
     * @param taskType   single and batch action set
     * @param reasonCode export reason code
     * @return ExportFaultEvent
     */
    public static ExportFaultEvent create(int exportType, int taskType, int reasonCode) {
        return new ExportFaultEvent(exportType, taskType, reasonCode);
    }

    /**
     * report fault event
     */
    public void report() {
        // Version is read at report time; the three ints must match the %d placeholders in order,
        // otherwise a conversion error drops the report.
        String data = "{\"ver\":\"%s\",\"exportType\":%d,\"taskType\":%d,\"reasonCode\":%d}";
        HiNoteReportManager.getInstance().reportAlt(FaultEventConstants.EVENT_TYPE_EXPORT_FAULT, data,
                AppGlobalContext.getVersionName(), exportType, taskType, reasonCode);
    }
}
