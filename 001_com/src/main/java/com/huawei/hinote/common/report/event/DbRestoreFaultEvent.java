package com.huawei.hinote.common.report.event;

import com.huawei.hinote.common.report.FaultEvent;
import com.huawei.hinote.common.report.FaultEventConstants;
import com.huawei.hinote.common.report.HiNoteReportManager;

/**
 * Database restore fault event, report EVENT_TYPE_DB_RESTORE_FAULT.
 */
public class DbRestoreFaultEvent extends FaultEvent {
    private final String version;
    private final int reasonCode;

    private DbRestoreFaultEvent(String version, int reasonCode) {
        this.version = version;
        this.reasonCode = reasonCode;
    }

    /**
     * create DbRestoreFaultEvent
     *
     * @param version    hinote version name
     * @param reasonCode restore reason code
     * @return DbRestoreFaultEvent
     */
    public static DbRestoreFaultEvent create(String version, int reasonCode) {
        return new DbRestoreFaultEvent(version, reasonCode);
    }

    /**
     * report fault event
     */
    public void report() {
        // Format has two placeholders; arguments must stay in version, reasonCode order or
        // formatting fails and the report is dropped.
        String data = "{\"ver\":\"%s\", \"reasonCode\":%d}";
        HiNoteReportManager.getInstance().reportAlt(FaultEventConstants.EVENT_TYPE_DB_RESTORE_FAULT, data,
                version, reasonCode);
    }
}
