package com.huawei.hinote.common.report.event;

import com.huawei.hinote.common.report.FaultEvent;
import com.huawei.hinote.common.report.FaultEventConstants;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppGlobalContext;

/**
 * Import fault event, report EVENT_TYPE_IMPORT_FAULT.
 */
public class ImportFaultEvent extends FaultEvent {
    private final int addType;
    private final int reasonCode;

    private ImportFaultEvent(int addType, int reasonCode) {
        this.addType = addType;
        this.reasonCode = reasonCode;
    }

    /**
     * create ImportFaultEvent
     *
     * @param addType    import note type
     * @param reasonCode import reason code
     * @return ImportFaultEvent
     */
    public static ImportFaultEvent create(int addType, int reasonCode) {
        return new ImportFaultEvent(addType, reasonCode);
    }

    /**
     * report fault event
     */
    public void report() {
        // The placeholder order is version, addType and then reasonCode, and the arguments must
        // follow it; the version is quoted as a string.
        String data = "{\"ver\":\"%s\",\"addType\":%d,\"reasonCode\":%d}";
        HiNoteReportManager.getInstance().reportAlt(FaultEventConstants.EVENT_TYPE_IMPORT_FAULT, data,
                AppGlobalContext.getVersionName(), addType, reasonCode);
    }
}
