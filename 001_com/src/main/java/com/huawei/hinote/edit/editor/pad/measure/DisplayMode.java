/*
 * Chooses whether PageMeasureUtil fits a page alone or against all pages.
 */
package com.huawei.hinote.edit.editor.pad.measure;

public enum DisplayMode {
    /**
     * 单页面显示
     */
    SINGLE_PAGE,
    /**
     * 连续页面显示
     */
    CONTINUES_PAGE
}
