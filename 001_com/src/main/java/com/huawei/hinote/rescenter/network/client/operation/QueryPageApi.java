/*
 * Requests one page by pageId, with all of its columns, parsed as PageBean; no access token is
 * sent.
 */
package com.huawei.hinote.rescenter.network.client.operation;

import com.huawei.hinote.rescenter.network.client.operation.base.AuthOperationApi;
import com.huawei.hinote.rescenter.ui.main.bean.PageBean;

public class QueryPageApi extends AuthOperationApi<PageBean> {

    public QueryPageApi(String pageId, String pageType) {
        super();
        putBody("pageId", pageId);
        // The pageType argument is sent under the key limitColumnContent.
        putBody("limitColumnContent", pageType);

    }

    @Override
    public void configureParams() {
        putBody("allColumns", "1");
    }

    @Override
    public boolean requiresAuth() {
        return false;
    }

    @Override
    protected String getApiId() {
        return "215";
    }
}
