package com.huawei.hinote.common.report;

/**
 * FAULT_EVENT constant
 */
public class FaultEventConstants {
    /**
     * Event type codes are added to a base id in HiNoteReportManager, so each value must stay
     * unique.
     */
    private FaultEventConstants(){};
    /**
     * Import note fault event type
     */
    public static final int EVENT_TYPE_IMPORT_FAULT = 1;

    /**
     * Export note fault event type
     */
    public static final int EVENT_TYPE_EXPORT_FAULT = 2;

    /**
     * Stylus engine fault event type
     */
    public static final int EVENT_TYPE_STYLUS_ENGINE_FAULT = 3;

    /**
     * Recognize fault event type
     */
    public static final int EVENT_TYPE_RECOGNIZE_FAULT = 5;

    /**
     * Database corrupt and upgrade fault event type
     */
    public static final int EVENT_TYPE_DB_BACKUP_FAULT = 6;

    /**
     * Database recover failed event type
     */
    public static final int EVENT_TYPE_DB_RESTORE_FAULT = 7;
}
