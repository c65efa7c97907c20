/*
 * Positions image-related popup windows on screen relative to an effect image view.
 * showImageActionPopWindow tries, in order, above the visible image bounds, below them via
 * tryShowAtBottom, and finally centred on the image after avoidControlPointArea shifts the point.
 * Each accepted point is in screen coordinates, and showPopupAt converts it to root-view
 * coordinates. showCropPopupWindow places a popup above a crop rectangle and moves it with update.
 * Callers set the scale factors and the fallback anchor beforehand through the setters;
 * calculateRawXy multiplies view-local points by scaleX and scaleY.
 */
package com.huawei.hinote.edit.view.imageview.helper;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.view.imageview.CommonEffectImageView;
import com.huawei.hinote.edit.view.imageview.utils.GraphicCalculateUtils;

/**
 * 实现控制效果图片、效果图片外接矩形、手写画笔、手写橡皮时弹出pop的展示
 */
public class ImagePopupWindowShowHelper {
    private final int popWindowMargin = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_32dp);
    /**
     * -1 means unset: showCropPopupWindow then uses the rectangle's own coordinates, while
     * showImageActionPopWindow passes the values to calculateRawXy as they are.
     */
    private float scaleX = -1.0f;
    private float scaleY = -1.0f;
    /**
     * Fallback anchor that showPopupAt uses when the passed anchor is detached from its window but
     * this one is attached.
     */
    private View anchorView;

    /**
     * Mutates testPointF in place. The image view reports how far a popup rectangle placed at that
     * point must move vertically, and the point moves by that amount; a result of exactly 0 leaves
     * it unchanged.
     */
    private void avoidControlPointArea(@NonNull CommonEffectImageView effectImageView, float popupWindowHeight,
                                        int popupWindowWidth, PointF testPointF) {
        // view的显示区域与显示边界可能不一致，向上或向下调整防遮挡
        float coveredControlPointResult = effectImageView.getBoundsCenterDegree(
            new RectF(testPointF.x, testPointF.y, popupWindowWidth + testPointF.x, testPointF.y + popupWindowHeight),
                effectImageView, scaleX, scaleY);
        Logger.logDebugFormatted("PopupWindowHelper", "avoidControlPointArea->coveredControlPointResult:{0}",
                coveredControlPointResult);
        if (Float.compare(coveredControlPointResult, 0f) == 0) {
            return;
        }
        testPointF.set(testPointF.x, testPointF.y + coveredControlPointResult);
    }

    private boolean isNarrowScreen(View view) {
        // 当前显示宽度不超过屏幕宽度的三分之一时视为窄屏
        int displayHeight = ScreenUtils.getDisplayHeight(view.getContext());
        int displayWidth = ScreenUtils.getEInkAdjustedWidth(view.getContext());
        Size defaultSize = new Size(displayWidth, displayHeight);
        // If the screen size is unavailable, the display size is used, so displayWidth is compared
        // with a third of itself and the result is false unless the width is 0. Example: screen
        // width 2400 and display width 800 give 800 <= 800, so the screen is narrow.
        int screenPartWidth = ScreenUtils.getScreenSize(view.getContext()).orElse(defaultSize).getWidth() / 3;
        return displayWidth <= screenPartWidth;
    }

    private void showPopupAt(PopupWindow popupWindow, View anchorView, PointF location, boolean isNarrowScreen) {
        if (!anchorView.isAttachedToWindow() && this.anchorView != null
                    && this.anchorView.isAttachedToWindow()) {
            anchorView = this.anchorView;
        }
        // location is in screen coordinates; subtracting the root view's screen offset gives the
        // offset from the window origin that showAtLocation expects with START|TOP. Example: point
        // y 900 with the root at screen y 100 gives y 800.
        int[] location2 = new int[2];
        anchorView.getRootView().getLocationOnScreen(location2);
        int y = (int) location.y - location2[1];
        Logger.logDebugFormatted("PopupWindowHelper", "showAtLocation: left is {0}," +
                        "top is {1}, mMarginOfPopWindow is {2}", location.x, location.y, popWindowMargin);
        if (isNarrowScreen) {
            // 窄屏时弹窗顶部不超过显示高度减去176dp
            int maxY = ScreenUtils.getDisplayHeight(anchorView.getContext())
                    - DimenUtils.dipToPx(anchorView.getContext(), 176f);
            if (y >= maxY) {
                y = maxY;
            }
        }
        popupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, (int) location.x - location2[0], y);
    }

    /**
     * Shows the popup below the image only when its lower edge fits inside the current content
     * rectangle, and returns whether it did; false lets the caller fall back to the centred
     * position.
     */
    private boolean tryShowAtBottom(@NonNull PopupWindow window,
                                 @NonNull CommonEffectImageView effectImageView,
                                 float popupWindowHeight,
                                 PointF right, boolean isNarrowScreen) {
        float yCheck = right.y;
        if (isNarrowScreen) {
            // On a narrow screen the check also reserves 176dp below the popup: yCheck becomes
            // right.y plus the popup height plus 176dp.
            yCheck += popupWindowHeight;
            popupWindowHeight = DimenUtils.dipToPx(effectImageView.getContext(), 176f);
        }
        yCheck += popupWindowHeight;
        // In multi-window mode on a non-tablet, the shown point is raised by 75dp; this changes
        // the caller's point but not yCheck, which was computed first.
        if (ScreenUtils.isInMultiWindow() && !Utils.isTablet()) {
            float marginTop = DimenUtils.dipToPx(effectImageView.getContext(), 75f);
            right.y -= marginTop;
        }
        if ((int) yCheck <= effectImageView.getCurrentContentRawRectF().bottom) {
            showPopupAt(window, effectImageView.getRootView(), right, isNarrowScreen);
            return true;
        }
        return false;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * 显示图片操作弹窗，优先显示在图片上方，其次下方，否则显示在图片中部
     *
     * @param imagePopWindow imagePopWindow
     * @param effectImageView effectImageView
     * @param popupWindowHeight popupWindowHeight
     */
    public void showImageActionPopWindow(@NonNull PopupWindow imagePopWindow,
                                               @NonNull CommonEffectImageView effectImageView,
                                               float popupWindowHeight) {
        if (imagePopWindow == null || effectImageView == null) {
            Logger.logWarnWithTag("PopupWindowHelper", "params is invalid");
            return;
        }
        // 计算图片显示边界内的位置
        RectF imageBounds = effectImageView.getPageRealSizeRectF();
        // intersect clips imageBounds to the part of the page inside the destination bounds; if
        // they do not overlap, imageBounds stays unchanged.
        imageBounds.intersect(effectImageView.getDstBoundRect());
        // Before the content view is measured this is 0, and the popup's left edge then sits at
        // the image centre.
        int popupWindowWidth = imagePopWindow.getContentView().getMeasuredWidth();
        boolean isNarrowScreen = isNarrowScreen(effectImageView);
        // First check, in view coordinates, for room above the image. Example: bounds top 300,
        // popup height 150 and margin 80 px give y 70, so the placement above is tried.
        int y = (int) (imageBounds.top - popupWindowHeight - popWindowMargin);
        if (y >= 0) {
            PointF topPoint = new PointF(imageBounds.centerX(), imageBounds.top);
            topPoint = GraphicCalculateUtils.calculateRawXy(effectImageView, scaleX, scaleY, topPoint);
            float left = topPoint.x - popupWindowWidth / 2f;
            float top = topPoint.y - popupWindowHeight - popWindowMargin;
            PointF rawOfTop = new PointF(left, top);

            // Second check, in screen coordinates: the popup's top must not lie above the top of
            // the current content rectangle.
            if ((int) top >= effectImageView.getCurrentContentRawRectF().top) {
                showPopupAt(imagePopWindow, effectImageView.getRootView(), rawOfTop, isNarrowScreen);
                return;
            }
        }
        y = (int) (imageBounds.bottom + popupWindowHeight + popWindowMargin);
        // Below is tried only if the popup plus margin would end above the view's bottom;
        // tryShowAtBottom then checks against the content rectangle.
        if (y < effectImageView.getHeight()) {
            PointF topPoint = new PointF(imageBounds.centerX(), imageBounds.bottom);
            topPoint = GraphicCalculateUtils.calculateRawXy(effectImageView, scaleX, scaleY, topPoint);
            float left = topPoint.x - popupWindowWidth / 2f;
            float top = topPoint.y + popWindowMargin;
            PointF rawOfTop = new PointF(left, top);

            if (tryShowAtBottom(imagePopWindow, effectImageView, popupWindowHeight, rawOfTop, isNarrowScreen)) {
                return;
            }
        }
        // Last resort: the popup is centred on the image centre, then shifted away from the
        // control points.
        PointF topPoint = new PointF(imageBounds.centerX(), imageBounds.centerY());
        topPoint = GraphicCalculateUtils.calculateRawXy(effectImageView, scaleX, scaleY, topPoint);
        float left = topPoint.x - popupWindowWidth / 2f;
        float top = topPoint.y - popupWindowHeight / 2f;
        Logger.logInfoFormatted("PopupWindowHelper", "showImageActionPopWindow->normal top:{0} ", top);
        PointF center = new PointF(left, top);
        avoidControlPointArea(effectImageView, popupWindowHeight, popupWindowWidth, center);
        showPopupAt(imagePopWindow, effectImageView.getRootView(), new PointF(center.x, center.y), isNarrowScreen);
    }

    /**
     * 手写画笔、手写橡皮弹出框
     *
     * @param pencilPopupWindow pencilPopupWindow
     * @param handwriteImageView handwriteImageView
     * @param imageCropDrawableRect imageCropDrawableRect
     * @param popupWindowHeight popupWindowHeight
     */
    public void showCropPopupWindow(@NonNull PopupWindow pencilPopupWindow,
                                          @NonNull CommonEffectImageView handwriteImageView,
                                          @NonNull RectF imageCropDrawableRect,
                                          int popupWindowHeight) {
        if (pencilPopupWindow == null || handwriteImageView == null || imageCropDrawableRect == null) {
            Logger.logWarnWithTag("PopupWindowHelper", "params is invalid");
            return;
        }
        // Clips the caller's rectangle in place to the page bounds; the popup anchors at the
        // centre of its top edge.
        imageCropDrawableRect.intersect(handwriteImageView.getPageRealSizeRectF());
        float x = imageCropDrawableRect.centerX();
        float y = imageCropDrawableRect.top;
        // The point is mapped to screen coordinates only when a scale has been set; while scaleX
        // is still -1 the rectangle's values are used as they are.
        if (Float.compare(this.scaleX, -1.0f) != 0) {
            PointF scaledPoint = new PointF(x, y);
            scaledPoint = GraphicCalculateUtils.calculateRawXy(handwriteImageView, scaleX, scaleY, scaledPoint);
            x = scaledPoint.x;
            y = scaledPoint.y;
        }
        int[] location = new int[2];
        handwriteImageView.getRootView().getLocationOnScreen(location);
        int popupWindowWidth = pencilPopupWindow.getContentView().getMeasuredWidth();
        int left = (int) x - location[0] - popupWindowWidth / 2;
        // The popup is centred horizontally and sits above the anchor point by its height plus
        // margin, both relative to the root view's screen position.
        int top = (int) y - location[1] - popupWindowHeight - popWindowMargin;
        Logger.logDebugFormatted("PopupWindowHelper", "showCropPopupWindow:width is {0}," +
                        "height is {1}, left is {2},top is {3}, mMarginOfPopWindow is {4}", popupWindowWidth,
                popupWindowHeight, x, y, popWindowMargin);
        // showAtLocation runs only while the popup is hidden; update then moves a window that is
        // already showing to the new position, and true forces the update.
        if (!pencilPopupWindow.isShowing()) {
            pencilPopupWindow.showAtLocation(handwriteImageView.getRootView(), Gravity.START | Gravity.TOP,
                    left, top);
        }
        // -1表示保持当前宽高不变
        pencilPopupWindow.update(left, top, -1, -1, true);
    }
}
