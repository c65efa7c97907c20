/*
 * Builds the request that asks the content API domain for this app's API list, sending the app ID
 * and isQueryDetail false as body fields, and parses the reply as ApiConfigResult.
 */
package com.huawei.hinote.rescenter.network.client.operation;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.network.client.base.bean.ApiConfigResult;
import com.huawei.hinote.rescenter.network.client.operation.base.BaseOperationApi;

public class OperationApiList extends BaseOperationApi<ApiConfigResult> {

    public OperationApiList() {
        super();
    }

    /**
     * The method and path are fixed here instead of being read from RcAppManager.apiConfigs, which
     * this request's reply is parsed to feed.
     */
    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public String getUrl() {
        return "/iotcloud-operation-service/common/v1/service/apiservice/queryApiListByAppId";
    }

    @Override
    protected void configureParams() {
        putBody("appId", RcAppManager.getBaseBridge().getAppId());
        putBody("isQueryDetail", false);
    }

    @Override
    protected String getApiId() {
        return "";
    }

}
