/*
 * Requests six items of the fixed youMayLike column through the plain base class, so no auth
 * interceptor is registered. It adds the app ID, sign and version headers itself, on top of the
 * defaults.
 */
package com.huawei.hinote.rescenter.network.client.operation;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.network.client.operation.base.BaseOperationApi;
import com.huawei.hinote.rescenter.ui.main.bean.MorePageBean;

/**
 * 查询No Authorization分栏信息
 *
 */
public class QueryNoAuthColumnApi extends BaseOperationApi<MorePageBean> {

    @Override
    public void configureParams() {
        putBody("columnId", "youMayLike");
        // Sent as the string "6", whereas QueryColumnApi sends contentLimit as the number 10.
        putBody("contentLimit", "6");
    }

    @Override
    protected void addDefaultHeaders() {
        super.addDefaultHeaders();
        putHeader("X-APPID", RcAppManager.getBaseBridge().getAppId());
        putHeader("x-api-sign", RcAppManager.getApiSign());
        putHeader("x-api-version", RcAppManager.getApiVersion());
    }

    @Override
    protected String getApiId() {
        return "216";
    }
}
