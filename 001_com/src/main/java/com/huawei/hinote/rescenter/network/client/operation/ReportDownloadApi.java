/*
 * Reports a resource download event for one entity and its name, under fixed eventType and
 * entityType values.
 */
package com.huawei.hinote.rescenter.network.client.operation;

import com.huawei.hinote.rescenter.network.client.operation.base.AuthOperationApi;
import com.huawei.hinote.rescenter.ui.main.bean.HomeDataBean;

public class ReportDownloadApi extends AuthOperationApi<HomeDataBean> {
    public ReportDownloadApi(String entityId, String contentName) {
        super();
        putBody("eventType", "RESOURCE_DOWNLOAD");
        putBody("entityType", "100SCN");
        putBody("entityId", entityId);
        putBody("entityName", contentName);
    }

    @Override
    protected String getApiId() {
        return "221";
    }

    /**
     * True here, so the access token header is attached and the interceptor rejects the request
     * when the token is empty.
     */
    @Override
    public boolean requiresAuth() {
        return true;
    }

}
