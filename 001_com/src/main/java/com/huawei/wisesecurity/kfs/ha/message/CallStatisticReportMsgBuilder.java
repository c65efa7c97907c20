/*
 * Supplies the call-statistic report type and stores the API name and version in the inherited
 * data map.
 */
package com.huawei.wisesecurity.kfs.ha.message;

public class CallStatisticReportMsgBuilder extends BaseReportMsgBuilder {

    @Override
    public String getReportType() {
        return "CALL_STATISTIC";
    }

    @Override
    public CallStatisticReportMsgBuilder setApiName(String apiName) {
        // Returns this so that the setters can be chained.
        this.data.put("apiName", apiName);
        return this;
    }

    @Override
    public CallStatisticReportMsgBuilder setVersion(String version) {
        this.data.put("version", version);
        return this;
    }
}
