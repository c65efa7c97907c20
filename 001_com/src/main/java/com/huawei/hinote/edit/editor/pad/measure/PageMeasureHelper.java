/*
 * Holds the container size, orientation, continuous flag, scale and page list that measure reads.
 * Each measure call copies this state plus the given page's attribute and index into a fresh
 * CalcParam, runs PageMeasureUtil.calculateLayout, and returns the computed width, height and
 * decoration rect. Setters must run before measure for their values to apply, and nothing is
 * cached between calls.
 */
package com.huawei.hinote.edit.editor.pad.measure;

import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class PageMeasureHelper implements IPageMeasure {
    private static final String TAG = "PageMeasureHelper";
    /**
     * 4dp converted to pixels and doubled, computed once at class load from the application
     * context; it is passed on as the page gap.
     */
    private static final int sidePadding = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 4.0f) * 2;

    private int containerWidth;
    private int containerHeight;
    private boolean continuous = true;
    private float scale = 1.0f;
    private int layoutOrientation;
    private List<PageAttr> pageAttrs = new ArrayList<>();

    @Override
    public PageMeasureResult measure(PageParam pageParam, int index) {
        if (pageParam == null) {
            Logger.logWarnWithTag(TAG, "pageParam is null");
            // Callers must handle a null result here.
            return null;
        }
        CalcParam param = new CalcParam();
        param.displayMode = continuous ? DisplayMode.CONTINUES_PAGE : DisplayMode.SINGLE_PAGE;
        param.containerWidth = containerWidth;
        param.containerHeight = containerHeight;
        param.pageCount = pageAttrs.size();
        param.pageAttrs = pageAttrs;
        param.layoutOrientation = layoutOrientation;
        param.pageGap = sidePadding;
        // Landscape pages ignore the configured scale and are measured at a page scale of 1.
        param.pageScale = pageParam.isLandscape() ? 1.0f : this.scale;
        param.pageIndex = index;
        param.pageAttr = pageParam.getPageAttr();
        // If the page attribute is null or the list is empty, calculateLayout changes nothing, so
        // the result is 0x0 with CalcParam's empty rect.
        PageMeasureUtil.calculateLayout(param);
        PageMeasureResult result = new PageMeasureResult();
        result.setDecorationRect(param.decorationRect);
        result.setWidth(param.pageWidth);
        result.setHeight(param.pageHeight);
        Logger.logDebugFormatted(TAG, "measure index={0},param={1},result={2}", index, param, result);
        return result;
    }

    public int getLayoutOrientation() {
        return layoutOrientation;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public void setContainerSize(int width, int height) {
        Logger.logInfoFormatted(TAG, "setContainerSize {0}x{1}", width, height);
        this.containerWidth = width;
        this.containerHeight = height;
    }

    public void setLayoutOrientation(int orientation) {
        Logger.logInfoFormatted(TAG, "setLayoutOrientation {0}", orientation);
        this.layoutOrientation = orientation;
    }

    public void setPageAttrs(List<PageAttr> attrs) {
        if (attrs == null) {
            Logger.logWarnWithTag(TAG, "pageAttrs null");
            return;
        }
        Logger.logInfoFormatted(TAG, "setPageAttrs pageCnt = {0}", attrs.size());
        // The caller's list is kept by reference, so later changes to it affect later
        // measurements; a null list leaves the previous one in place.
        this.pageAttrs = attrs;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public void setScale(float scale) {
        Logger.logDebugFormatted(TAG, "setScale {0}", scale);
        this.scale = scale;
    }
}
