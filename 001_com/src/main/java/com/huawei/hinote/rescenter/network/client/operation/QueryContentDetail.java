/*
 * Fetches the details of one content ID as DetailsPageBean, and the caller chooses whether the
 * access token is sent.
 */
package com.huawei.hinote.rescenter.network.client.operation;

import com.huawei.hinote.rescenter.network.client.operation.base.AuthOperationApi;
import com.huawei.hinote.rescenter.ui.main.bean.DetailsPageBean;

public class QueryContentDetail extends AuthOperationApi<DetailsPageBean> {
    private final boolean isNeedAuth;

    public QueryContentDetail(String fromSystemId, boolean isNeedAuth) {
        super();
        putBody("contentId", fromSystemId);
        this.isNeedAuth = isNeedAuth;
    }

    /**
     * Drives both the X-Access-Token header and the interceptor's token check in AuthOperationApi.
     */
    @Override
    public boolean requiresAuth() {
        return isNeedAuth;
    }

    @Override
    protected String getApiId() {
        return "218";
    }
}
