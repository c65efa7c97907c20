/*
 * Base for report-message builders: subclasses name the report type and fill a shared field map
 * through setters that return the builder, so calls can be chained.
 */
package com.huawei.wisesecurity.kfs.ha.message;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a report message: its type and the fields the setters put in data.
 */
public abstract class BaseReportMsgBuilder {
    /**
     * A linked map keeps fields in the order they were first set; setting a key again replaces its
     * value in place.
     */
    protected final Map<String, String> data = new LinkedHashMap<>();

    public abstract String getReportType();

    public abstract BaseReportMsgBuilder setApiName(String apiName);

    public abstract BaseReportMsgBuilder setVersion(String version);
}
