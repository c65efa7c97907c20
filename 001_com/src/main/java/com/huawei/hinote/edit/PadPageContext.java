/*
 * Page context for a pad that keeps a settable scale, default 1.0, and reads page type and page
 * count from the height and width of its page attribute.
 */
package com.huawei.hinote.edit;

import com.huawei.hinote.common.enums.PageAttr;

public class PadPageContext extends PageContext {
    protected float scale = 1.0f;

    public PadPageContext(PageAttr attr) {
        super(attr);
    }

    @Override
    public int getPageType() {
        return getAttr().getHeight();
    }

    @Override
    public float getPageScale() {
        return this.scale;
    }

    @Override
    public int getPageCount() {
        return getAttr().getWidth();
    }

    public void setScale(float scaleParam) {
        this.scale = scaleParam;
    }
}
