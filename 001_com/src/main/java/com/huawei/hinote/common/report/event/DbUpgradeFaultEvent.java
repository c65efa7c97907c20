package com.huawei.hinote.common.report.event;

import com.huawei.hinote.common.report.FaultEvent;
import com.huawei.hinote.common.report.FaultEventConstants;
import com.huawei.hinote.common.report.HiNoteReportManager;

/**
 * Database upgrade fault event, report EVENT_TYPE_DB_BACKUP_FAULT.
 */
public class DbUpgradeFaultEvent extends FaultEvent {
    private final String version;
    private final int dbCode;
    private final int reasonCode;

    private DbUpgradeFaultEvent(String version, int dbCode, int reasonCode) {
        this.version = version;
        this.dbCode = dbCode;
        this.reasonCode = reasonCode;
    }

    /**
     * create DbUpgradeFaultEvent
     *
     * @param version    hinote version name
     * @param dbCode     db version
     * @param reasonCode upgrade reason code
     * @return DbUpgradeFaultEvent
     */
    public static DbUpgradeFaultEvent create(String version, int dbCode, int reasonCode) {
        return new DbUpgradeFaultEvent(version, dbCode, reasonCode);
    }

    /**
     * report fault event
     */
    public void report() {
        // dbCode uses %s so the int is printed via its string form; reasonCode needs an integer
        // for %d.
        String data = "{\"ver\":\"%s\",\"dbCode\":%s,\"reasonCode\":%d}";
        // Same event type as DbCorruptFaultEvent; the payload fields distinguish upgrade failures.
        HiNoteReportManager.getInstance().reportAlt(FaultEventConstants.EVENT_TYPE_DB_BACKUP_FAULT, data, version,
                dbCode, reasonCode);
    }
}
