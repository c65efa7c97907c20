/*
 * A PageContext for ink pages whose page count and type come from setPageInfo and whose page scale
 * is fixed at 1.
 */
package com.huawei.hinote.edit;

import com.huawei.hinote.common.enums.PageAttr;

/**
 * Ink page context
 *
 */
public class InkPageContext extends PageContext {
    @Override
    public int getPageType() {
        return pageType;
    }


    @Override
    public float getPageScale() {
        // With a fixed scale of 1, EditContext.getStrokePaint gives ink pages its one-dip stroke
        // unscaled.
        return 1.0f;
    }


    @Override
    public int getPageCount() {
        return pageCount;
    }

    private int pageCount;
    private int pageType;

    public InkPageContext(PageAttr pageAttr) {
        super(pageAttr);
    }

    public void setPageInfo(int pageCount, int pageType) {
        this.pageCount = pageCount;
        this.pageType = pageType;
    }
}
