/*
 * Page attribute and landscape flag passed into IPageMeasure.measure; when landscape is set,
 * PageMeasureHelper ignores its scale and measures at page scale 1.
 */
package com.huawei.hinote.edit.editor.pad.measure;

import com.huawei.hinote.common.enums.PageAttr;

public class PageParam {
    private PageAttr pageAttr;
    private boolean landscape;

    public PageAttr getPageAttr() {
        return pageAttr;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setPageAttr(PageAttr pageAttr) {
        this.pageAttr = pageAttr;
    }
}
