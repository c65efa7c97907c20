/*
 * Holds a single process-wide lasso selection in static fields: the selected strokes, the lasso
 * path, the lasso and selection rectangles, the page the strokes belong to, and a list of page
 * elements. Each setter overwrites one field on its own and each getter returns the stored
 * reference, so every caller shares the same selection. Callers must replace or clear each field
 * themselves, because nothing here resets them together.
 */
package com.huawei.hinote.edit.stylus.lasso.cache;

import android.graphics.Path;
import android.graphics.RectF;

import com.huawei.enginenativelib.model.StrokesInfo;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.PageContext;

import java.util.List;

/**
 * 选笔缓存类
 */
public class SelectedStrokesInfoCache {
    private static StrokesInfo strokes; // 选笔选中的笔迹
    private static Path path; // 套索路径
    private static RectF lassoRect; // 套索矩形
    private static RectF selectionRect; // 选中的笔迹组成的矩形
    private static PageContext pageContext; // 选笔时选中的笔迹的实际所在页面
    /**
     * Has no getter in this class; it is read only by hasSelection, as a second source of
     * selection when there are no strokes.
     */
    private static List<PageElementEntity> pageElements;

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private SelectedStrokesInfoCache() {
    }

    /**
     * A selection exists when the stroke info holds at least one stroke or, failing that, the page
     * element list is non-empty. The path and the rectangles are not consulted, so a leftover path
     * or rectangle alone never counts as a selection.
     */
    public static boolean hasSelection() {
        if (strokes != null && !CollectionUtils.isEmpty(strokes.getStrokes())) {
            return true;
        }
        return pageElements != null && !pageElements.isEmpty();
    }

    public static Path getPath() {
        return path;
    }

    public static RectF getLassoRect() {
        return lassoRect;
    }

    public static RectF getSelectionRect() {
        return selectionRect;
    }

    public static PageContext getPageContext() {
        return pageContext;
    }

    public static StrokesInfo getStrokesInfo() {
        return strokes;
    }

    public static void setPageElements(List<PageElementEntity> pageElements) {
        SelectedStrokesInfoCache.pageElements = pageElements;
    }

    public static void setPath(Path path) {
        SelectedStrokesInfoCache.path = path;
    }

    public static void setLassoRect(RectF lassoRect) {
        SelectedStrokesInfoCache.lassoRect = lassoRect;
    }

    public static void setSelectionRect(RectF selectionRect) {
        SelectedStrokesInfoCache.selectionRect = selectionRect;
    }

    public static void setStrokesInfo(StrokesInfo strokes) {
        SelectedStrokesInfoCache.strokes = strokes;
    }

    public static void setPageContext(PageContext pageContext) {
        SelectedStrokesInfoCache.pageContext = pageContext;
    }
}
