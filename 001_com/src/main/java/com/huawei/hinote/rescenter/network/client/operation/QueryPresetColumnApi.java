/*
 * Builds a column query on the same API ID as QueryNoAuthColumnApi, through the plain base class,
 * so no auth interceptor runs. It puts no body fields of its own, only the default headers plus
 * the app ID, sign and version.
 */
package com.huawei.hinote.rescenter.network.client.operation;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.network.client.operation.base.BaseOperationApi;
import com.huawei.hinote.rescenter.ui.main.bean.MorePageBean;

/**
 * 查询预置分栏信息
 */
public class QueryPresetColumnApi extends BaseOperationApi<MorePageBean> {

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
