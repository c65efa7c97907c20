/*
 * Fetches the home data for the fixed page group noteResourceCenter as HomeDataBean. Every body
 * field is a fixed string and no access token is sent, so the request needs no input from the
 * caller.
 */
package com.huawei.hinote.rescenter.network.client.operation;

import com.huawei.hinote.rescenter.network.client.operation.base.AuthOperationApi;
import com.huawei.hinote.rescenter.ui.main.bean.HomeDataBean;

public class QueryPageGroupApi extends AuthOperationApi<HomeDataBean> {

    public QueryPageGroupApi() {
        super();
    }

    @Override
    public void configureParams() {
        putBody("groupId", "noteResourceCenter");
        putBody("allPages", "0");
        putBody("allColumns", "1");
        putBody("limitColumnContent", "1");
    }

    @Override
    public boolean requiresAuth() {
        return false;
    }

    @Override
    protected String getApiId() {
        return "214";
    }
}
