/*
 * Works out which part of the current note page is visible on screen, measured in page units.
 * refreshCurrentPageRealSizeRectF does the work while needRefresh is set. fetchContentRect records
 * the content layout's screen rectangle, with different containers looked up in e-ink mode.
 * calculateVisibleRect then intersects the page container's scaled screen rectangle with it,
 * clamps it through adjustRectToContent, converts it to page units, insets it and stores it in
 * visiblePageRect. getCurrentVisiblePageRectF and getContentRawRect hand out copies of the stored
 * rectangles.
 */
package com.huawei.hinote.edit.view.imageview.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.editor.pad.PadContentLayout;
import com.huawei.hinote.edit.editor.pad.recycler.EditorRecyclerView;
import com.huawei.hinote.edit.ui.NotePageFitWindowLayout;

import java.util.Optional;

/**
 * 内容视图页面边界计算
 */
public class ContentViewPageRectCalculator {
    private final Context context;

    private final View view;

    /**
     * Reused by adjustRectToContent and reset on every call.
     */
    private final Matrix mapMatrix = new Matrix();

    /**
     * Last computed visible area in page units. It stays empty until the first refresh or the
     * full-page fallback.
     */
    private RectF visiblePageRect = new RectF();

    /**
     * Screen rectangle of the content layout from the latest fetchContentRect, in pixels.
     */
    private RectF contentRawRect = new RectF();

    /**
     * Starts true and changes only through setNeedRefresh; refreshes are skipped while it is
     * false.
     */
    private boolean needRefresh = true;

    public ContentViewPageRectCalculator(@NonNull Context viewContext, @NonNull View view) {
        this.view = view;
        this.context = viewContext;
    }


    private Optional<RectF> fetchContentRect() {
        View contentLayout;
        if (ScreenUtils.isEInkMode()) {
            contentLayout = view.getRootView().findViewById(R.id.note_page_fit_window_layout);
            if (!(contentLayout instanceof NotePageFitWindowLayout)) {
                Logger.logWarnWithTag("PageSizeCalculator",
                    "ink contentLayout is not instanceof NotePageFitWindowLayout");
                return Optional.empty();
            }
        } else {
            contentLayout = view.getRootView().findViewById(R.id.hinote_content);
            if (!(contentLayout instanceof PadContentLayout)) {
                Logger.logWarnWithTag("PageSizeCalculator",
                    "contentLayout is not instanceof HiNoteContentLayout");
                return Optional.empty();
            }
        }
        // Combines the layout's screen position with the size of its locally visible part, so a
        // partly clipped layout yields only its visible extent.
        Rect localVisibleRect = new Rect();
        int[] location = new int[2];
        contentLayout.getLocalVisibleRect(localVisibleRect);
        contentLayout.getLocationOnScreen(location);
        contentRawRect =
            new RectF(location[0], location[1], location[0] + localVisibleRect.width(),
                location[1] + localVisibleRect.height());
        Logger.logInfoFormatted("PageSizeCalculator", "mContentRawRectF:{0}", contentRawRect);
        return Optional.of(contentRawRect);
    }

    @NonNull
    private RectF adjustRectToContent(View parentView, RectF originalRect) {
        RectF processedRect = new RectF(originalRect);
        EditContext contentViewAdapter = EditContext.fromView(parentView);
        Matrix inverseMatrix = new Matrix();
        // Resetting mapMatrix and then setting it to the inverse of a fresh identity matrix leaves
        // it as identity. The mapped rectangle therefore keeps the input's coordinates, and the
        // clamp below decides the result.
        mapMatrix.reset();
        inverseMatrix.invert(mapMatrix);
        mapMatrix.mapRect(processedRect, originalRect);
        // The rectangle is moved, not shrunk, so that its top-left corner is at least the edit
        // context's offset plus the parent's left and top.
        int minLeft = contentViewAdapter.getOffset()[0] + parentView.getLeft();
        int minTop = contentViewAdapter.getOffset()[1] + parentView.getTop();
        if (processedRect.top < minTop) {
            processedRect.offsetTo(processedRect.left, minTop);
        }
        if (processedRect.left < minLeft) {
            processedRect.offsetTo(minLeft, processedRect.top);
        }
        return processedRect;
    }

    private void calculateVisibleRect(RectF targetRect, View mapedView, View parentView,
        PageContext pageContext) {
        int[] parentLocation = new int[2];
        parentView.getLocationOnScreen(parentLocation);
        // The parent's size is scaled by the mapped view's scale, so zooming changes the screen
        // area it covers.
        RectF parentRect = new RectF(parentLocation[0], parentLocation[1],
            parentView.getWidth() * mapedView.getScaleX() + parentLocation[0],
            parentView.getHeight() * mapedView.getScaleY() + parentLocation[1]);

        // Page units per parent pixel. Example: a parent 1000 px wide and a getPageCount() of 2000
        // give widthRatio 2.
        float heightRatio = pageContext.getPageType() / (float) parentView.getHeight();
        float widthRatio = pageContext.getPageCount() / (float) parentView.getWidth();

        RectF finalRect = parentRect;
        RectF screenRect = targetRect;
        // finalRect is the same object as parentRect, so intersect changes parentRect in place.
        // When the two do not overlap, intersect returns false and leaves the parent's rectangle
        // unchanged.
        finalRect.intersect(screenRect);

        RectF displayRect = adjustRectToContent(parentView, finalRect);

        // Screen offsets become page units by removing the parent's origin, applying the ratio and
        // undoing the view scale. Example: parent at x 100, content left at 300, ratio 2 and scale
        // 1 give pageX 400. The far edges come from adding the clamped rectangle's size to these
        // starting points.
        float pageX = ((finalRect.left - parentLocation[0]) * widthRatio) / mapedView.getScaleX();
        float pageY = ((finalRect.top - parentLocation[1]) * heightRatio) / mapedView.getScaleY();
        float pageRight = displayRect.width() * widthRatio / mapedView.getScaleX() + pageX;
        float pageBottom = displayRect.height() * heightRatio / mapedView.getScaleY() + pageY;

        // Each side is shrunk by the control-point padding divided by the page scale, and the
        // result is then clipped to the page's own bounds.
        float pageRect = context.getResources().getDimensionPixelOffset(
            R.dimen.image_control_point_padding) / pageContext.getPageScale();
        visiblePageRect.set(pageX + pageRect, pageY + pageRect,
            pageRight - pageRect, pageBottom - pageRect);
        visiblePageRect.intersect(new RectF(0, 0, pageContext.getPageCount(),
            pageContext.getPageType()));
    }

    /**
     * 获取contentLayout在屏幕上的位置大小
     *
     * @return contentLayout引起的偏移,单位:像素
     */
    public RectF getContentRawRect() {
        return new RectF(contentRawRect);
    }

    /**
     * 获取当前可见页面区域矩形(考虑滑动或缩放后的页面偏移)
     *
     * @param pageContext 页面上下文
     * @return 当前页面在屏幕上的真实区域矩形
     */
    @NonNull
    public RectF getCurrentVisiblePageRectF(PageContext pageContext) {
        // Without a page context, the last stored rectangle is returned as it is, even if it is
        // empty.
        if (pageContext == null) {
            Logger.logWarnWithTag("PageSizeCalculator",
                "getCurrentVisiblePageRectF->pageContext is null");
            return new RectF(visiblePageRect);
        }
        // An empty stored rectangle is replaced by the whole page and kept, so later calls get the
        // full page until a refresh succeeds.
        if (visiblePageRect.width() == 0 || visiblePageRect.height() == 0) {
            visiblePageRect =
                new RectF(0, 0, pageContext.getPageCount(), pageContext.getPageType());
        }
        return new RectF(visiblePageRect);
    }

    /**
     * 设置需要刷新矩形大小的标识位
     *
     * @param needRefresh 是否需要刷新
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * 刷新当前可见区域页面矩形
     *
     * @param pageContext 页面上下文
     */
    public void refreshCurrentPageRealSizeRectF(PageContext pageContext) {
        if (pageContext == null) {
            Logger.logWarnWithTag("PageSizeCalculator", "refreshCurrentPageRealSizeRectF pageContext null");
            return;
        }
        Logger.logDebugFormatted("PageSizeCalculator", "refreshCurrentPageRealSizeRectF");
        if (!needRefresh) {
            Logger.logDebugFormatted("PageSizeCalculator",
                "refreshCurrentPageRealSizeRectF exited for not changed");
            return;
        }
        // If the content layout or either container is missing, visiblePageRect keeps its previous
        // value.
        Optional<RectF> contentRawRectFOptional = fetchContentRect();
        if (!contentRawRectFOptional.isPresent()) {
            return;
        }
        View mapedView;
        View parnetView;
        if (ScreenUtils.isEInkMode()) {
            mapedView = view.getRootView().findViewById(R.id.edit_page_container);
            parnetView = view.getRootView().findViewById(R.id.note_content);
        } else {
            EditorRecyclerView editorRecyclerView =
                (EditorRecyclerView) view.getRootView().findViewById(R.id.note_content_list);
            mapedView = editorRecyclerView;
            if (mapedView == null) {
                Logger.logWarnWithTag("PageSizeCalculator",
                    "refreshCurrentPageRealSizeRectF editorRecyclerView is null");
                return;
            }
            parnetView = editorRecyclerView.getCurrentPageFitWindowLayout();
        }
        if (parnetView == null || mapedView == null) {
            Logger.logWarnWithTag("PageSizeCalculator",
                    "refreshCurrentPageRealSizeRectF the container is null");
            return;
        }
        RectF screenRect = contentRawRectFOptional.get();
        calculateVisibleRect(screenRect, mapedView, parnetView, pageContext);
        Logger.logDebugFormatted("PageSizeCalculator", "refreshCurrentPageRealSizeRectF end");
    }
}
