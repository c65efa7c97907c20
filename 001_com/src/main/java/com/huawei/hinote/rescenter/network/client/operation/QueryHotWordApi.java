/*
 * Fetches hot words as HotWordBean with an empty body and the authenticated base's signed headers,
 * but no access token.
 */
package com.huawei.hinote.rescenter.network.client.operation;

import com.huawei.hinote.rescenter.network.client.operation.base.AuthOperationApi;
import com.huawei.hinote.rescenter.ui.main.bean.HotWordBean;

public class QueryHotWordApi extends AuthOperationApi<HotWordBean> {


    public QueryHotWordApi() {
        super();
    }

    @Override
    protected String getApiId() {
        return "217";
    }
}
