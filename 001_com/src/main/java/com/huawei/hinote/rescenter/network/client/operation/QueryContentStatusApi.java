/*
 * Queries the status of a list of content IDs, sent as the single body field cntIdList, and parses
 * the reply as ContentStatusBean; no access token is required.
 */
package com.huawei.hinote.rescenter.network.client.operation;

import com.huawei.hinote.rescenter.network.client.operation.base.AuthOperationApi;
import com.huawei.hinote.rescenter.ui.main.bean.ContentStatusBean;

import java.util.List;

public class QueryContentStatusApi extends AuthOperationApi<ContentStatusBean> {
    public QueryContentStatusApi(List<String> cntIdList) {
        super();
        putBody("cntIdList", cntIdList);
    }

    @Override
    protected String getApiId() {
        return "222";
    }
}
