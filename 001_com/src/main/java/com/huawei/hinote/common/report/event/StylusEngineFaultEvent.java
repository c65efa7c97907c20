package com.huawei.hinote.common.report.event;

import com.huawei.hinote.common.report.FaultEvent;
import com.huawei.hinote.common.report.FaultEventConstants;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppGlobalContext;

/**
 * Stylus engine fault event, report EVENT_TYPE_STYLUS_ENGINE_FAULT.
 */
public class StylusEngineFaultEvent extends FaultEvent {
    private final int errorType;
    private final int reasonCode;

    private StylusEngineFaultEvent(int errorType, int reasonCode) {
        this.errorType = errorType;
        this.reasonCode = reasonCode;
    }

    /**
     * create StylusEngineFaultEvent
     *
     * @param errorType  stylus engine error code
     * @param reasonCode stylus engine error reason code
     * @return StylusEngineFaultEvent
     */
    public static StylusEngineFaultEvent create(int errorType, int reasonCode) {
        return new StylusEngineFaultEvent(errorType, reasonCode);
    }

    /**
     * report fault event
     */
    public void report() {
        // The version comes from the app context when reporting, and a mismatched %d argument
        // makes the whole event be dropped.
        String data = "{\"ver\":\"%s\",\"errorType\":%d,\"reasonCode\":%d}";
        HiNoteReportManager.getInstance().reportAlt(FaultEventConstants.EVENT_TYPE_STYLUS_ENGINE_FAULT,
                data, AppGlobalContext.getVersionName(), errorType, reasonCode);
    }
}
