/*
 * Fits pages into a container. calculateLayout reads a CalcParam and takes a fit scale either from
 * the page itself or from the largest width and height across all pages. It multiplies that by the
 * page scale and writes the page size plus a decoration Rect whose four sides hold padding
 * amounts. The page is centred on the cross axis, and spare room on the layout axis is spread at
 * the ends. computeFitSize is a separate fit without page scale or padding.
 */
package com.huawei.hinote.edit.editor.pad.measure;

import android.graphics.Rect;
import android.util.Size;

import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.utils.data.CollectionUtils;

import java.util.Comparator;

public class PageMeasureUtil {

    private PageMeasureUtil() {
    }

    static void calculateLayout(CalcParam param) {
        // A null param or page attribute, or an empty page list, returns with param untouched, so
        // PageMeasureHelper then reports a 0x0 page.
        if (param == null || param.pageAttr == null) {
            return;
        }
        if (CollectionUtils.isEmpty(param.pageAttrs)) {
            return;
        }
        if (param.displayMode == DisplayMode.CONTINUES_PAGE) {
            calculateContinuousLayout(param);
        }
        if (param.displayMode == DisplayMode.SINGLE_PAGE) {
            calculateSinglePageLayout(param);
        }
    }

    // 连续页面，按所有页面中的最大宽高计算缩放比例。
    private static void calculateContinuousLayout(CalcParam param) {
        // The widest page and the tallest page may be different pages; only their width and height
        // are kept.
        param.pageAttrs.stream().max(Comparator.comparing(PageAttr::getWidth)).ifPresent(attr -> setMaxAttrWidth(param, attr));
        param.pageAttrs.stream().max(Comparator.comparing(PageAttr::getHeight)).ifPresent(attr -> setMaxAttrHeight(param, attr));
        // Example: a 1000x800 container with pages 400x500 and 500x400 gives maxima of 500 by 500,
        // so fitScale = min(2.0, 1.6) = 1.6. With pageScale 1 the pages become 640x800 and
        // 800x640. Every page shares this scale, so their relative sizes are kept.
        param.fitScale = Math.min((float) param.containerWidth / param.maxAttrWidth, (float) param.containerHeight / param.maxAttrHeight);
        // 计算连续页面缩放后的高宽
        param.pageWidth = (int) (param.pageAttr.getWidth() * param.fitScale * param.pageScale);
        param.pageHeight = (int) (param.pageAttr.getHeight() * param.fitScale * param.pageScale);
        param.decorationRect = new Rect();
        param.scaledWidth = param.pageWidth;
        param.scaledHeight = param.pageHeight;

        // 0 表示横向排列
        if (param.layoutOrientation == 0) {
            // Orientation 0 centres each page vertically: in the example, page 1 gets (800 - 640)
            // / 2 = 80 above and below, and a page taller than the container gets negative values.
            param.decorationRect.top = (param.containerHeight - param.scaledHeight) / 2;
            param.decorationRect.bottom = (param.containerHeight - param.scaledHeight) / 2;
            // Spare width is handed out only when all pages fit side by side. It goes to the left
            // of the first page and to the right of the last, so a single page gets both. With
            // pageScale 0.5 the widths sum to 320 + 400 = 720, leaving a gap of 280 and 140 on
            // each end; at pageScale 1 the sum of 1440 exceeds 1000, so no side padding is set.
            int sumTotal = param.pageAttrs.stream().mapToInt(pageAttr -> computeScaledWidth(param, pageAttr)).sum();
            if (sumTotal <= param.containerWidth) {
                int gap = param.containerWidth - sumTotal;
                if (param.pageIndex == 0) {
                    param.decorationRect.left = gap / 2;
                }
                if (param.pageIndex == param.pageCount - 1) {
                    param.decorationRect.right = gap / 2;
                }
            }
        } else {
            // Any other orientation stacks pages vertically: each is centred horizontally, and
            // spare height goes above the first page and below the last.
            param.decorationRect.left = (param.containerWidth - param.scaledWidth) / 2;
            param.decorationRect.right = (param.containerWidth - param.scaledWidth) / 2;
            int sumTotal = param.pageAttrs.stream().mapToInt(pageAttr -> computeScaledHeight(param, pageAttr)).sum();
            if (sumTotal <= param.containerHeight) {
                int gap = param.containerHeight - sumTotal;
                if (param.pageIndex == 0) {
                    param.decorationRect.top = gap / 2;
                }
                if (param.pageIndex == param.pageCount - 1) {
                    param.decorationRect.bottom = gap / 2;
                }
            }
        }
    }

    /**
     * Example: a 1000x800 container with a 500x400 page at pageScale 0.5 gives fitScale 2 and a
     * 500x400 page, so orientation 0 sets 200 above and below and 250 left and right.
     */
    private static void calculateSinglePageLayout(CalcParam param) {
        // 单页面按照自己的比例进行缩放。
        param.fitScale = Math.min((float) param.containerWidth / param.pageAttr.getWidth(),
                (float) param.containerHeight / param.pageAttr.getHeight());
        param.pageWidth = (int) (param.pageAttr.getWidth() * param.fitScale * param.pageScale);
        param.pageHeight = (int) (param.pageAttr.getHeight() * param.fitScale * param.pageScale);
        param.decorationRect = new Rect();
        param.scaledWidth = param.pageWidth;
        param.scaledHeight = param.pageHeight;
        if (param.layoutOrientation == 0) {
            param.decorationRect.top = (param.containerHeight - param.scaledHeight) / 2;
            param.decorationRect.bottom = (param.containerHeight - param.scaledHeight) / 2;
            int gap = param.containerWidth - param.scaledWidth;
            // Along the layout axis the padding is clamped at 0 when the page is wider than the
            // container; the cross-axis value is not clamped.
            param.decorationRect.left = (Math.max(gap, 0)) / 2;
            param.decorationRect.right = (Math.max(gap, 0)) / 2;
        } else {
            param.decorationRect.left = (param.containerWidth - param.scaledWidth) / 2;
            param.decorationRect.right = (param.containerWidth - param.scaledWidth) / 2;
            int gap = param.containerHeight - param.scaledHeight;
            param.decorationRect.top = (Math.max(gap, 0)) / 2;
            param.decorationRect.bottom = (Math.max(gap, 0)) / 2;
        }
    }

    /**
     * Example: 300x300 content and a 600x400 page give min(0.5, 0.75) = 0.5, so 300x200. A null
     * page returns 1x1.
     */
    public static Size computeFitSize(int contentWidth, int contentHeight, PageAttr pageAttr) {
        if (pageAttr == null) {
            return new Size(1, 1);
        }
        float fitScale = Math.min((float) contentWidth / pageAttr.getWidth(),
                (float) contentHeight / pageAttr.getHeight());
        int pageWidth = (int) (pageAttr.getWidth() * fitScale);
        int pageHeight = (int) (pageAttr.getHeight() * fitScale);
        return new Size(pageWidth, pageHeight);
    }

    private static void setMaxAttrWidth(CalcParam param, PageAttr pageAttr) {
        param.maxAttrWidth = pageAttr.getWidth();
    }

    private static void setMaxAttrHeight(CalcParam param, PageAttr pageAttr) {
        param.maxAttrHeight = pageAttr.getHeight();
    }

    private static int computeScaledWidth(CalcParam param, PageAttr pageAttr) {
        // Same formula and truncation as pageWidth, so the summed widths match the per-page sizes.
        float v = pageAttr.getWidth() * param.fitScale * param.pageScale;
        return (int) v;
    }

    private static int computeScaledHeight(CalcParam param, PageAttr pageAttr) {
        return (int) (pageAttr.getHeight() * param.fitScale * param.pageScale);
    }
}
