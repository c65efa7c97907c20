/*
 * Searches the noteResourceCenter group by search type, content type and keyword, ten results per
 * request, and parses the reply as SearchResultBean.
 */
package com.huawei.hinote.rescenter.network.client.operation;

import com.huawei.hinote.rescenter.network.client.operation.base.AuthOperationApi;
import com.huawei.hinote.rescenter.ui.main.bean.SearchResultBean;

public class SearchKeywordApi extends AuthOperationApi<SearchResultBean> {
    public SearchKeywordApi(String searchType, String contentType, String keyword, int currentPage) {
        super();
        putBody("searchType", searchType);
        putBody("contentType", contentType);
        putBody("keyword", keyword);
        // The currentPage argument is sent under the key start, next to the fixed limit of 10.
        putBody("start", currentPage);
    }

    @Override
    public void configureParams() {
        putBody("groupId", "noteResourceCenter");
        putBody("limit", 10);
    }

    @Override
    protected String getApiId() {
        return "219";
    }
}
