/*
 * Search result tagged with the TITLE search type at construction.
 */
package com.huawei.hinote.search.model;

import com.huawei.hinote.search.constant.SearchType;

/**
 * 标题搜索结果
 */
public class TitleSearchResult extends AbstractSearchResult {
    public TitleSearchResult() {
        super(SearchType.TITLE.getSearchType());
    }
}
