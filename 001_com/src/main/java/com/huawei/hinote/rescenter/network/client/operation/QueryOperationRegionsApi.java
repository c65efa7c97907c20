/*
 * Fetches operation regions as OperationRegionBean with a GET request, while the path still comes
 * from the config registered under its API ID.
 */
package com.huawei.hinote.rescenter.network.client.operation;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.network.client.operation.base.AuthOperationApi;
import com.huawei.hinote.rescenter.ui.main.bean.OperationRegionBean;

public class QueryOperationRegionsApi extends AuthOperationApi<OperationRegionBean> {

    public QueryOperationRegionsApi() {
        super();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    /**
     * Adds x-app-id after the super call, so the request carries the app ID under both this key
     * and X-APPID.
     */
    @Override
    protected void addDefaultHeaders() {
        super.addDefaultHeaders();
        putHeader("x-app-id", RcAppManager.getBaseBridge().getAppId());
    }

    @Override
    protected String getApiId() {
        return "252";
    }
}
