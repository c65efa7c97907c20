/*
 * Requests one page of a column's content, up to 10 items starting at contentStart, parsed as
 * MorePageBean. It goes through the authenticated base but sends no access token, since
 * requiresAuth stays false.
 */
package com.huawei.hinote.rescenter.network.client.operation;

import com.huawei.hinote.rescenter.network.client.operation.base.AuthOperationApi;
import com.huawei.hinote.rescenter.ui.main.bean.MorePageBean;
import com.huawei.hinote.rescenter.utils.ObjectUtils;

public class QueryColumnApi extends AuthOperationApi<MorePageBean> {
    public QueryColumnApi(String columnId, int contentStart, String selectGroupingType) {
        this(columnId, contentStart, selectGroupingType, null);
    }

    public QueryColumnApi(String columnId, int contentStart, String selectGroupingType, String label) {
        super();
        putBody("columnId", columnId);
        putBody("contentStart", contentStart);
        putBody("selectGroupingType", selectGroupingType);
        // The same label value is sent under a different key depending on the grouping type: "1"
        // sends it as contentType, "0" as label, and any other type drops it.
        if (ObjectUtils.isEqual(selectGroupingType, "1")) {
            putBody("contentType", label);
        }
        if (ObjectUtils.isEqual(selectGroupingType, "0")) {
            putBody("label", label);
        }
    }

    @Override
    public void configureParams() {
        putBody("contentLimit", 10);
    }

    @Override
    protected String getApiId() {
        return "216";
    }
}
