/*
 * Maps each kind of whole-device clone data (user config, categories, notes) to the database
 * table, ID column and data column used for it. The setters change the enum constant itself, so a
 * new name is seen by every caller in the process.
 */
package com.huawei.hinote.data.entity.clone;

/**
 * 整机搬家数据类型
 *
 */
public enum CloneDataType {
    USER_CONFIG("comhuaweiHiNoteproviderbackupuser_config_items_tb", "ID", "data"),
    CATEGORY("comhuaweiHiNoteproviderbackupcategory_items_tb", "ID", "data"),
    /**
     * Notes use a file-path column as their data column, not one named data.
     */
    NOTE("comhuaweiHiNoteproviderbackupnote_items_tb", "ID", "note_content_file_path");

    private static final String ID = "ID";
    private String dbTableName;
    private String dbIdName;
    private String dbDataName;

    CloneDataType(String dbTableName, String dbIdName, String dbDataName) {
        this.dbTableName = dbTableName;
        this.dbIdName = dbIdName;
        this.dbDataName = dbDataName;
    }

    public String getDbDataName() {
        return dbDataName;
    }

    public String getDbIdName() {
        return dbIdName;
    }

    public String getDbTableName() {
        return dbTableName;
    }

    public void setDbDataName(String dbDataName) {
        this.dbDataName = dbDataName;
    }

    public void setDbIdName(String dbIdName) {
        this.dbIdName = dbIdName;
    }

    public void setDbTableName(String dbTableName) {
        this.dbTableName = dbTableName;
    }
}
