/*
 * Wraps one PageAttr fixed at construction and exposes its orientation, ratio, width and height
 * through getters that all read that same object. Subclasses supply the page count, page type and
 * page scale.
 */
package com.huawei.hinote.edit;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.enums.PageAttr;

/**
 * PageContext
 * 页面的上下文属性
 */
public abstract class PageContext {

    private final PageAttr attr;

    public PageContext(@NonNull PageAttr attr) {
        this.attr = attr;
    }

    public PageAttr getAttr() {
        return attr;
    }

    /**
     * 获取纸张样式
     *
     * @return 纸张样式
     */
    public int getAttrIntValue() {
        // The paper style value is the attribute's orientation.
        return getAttr().getOrientation();
    }

    /**
     * 获取纸张比例
     *
     * @return 纸张比例
     */
    public float getAttrFloatValue() {
        // The ratio comes straight from PageAttr and is not cached.
        return getAttr().getRatio();
    }

    /**
     * 获取页面数量
     *
     * @return 页面数量
     */
    public abstract int getPageCount();

    /**
     * 获取页面类型
     *
     * @return 页面类型
     */
    public abstract int getPageType();

    /**
     * 获取页面缩放比例
     *
     * @return 页面缩放比例
     */
    public abstract float getPageScale();

    public int getWidth() {
        return getAttr().getWidth();
    }

    public int getHeight() {
        return getAttr().getHeight();
    }
}
