/*
 * Base for one search hit. It holds the title, result type, modified time and keywords shared by
 * note and category entries, and it can re-tag its type after construction through setResultType.
 */
package com.huawei.hinote.search.model;

import com.huawei.hinote.search.constant.SearchResultType;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果子条目抽象类
 *
 */
public abstract class AbstractSearchItem {
    /**
     * 标题
     */
    protected String title;

    /**
     * 搜索结果类型
     */
    protected SearchResultType resultType;

    /**
     * 最后修改时间
     */
    protected long modifiedTime;

    /**
     * 搜索关键词，用于结果的标签显示
     */
    protected List<String> keywords;

    protected AbstractSearchItem(SearchResultType resultType) {
        this.resultType = resultType;
    }

    /**
     * 获取关键词
     */
    public List<String> getKeywords() {
        // A missing list gives a fresh empty ArrayList on each call that is not stored, so
        // anything a caller adds to it is lost. A list set through setKeywords is returned itself,
        // so changes to it show up in this item.
        if (keywords == null) {
            return new ArrayList<>();
        }
        return keywords;
    }

    /**
     * 获取修改时间
     */
    public long getModifiedTime() {
        return modifiedTime;
    }

    /**
     * 获取搜索结果类型
     */
    public SearchResultType getResultType() {
        return resultType;
    }

    /**
     * 获取标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置关键词
     *
     * @param keywords 关键词列表
     */
    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置修改时间
     *
     * @param modifiedTime 修改时间
     */
    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * 设置搜索结果类型
     *
     * @param resultType 搜索结果类型
     */
    public void setResultType(SearchResultType resultType) {
        this.resultType = resultType;
    }
}
