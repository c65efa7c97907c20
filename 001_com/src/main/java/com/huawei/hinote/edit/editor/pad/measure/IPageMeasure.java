/*
 * Measures the page at an index, returning its size and decoration padding.
 */
package com.huawei.hinote.edit.editor.pad.measure;

public interface IPageMeasure {
    PageMeasureResult measure(PageParam pageParam, int index);
}
