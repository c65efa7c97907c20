/*
 * Search result tagged with the TEXT search type at construction.
 */
package com.huawei.hinote.search.model;

import com.huawei.hinote.search.constant.SearchType;

/**
 * 文本搜索结果
 */
public class TextSearchResult extends AbstractSearchResult {
    public TextSearchResult() {
        super(SearchType.TEXT.getSearchType());
    }
}
