package com.huawei.hiai.asr.batchrecognize.db;

/**
 * define status of db
 *
 */
public enum State {
    /**
     * ENQUEUED state
     */
    ENQUEUED(0, "Original State"),

    /**
     * TRANSFERWORK state
     */
    TRANSFERWORK(1, "Transfer Completed"),

    /**
     * SPLITWORK state
     */
    SPLITWORK(2, "Split Completed"),

    /**
     * GETTASKIDWORK state
     */
    GETTASKIDWORK(3, "Get TaskID Completed"),

    /**
     * UPLOADING state
     */
    UPLOADING(4, "Uploading"),

    /**
     * UPLOADWORK state
     */
    UPLOADWORK(5, "Upload Completed"),

    /**
     * ENDUPLOADWORK state
     */
    ENDUPLOADWORK(6, "Upload End Completed"),

    /**
     * COMPLETED state
     */
    COMPLETED(7, "Already Completed"),

    /**
     * FAILED state
     */
    FAILED(8, "Failed"),

    /**
     * CANCEL state
     */
    CANCEL(9, "Canceled"),

    /**
     * INITED state
     */
    INITED(10, "Init Successful"),

    /**
     * DESTORYED state
     */
    DESTORYED(11, "Service Destroyed"),
    /**
     * Codes run from 0 to 11 in declaration order. Code values are stored in the state column as
     * INTEGER, so existing codes must not be renumbered.
     */
    ;

    private int code;
    private String desc;

    State(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * return state code
     * @return code
     */
    public int getCode() {
        return code;
    }

    /**
     * return describe of state
     * @return desc
     */
    public String getDesc() {
        return desc;
    }
}
