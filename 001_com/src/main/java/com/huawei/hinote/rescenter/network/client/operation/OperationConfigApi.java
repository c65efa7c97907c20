/*
 * Requests the unified configuration for the fixed configID "hiNote" and parses it as
 * UnifyConfigs; the method and path come from the API config under ID "196".
 */
package com.huawei.hinote.rescenter.network.client.operation;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.config.bean.UnifyConfigs;
import com.huawei.hinote.rescenter.network.client.operation.base.BaseOperationApi;

public class OperationConfigApi extends BaseOperationApi<UnifyConfigs> {

    public OperationConfigApi() {
        super();
    }

    @Override
    public void configureParams() {
        putBody("configID", "hiNote");
    }

    /**
     * Calls super first so the default headers are set, then adds the client type and the app ID
     * on top.
     */
    @Override
    protected void configureHeaders() {
        super.configureHeaders();
        putHeader("x-client-ver-type", "android");
        putHeader("X-APPID", RcAppManager.getBaseBridge().getAppId());
    }

    @Override
    protected String getApiId() {
        return "196";
    }
}
