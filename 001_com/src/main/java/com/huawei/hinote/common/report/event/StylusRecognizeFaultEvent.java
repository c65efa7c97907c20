/*
 * Holds an error type and a reason code for a stylus recognition fault. On report(), it sends them
 * with the app and stylus version names as a JSON payload through reportAlt with event type 5.
 */
package com.huawei.hinote.common.report.event;

import com.huawei.hinote.common.report.FaultEvent;
import com.huawei.hinote.common.report.FaultEventConstants;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;

/**
 * Stylus recognize fault event, report EVENT_TYPE_RECOGNIZE_FAULT.
 */
public class StylusRecognizeFaultEvent extends FaultEvent {
    private final int errorType;
    private final int reasonCode;

    private StylusRecognizeFaultEvent(int errorType, int reasonCode) {
        this.errorType = errorType;
        this.reasonCode = reasonCode;
    }

    /**
     * create StylusRecognizeFaultEvent
     *
     * @param errorType    stylus engine error code
     * @param reasonCode    stylus engine error reason code
     * @return StylusRecognizeFaultEvent
     */
    public static StylusRecognizeFaultEvent create(int errorType, int reasonCode) {
        return new StylusRecognizeFaultEvent(errorType, reasonCode);
    }

    /**
     * report fault event
     */
    public void report() {
        // The placeholders run version, errorType, stylus version, reasonCode, and the arguments
        // must follow that order. A string given to %d throws IllegalFormatConversionException,
        // which reportFormattedData catches, so the event is only logged as failed.
        String data = "{\"ver\":\"%s\",\"errorType\":%d,\"penkitVer\":\"%s\",\"reasonCode\":%d}";
        // Both version names are read when report() runs, not when the event is created.
        HiNoteReportManager.getInstance().reportAlt(FaultEventConstants.EVENT_TYPE_RECOGNIZE_FAULT, data,
                AppGlobalContext.getVersionName(), errorType,
                AppCommonUtils.getStylusVersionName(AppGlobalContext.getApplication()), reasonCode);
    }
}
