/*
 * Checked exception for sync failures that carries an integer error code and three optional
 * strings: sync module, business id and error source. The class holds named code values at top
 * level and in two nested holders. Nothing checks that a code passed in is one of them, so any int
 * is accepted. Each constructor fills a different subset of the fields, and public setters can
 * change any of them later. A getter can therefore return null, or 0 for the code, when nothing
 * set that field.
 */
package com.huawei.android.hicloud.sync.exception;

public class SyncException extends Exception {
    /**
     * Top-level codes fall into three numeric groups: values in the 400s plus 500, a 2001–2026
     * group, and a 2100–2106 group whose names mirror I/O, network and TLS exception types.
     */
    public static final int ACCESS_ERROR = 404;
    public static final int APP_CALL_ENDSYNC_EXCEPTION = 2026;
    public static final int CALL_APP_TIMEOUT_EXCEPTION = 2025;
    public static final int CLIENT_CANCEL = 411;
    public static final int CONNECT_EXCEPTION = 2102;
    public static final int CONN_NOT_FOUND = 406;
    public static final int DATA_STATUS_WRONG = 2020;
    public static final int DELETE_TAG_EXCEPTION = 2021;
    public static final int DELETE_TAG_SQL_EXCEPTION = 2022;
    public static final int GET_ACCESS_TOKEN_FAIL = 2015;
    public static final int HTTP_EXCEPTION = 2106;
    public static final int ILLEGAL_ARGUMENT = 409;
    public static final int IO_EXCEPTION = 2100;
    public static final int MANUAL_ABORT = 2010;
    public static final int MIGRATION_EXCEPTION = 2019;
    public static final int NO_NETWORK_EXCEPTION = 2024;
    public static final int NULL_POINTER_EXCEPTION = 2016;
    public static final int PERMISSION_EXCEPTION = 2023;
    public static final int REJECT_UPLOAD_EXCEPTION = 2018;
    public static final int RISK_EXCEPTION = 2017;
    public static final int SERVER_ERROR = 500;
    public static final int SERVICE_TOKEN_AUTH_FAIL = 401;
    public static final int SOCKET_EXCEPTION = 2104;
    public static final int SOCKET_TIMEOUT_EXCEPTION = 2103;
    public static final int SSL_EXCEPTION = 2105;
    public static final int ST_FLAG_INVALID = 2001;
    public static final int SWITCH_OFF_WHEN_SYNCING = 2012;
    public static final int UNKNOWN_HOST_EXCEPTION = 2101;
    private String businessId;
    private int errorCode;
    private String errorSource;
    private String syncModule;

    /**
     * Inner codes occupy 5001–5004, apart from every other group, so the range alone tells which
     * holder a code belongs to.
     */
    public static class InnerErrorCode {
        public static final int APP_UNCATCHED_EXCEPTION = 5003;
        public static final int INNER_CLOUD_DATA_EMPTY_EXCPTION = 5002;
        public static final int INNER_COMMON_EXCPTION = 5001;
        public static final int INNER_STARTSYNC_DATATYPE_NOT_EQUAL = 5004;
    }

    /**
     * The leading digit separates the groups, for example 1xxxx and 3xxxx. Within a group, x0001
     * is an exceeded-count code and x0100 a blacklist code, so 30001 and 30100 both sit in the
     * 3xxxx group.
     */
    public static class PimServerErrorCode {
        public static final int AB_IN_BLACKLIST = 10001;
        public static final int AB_IN_BLACKLIST_X = 10100;
        public static final int BROWSER_EXCEED_MAX_NO = 50001;
        public static final int CAL_EXCEED_MAX_NO = 30001;
        public static final int CAL_IN_BLACKLIST_X = 30100;
        public static final int NOTEPAD_EXCEED_MAX_NO = 40001;
        public static final int NOTEPAD_IN_BLACKLIST_X = 40100;
        public static final int SYNC_V2_EXCEED_LIMIT = 90001;
        public static final int UNIVERSAL_EXCEED_LIMIT = 70001;
        public static final int WLAN_EXCEED_MAX_NO = 20001;
        public static final int WLAN_IN_BLACKLIST_X = 20100;
    }

    /**
     * Leaves errorCode at 0 and every string field and the message null until a setter runs.
     */
    public SyncException() {
    }

    public String getBusinessId() {
        return this.businessId;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorSource() {
        return this.errorSource;
    }

    public String getSyncModule() {
        return this.syncModule;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    /**
     * Fields are not final, so a handler can overwrite the code after construction.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorSource(String errorSource) {
        this.errorSource = errorSource;
    }

    public void setSyncModule(String syncModule) {
        this.syncModule = syncModule;
    }

    /**
     * Sets only the code, message and cause. Module, business id and source stay null.
     */
    public SyncException(int errorCode, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.errorCode = errorCode;
    }

    /**
     * Private helper reached only through the five-argument constructor, which adds errorSource.
     * With no cause given, getCause stays null.
     */
    private SyncException(int errorCode, String detailMessage, String syncModule, String businessId) {
        super(detailMessage);
        this.errorCode = errorCode;
        this.syncModule = syncModule;
        this.businessId = businessId;
    }

    /**
     * errorSource comes before detailMessage here. Passing the two strings in the other order
     * still compiles and silently swaps the message and source.
     */
    public SyncException(int errorCode, String errorSource, String detailMessage, String syncModule, String businessId) {
        this(errorCode, detailMessage, syncModule, businessId);
        this.errorSource = errorSource;
    }

    /**
     * Message-and-code form with no cause. The three descriptive strings stay null unless set
     * later.
     */
    public SyncException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }
}
