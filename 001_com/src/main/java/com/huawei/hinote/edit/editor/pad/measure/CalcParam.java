/*
 * Mutable bag of inputs and outputs for PageMeasureUtil.calculateLayout. PageMeasureHelper fills
 * the container, page list and scale fields, and the layout step writes the page size, fit scale
 * and decoration padding back.
 */
package com.huawei.hinote.edit.editor.pad.measure;

import android.graphics.Rect;

import com.huawei.hinote.common.enums.PageAttr;

import java.util.List;

class CalcParam {
    DisplayMode displayMode;
    int layoutOrientation;
    int containerWidth;
    int containerHeight;
    int pageCount;
    int pageIndex;
    int scaledWidth;
    int scaledHeight;
    int pageWidth;
    int pageHeight;
    int maxAttrWidth;
    int maxAttrHeight;
    float pageScale;
    float fitScale;
    int pageGap;

    Rect decorationRect;
    List<PageAttr> pageAttrs;
    PageAttr pageAttr;

    public CalcParam() {
        this.decorationRect = new Rect();
        this.fitScale = 1.0f;
    }
}
