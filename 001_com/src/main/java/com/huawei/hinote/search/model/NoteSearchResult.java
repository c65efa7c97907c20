/*
 * Search result tagged with the NOTE search type at construction.
 */
package com.huawei.hinote.search.model;

import com.huawei.hinote.search.constant.SearchType;

/**
 * 批注搜索结果
 */
public class NoteSearchResult extends AbstractSearchResult {
    public NoteSearchResult() {
        super(SearchType.NOTE.getSearchType());
    }
}
