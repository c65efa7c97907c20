/*
 * Wraps one search item together with a modified time and an int type. Each subclass fixes the
 * type in its constructor, and this class has no setter for it.
 */
package com.huawei.hinote.search.model;

/**
 * 搜索结果抽象类
 */
public abstract class AbstractSearchResult {
    /**
     * 最后修改时间
     */
    protected long modifiedTime;

    /**
     * 结果类型
     *
     * @see com.huawei.hinote.search.constant.SearchType
     */
    protected int type;

    /**
     * 子条目
     */
    protected AbstractSearchItem item;

    public AbstractSearchResult(int type) {
        this.type = type;
    }

    /**
     * 获取修改时间
     */
    public long getModifiedTime() {
        return modifiedTime;
    }

    /**
     * 获取子条目
     */
    public AbstractSearchItem getItem() {
        return item;
    }

    /**
     * 设置子条目
     *
     * @param item 子条目
     */
    public void setItem(AbstractSearchItem item) {
        this.item = item;
    }

    /**
     * 设置修改时间
     *
     * @param modifiedTime 修改时间
     */
    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
