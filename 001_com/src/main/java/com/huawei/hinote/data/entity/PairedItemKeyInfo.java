/*
 * Groups one parent ItemKeyInfo with a list of child ItemKeyInfo objects. Both start null, and the
 * setters keep the caller's references, so the list is shared rather than copied.
 */
package com.huawei.hinote.data.entity;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 配对组标题
 *
 **/
@NotObfuscationPointCut
public class PairedItemKeyInfo {
    private ItemKeyInfo parentItem;

    private List<ItemKeyInfo> childItems;

    public List<ItemKeyInfo> getChildItems() {
        return childItems;
    }

    public ItemKeyInfo getParentItem() {
        return parentItem;
    }

    public void setChildItems(List<ItemKeyInfo> childItems) {
        this.childItems = childItems;
    }

    public void setParentItem(ItemKeyInfo parentItem) {
        this.parentItem = parentItem;
    }
}
