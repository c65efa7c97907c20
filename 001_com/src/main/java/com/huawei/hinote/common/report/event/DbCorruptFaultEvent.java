package com.huawei.hinote.common.report.event;

import com.huawei.hinote.common.report.FaultEvent;
import com.huawei.hinote.common.report.FaultEventConstants;
import com.huawei.hinote.common.report.HiNoteReportManager;

/**
 * Database corrupt fault event, report EVENT_TYPE_DB_BACKUP_FAULT.
 */
public class DbCorruptFaultEvent extends FaultEvent {
    private final String version;

    private DbCorruptFaultEvent(String version) {
        this.version = version;
    }

    /**
     * create DbCorruptFaultEvent
     *
     * @param version hiNote version name
     * @return DbCorruptFaultEvent
     */
    public static DbCorruptFaultEvent create(String version) {
        return new DbCorruptFaultEvent(version);
    }

    /**
     * report fault event
     */
    public void report() {
        // The %s value is inserted within quotes, so the payload carries the version as a string.
        String data = "{\"ver\":\"%s\"}";
        // Shares the EVENT_TYPE_DB_BACKUP_FAULT type with DbUpgradeFaultEvent, so both report the
        // same full event id.
        HiNoteReportManager.getInstance().reportAlt(FaultEventConstants.EVENT_TYPE_DB_BACKUP_FAULT, data, version);
    }
}
