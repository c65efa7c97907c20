/*
 * Search result tagged with the ALL search type at construction.
 */
package com.huawei.hinote.search.model;

import com.huawei.hinote.search.constant.SearchType;

/**
 * 混合型搜索结果
 *
 */
public class FusionSearchResult extends AbstractSearchResult {
    public FusionSearchResult() {
        super(SearchType.ALL.getSearchType());
    }
}
