/*
 * Holds one page of results with the current page, the page size and the total page count.
 * totalPage is raised to at least 1, so 0 or -3 is stored as 1, while currentPage and pageSize are
 * kept as given.
 */
package com.huawei.hinote.search.model;

import java.util.Collections;
import java.util.List;

/**
 * 页信息类
 */
public class PageInfo {
    /**
     * 当前页
     */
    private int currentPage;

    /**
     * 页面总数
     */
    private int totalPage;

    /**
     * 分页结果
     *
     * @see AbstractSearchResult
     */
    private List<AbstractSearchResult> results;

    /**
     * 页大小
     */
    private int pageSize;

    public PageInfo(List<AbstractSearchResult> results, int currentPage, int pageSize, int totalPage) {
        this.results = results;
        this.pageSize = pageSize;
        this.currentPage = currentPage;
        if (totalPage > 0) {
            this.totalPage = totalPage;
        } else {
            this.totalPage = 1;
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<AbstractSearchResult> getResults() {
        // A null list reads as Collections.emptyList(), which is immutable, so callers must not
        // add to what they get back.
        return results == null ? Collections.emptyList() : results;
    }
}
