/*
 * Search result tagged with the SKETCH search type at construction.
 */
package com.huawei.hinote.search.model;

import com.huawei.hinote.search.constant.SearchType;

/**
 * 草图搜索结果
 */
public class SketchSearchResult extends AbstractSearchResult {
    public SketchSearchResult() {
        super(SearchType.SKETCH.getSearchType());
    }
}
