/*
 * Draws a dimmed overlay with a rounded window that marks the area to magnify. The user can drag
 * that area, resize it from its bottom-right corner, or move it by direction key codes. Each touch
 * event first passes through getTouchStatus, which tracks the pointer count, and is then routed by
 * action to onMoveDownEvent, to the move path that ends in handleClickEdge, or to the release
 * handling. Every change runs applyRectChange, which normalizes cropRect, fits it to the width
 * limits and aspect ratio, keeps it inside the view, copies it to drawRect for onDraw and reports
 * it to the listener. setAspectRatio and setWidthLimit must supply positive values before
 * keepAspectRatio resizes anything.
 */
package com.huawei.hinote.edit.view.amplifier;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.huawei.hinote.R;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.edit.constants.IDirectionConstants;

import java.math.BigDecimal;

/**
 * 描述：放大器矩形区域
 */
public class AmplifierMask extends View implements IDirectionConstants {
    private static final String TAG = "AmplifierMask";

    // 缩放时图片最小宽度
    private static final int MIN_CROP_WIDTH_PX = 120;

    // 缩放时图片最小高度
    private static final int MIN_CROP_HEIGHT_PX = 80;

    // 矩形四角箭头显示大小
    private static final int ARROW_SIZE = 12;

    // 边缘阴影和矩形边框之间的距离
    private static final int EDGE_PADDING = 4;

    /**
     * Corner radius in dp of the window cut out of the mask; init converts it to pixels and stores
     * the result in cornerRadius.
     */
    private static final int DEFAULT_RADIUS = 5;

    // 剪切框矩形
    private final RectF cropRect = new RectF();

    // 剪切框显示矩形
    private final RectF drawRect = new RectF();

    // 路径裁剪
    private final Path clipPath = new Path();

    // drawable绘制范围
    private final RectF arrowRect = new RectF();

    /**
     * Integer rect reused to round float rects before setBounds; both updateArrowBounds and onDraw
     * write into it.
     */
    private final Rect arrowBounds = new Rect();

    /**
     * Chooses the dark background color in drawMaskBackground.
     */
    private boolean darkTheme;

    /**
     * Set by getTouchPosition; an EDGE_MOVE_IN move drags the rect only while this is true. It
     * starts as true.
     */
    private boolean touchInside = true;

    /**
     * Base point for the next move delta; it is updated on down, on each processed move, and when
     * multi-touch drops back to one finger.
     */
    private float touchDownX = 0;

    private float touchDownY = 0;

    /**
     * Set on ACTION_DOWN by getTouchPosition and reset to EDGE_NONE on release; it decides what
     * handleClickEdge does with a move.
     */
    @NonNull
    private TouchPosition touchPosition = TouchPosition.EDGE_NONE;

    /**
     * Advanced by getTouchStatus from the pointer count of each event.
     */
    @NonNull
    private TouchStatus touchStatus = TouchStatus.STATUS_SINGLE;

    // 长宽比
    private float aspectRatio;

    // 最小宽度
    private int minWidth;

    // 最大宽度
    private int maxWidth;

    /**
     * Pixel radius of the window corners, derived from DEFAULT_RADIUS.
     */
    private int cornerRadius;

    /**
     * Border drawable; its bounds, grown from the window rect, also serve as the hit area for
     * dragging and for the corner handle.
     */
    private FloatDrawable floatDrawable;

    // 可移动到的范围的回调监听
    private OnAmplifierAreaChangeListener areaChangeListener;

    /**
     * Value sent with the resize report on release; setAmplifierZoomScale changes it, and it
     * defaults to 4.
     */
    private float zoomScale = 4;

    /**
     * Set by each corner resize and cleared after the report on ACTION_UP, so one gesture yields
     * at most one report.
     */
    private boolean scaleReportPending;

    /**
     * 边缘位置枚举
     */
    public enum TouchPosition {
        /**
         * getTouchPosition returns only EDGE_RB, EDGE_MOVE_IN or EDGE_MOVE_OUT; EDGE_NONE marks no
         * active gesture, and handleClickEdge acts only on EDGE_RB and EDGE_MOVE_IN.
         */
        EDGE_LT,
        EDGE_RT,
        EDGE_LB,
        EDGE_RB,
        EDGE_LC,
        EDGE_TC,
        EDGE_RC,
        EDGE_BC,
        EDGE_MOVE_IN,
        EDGE_MOVE_OUT,
        EDGE_NONE,
    }

    /**
     * STATUS_SINGLE moves to STATUS_MULTI_START on the first event with two or more pointers and
     * to STATUS_MULTI_TOUCHING on the next one; any one-pointer event returns it to STATUS_SINGLE.
     */
    public enum TouchStatus {
        STATUS_SINGLE,
        STATUS_MULTI_START,
        STATUS_MULTI_TOUCHING
    }

    /**
     * 描述：constructor
     *
     * @param context context
     */
    public AmplifierMask(Context context) {
        super(context);
        // Each constructor ends in init, which creates the border drawable that drawing and hit
        // tests rely on.
        init(context);
    }

    /**
     * 描述：constructor
     *
     * @param context context
     * @param attrs   attrs
     */
    public AmplifierMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 描述：constructor
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle style
     */
    public AmplifierMask(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 描述：保证高度不超出限制
     */
    private void assureHeightInLimit() {
        // Runs only once the view is laid out and shorter than the rect. The rect then takes the
        // view height, and its width becomes height times aspectRatio, so the ratio holds; e.g. a
        // view height of 150 with ratio 2 gives a 300 by 150 rect.
        int viewHeight = getHeight();
        if (viewHeight > 0 && viewHeight < cropRect.height()) {
            // 此处使用高度计算
            cropRect.set(cropRect.left, cropRect.top, cropRect.left + getHeight() * aspectRatio, cropRect.top + getHeight());
            Logger.logDebugFormatted(TAG, "assureHeightInLimit changed to {0}", cropRect);
        }
    }

    /**
     * 描述： 边框拖动事件——右下
     *
     * @param dx dx
     * @param dy dy
     */
    private void resizeFromRightBottom(float dx, float dy) {
        // Marks that a resize happened so ACTION_UP sends the scale report.
        scaleReportPending = true;

        // 相比图片的最小限制，强制向上扩
        float offsetX = dx;
        // The top-left corner stays fixed, and each delta is cut so the size never drops below the
        // pixel minimum; e.g. width 130 with dx -30 gives offsetX -10 and a width of 120.
        if ((cropRect.right - cropRect.left) + dx < MIN_CROP_WIDTH_PX) {
            offsetX = MIN_CROP_WIDTH_PX - (cropRect.right - cropRect.left);
        }

        // 相比图片的最小限制，强制向上扩
        float offsetY = dy;
        if ((cropRect.bottom - cropRect.top) + dy < MIN_CROP_HEIGHT_PX) {
            offsetY = MIN_CROP_HEIGHT_PX - (cropRect.bottom - cropRect.top);
        }
        Logger.logDebugFormatted(TAG, "clickEdgeRb::mDrawableFloat1:{0}", cropRect);
        Logger.logDebugFormatted(TAG, "clickEdgeRb::dx:{0},dy:{1},offsetX:{2},offsetY:{3}", dx, dy, offsetX, offsetY);
        cropRect.set(cropRect.left, cropRect.top, cropRect.right + offsetX, cropRect.bottom + offsetY);
        Logger.logDebugFormatted(TAG, "clickEdgeRb::mDrawableFloat2:{0}", cropRect);
    }

    /**
     * 描述： 画放大矩形框的背景
     *
     * @param canvas 画布
     * @param rectF  放大矩形框的坐标
     */
    private void drawMaskBackground(Canvas canvas, RectF rectF) {
        // DIFFERENCE clips out the rounded window, so the color fills only the area around it;
        // restore drops the clip before the border is drawn on top.
        canvas.save();
        clipPath.reset();
        clipPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        int backgroundColorId = darkTheme ? R.color.amplifier_mask_background_dark_paper : R.color.amplifier_mask_background;
        canvas.drawColor(this.getContext().getColor(backgroundColorId));
        canvas.restore();
        floatDrawable.draw(canvas);
    }

    /**
     * Moves {@code rectF} inside the view. A rect wider than the view is cut to the view's width.
     */
    private void clampRectToView(RectF rectF) {
        // Horizontally, a rect wider than the view is cut to 0..width; any other rect is only
        // shifted, never resized. Example: in a 400 px view, left -30 and right 170 become 0..200.
        if (rectF.width() > getWidth()) {
            rectF.left = 0;
            rectF.right = getWidth();
        } else {
            if (rectF.left < 0) {
                rectF.offset(-rectF.left, 0);
            }
            if (rectF.right > getWidth()) {
                rectF.offset(getWidth() - rectF.right, 0);
            }
        }

        // Vertically the rect is only shifted, top first and then bottom, so if both sides stick
        // out the bottom ends up on the view's bottom edge.
        if (rectF.top < 0) {
            rectF.offset(0, -rectF.top);
        }
        if (rectF.bottom > getHeight()) {
            rectF.offset(0, getHeight() - rectF.bottom);
        }
    }

    /**
     * 描述：按触摸位置缩放或移动矩形框
     *
     * @param dx 屏幕上移动的x移动向量点
     * @param dy 屏幕上移动的y移动向量点
     */
    private void handleClickEdge(float dx, float dy) {
        Logger.logDebugFormatted(TAG, "handleClickEdge::{0}", touchPosition);
        // EDGE_RB resizes from the corner, and EDGE_MOVE_IN drags by the delta when the down
        // landed inside the bounds. Other positions, including EDGE_NONE after a release, change
        // nothing.
        switch (touchPosition) {
            case EDGE_RB:
                resizeFromRightBottom(dx, dy);
                break;
            case EDGE_MOVE_IN:
                if (touchInside) {
                    cropRect.offset(dx, dy);
                }
                break;
            case EDGE_MOVE_OUT:
                // click outside, do not anything.
                break;
            default:
                Logger.logInfoFormatted(TAG, "default touchPosition");
                break;
        }
    }

    /**
     * 描述：更新drawable和箭头的绘制范围
     *
     * @param rect 矩形框区域
     */
    private void updateArrowBounds(RectF rect) {
        // 更新边界位置，计算坐标用
        rect.round(arrowBounds);
        // FloatDrawable.setBounds grows this rect by half of its 30dp size on each side, so the
        // hit areas reach past the window.
        floatDrawable.setBounds(arrowBounds);
        // The corner handle is an ARROW_SIZE dp square at the bottom-right corner, moved up and
        // left by EDGE_PADDING dp; at density 2 with the corner at (300,200), it spans x 268..292
        // and y 168..192.
        arrowRect.set(rect.right - DimenUtils.dipToPx(getContext(), ARROW_SIZE),
                rect.bottom - DimenUtils.dipToPx(getContext(), ARROW_SIZE),
                rect.right, rect.bottom);
        int edgePadding = DimenUtils.dipToPx(getContext(), EDGE_PADDING);
        arrowRect.offset(-edgePadding, -edgePadding);
    }

    private void getTouchStatus(MotionEvent event) {
        // The status advances one step per event with two or more pointers, so a multi-finger
        // gesture first passes MULTI_START, where moves are ignored.
        if (event.getPointerCount() > 1) {
            switch (touchStatus) {
                case STATUS_SINGLE:
                    touchStatus = TouchStatus.STATUS_MULTI_START;
                    break;
                case STATUS_MULTI_START:
                    touchStatus = TouchStatus.STATUS_MULTI_TOUCHING;
                    break;
                default:
                    break;
            }
        } else {
            switch (touchStatus) {
                case STATUS_MULTI_START:
                case STATUS_MULTI_TOUCHING:
                    // When the fingers drop back to one, the move base is reset to the current
                    // point so the next delta does not jump from a stale position.
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                default:
                    break;
            }
            touchStatus = TouchStatus.STATUS_SINGLE;
        }
    }

    private boolean isTouchOnArrow(float x, float y) {
        // The hit square is the last getWidthPx by getHeightPx pixels of the drawable bounds, with
        // the far edges excluded. Because the bounds extend 15dp past the window, the square
        // straddles the window's bottom-right corner.
        boolean xBound1 = floatDrawable.getBounds().right - floatDrawable.getWidthPx() <= x;
        boolean xBound2 = floatDrawable.getBounds().right > x;
        boolean yBound1 = floatDrawable.getBounds().bottom - floatDrawable.getHeightPx() <= y;
        boolean yBound2 = floatDrawable.getBounds().bottom > y;
        return xBound1 && xBound2 && yBound1 && yBound2;
    }

    private void init(Context context) {
        floatDrawable = new FloatDrawable(context);
        cornerRadius = DimenUtils.dipToPx(context, DEFAULT_RADIUS);
    }

    private void notifyAreaChanged(boolean updateContent) {
        // top is raised to 0 before reporting. The listener receives cropRect itself, so this also
        // changes the stored rect, and any change the listener makes to it stays.
        if (areaChangeListener != null) {
            if (cropRect.top < 0) {
                cropRect.top = 0;
            }
            areaChangeListener.onAreaChanged(cropRect, updateContent);
        }
    }

    /**
     * 描述 保持原有比例
     */
    private void keepAspectRatio() {
        // Nothing is resized until setAspectRatio and setWidthLimit have given positive values.
        if (aspectRatio <= BigDecimal.ZERO.floatValue()) {
            Logger.logWarnWithTag(TAG, "keepAspectRatio::mAspectRatio invalid.");
            return;
        }

        if (minWidth <= 0) {
            Logger.logWarnWithTag(TAG, "updateByLimitParams::mMinWidth invalid.");
            return;
        }
        // 底图的宽度范围即跟随外框的宽度范围
        int width = (int) cropRect.width();
        if (width < minWidth) {
            cropRect.right = cropRect.left + minWidth;
        }
        // Once the view is laid out, the maximum is also capped by the view width; e.g. limits
        // 100..600 in a 400 px view make a 500 px rect 400 px wide.
        int maxWidth = this.maxWidth;
        if (getWidth() != 0) {
            maxWidth = Math.min(this.maxWidth, getWidth());
        }
        if (width > maxWidth) {
            cropRect.right = cropRect.left + maxWidth;
        }

        // 更新高度
        Logger.logDebugFormatted(TAG, "keepAspectRatio::{0}->{1}", (int) cropRect.height(), cropRect.width() / aspectRatio);
        // Height follows width; e.g. aspectRatio 2 with width 400 gives height 200.
        cropRect.bottom = cropRect.top + cropRect.width() / aspectRatio;

        // 考虑保证高度足够
        assureHeightInLimit();
    }

    private void applyRectChange(boolean updateContent) {
        // sort keeps left ≤ right and top ≤ bottom before sizing. The ratio is fitted before
        // clamping because it changes the size, and drawRect is copied only after the clamp.
        cropRect.sort();
        keepAspectRatio();
        clampRectToView(cropRect);
        syncClipRect();
        invalidate();
        notifyAreaChanged(updateContent);
    }

    private void syncClipRect() {
        // drawRect is what onDraw uses and is refreshed only here, so changes to cropRect show
        // once applyRectChange runs.
        drawRect.set(cropRect);
        clampRectToView(drawRect);
    }

    private void onMoveDownEvent(MotionEvent event) {
        touchDownX = event.getX();
        touchDownY = event.getY();
        if (floatDrawable != null) {
            // Raises elevation while the view is touched; ACTION_UP sets it back to 0.
            setElevation(50);
            invalidate();// 重新绘图
            // If floatDrawable is null, touchPosition keeps its previous value.
            touchPosition = getTouchPosition(touchDownX, touchDownY);
        } else {
            Logger.logError(TAG, "mFloatDrawable is null.");
        }
        // A down outside the window centers the rect on the touch point; e.g. center (200,150)
        // tapped at (300,150) shifts it by 100,0. The position then switches to EDGE_MOVE_IN so
        // the same gesture can drag it.
        if (touchPosition == TouchPosition.EDGE_MOVE_OUT) {
            Logger.logInfoFormatted(TAG, "edge_move_out");
            float deltaX = event.getX() - cropRect.centerX();
            float deltaY = event.getY() - cropRect.centerY();
            cropRect.offset(deltaX, deltaY);
            // Passes false; a content update is requested only on release or on key moves.
            applyRectChange(false);

            touchPosition = TouchPosition.EDGE_MOVE_IN;
            touchInside = true;
        }
    }

    /**
     * 描述：触摸移动 Move事件
     *
     * @param event moveEvent
     */
    private void onTouchActionMove(MotionEvent event) {
        updateCropImageEvent(event);
    }

    /**
     * 描述：更新矩形事件
     *
     * @param event event
     */
    private void touchActionMove(MotionEvent event) {
        // Moves act only in STATUS_SINGLE. MULTI_START falls to default and MULTI_TOUCHING only
        // logs, so multi-finger moves leave the rect alone.
        switch (touchStatus) {
            case STATUS_SINGLE: {
                onTouchActionMove(event);
                break;
            }
            case STATUS_MULTI_TOUCHING: {
                Logger.logWarnWithTag(TAG, "Not support multi touch.");
                break;
            }
            default:
                break;
        }
    }

    private void updateCropImageEvent(MotionEvent event) {
        // 计算移动向量值
        float dx = event.getX() - touchDownX;
        float dy = event.getY() - touchDownY;
        touchDownX = event.getX();
        touchDownY = event.getY();

        // 确认移动区域，并执行相应移动操作
        handleClickEdge(dx, dy);

        applyRectChange(false);
    }

    /**
     * 描述：获取触摸点的相对于Mask的坐标位置
     *
     * @param x 触摸点x
     * @param y 触摸点y
     * @return 触摸点和矩阵框的相对位置
     */
    public TouchPosition getTouchPosition(float x, float y) {
        // Cleared first, so only a hit inside the bounds sets it; a hit on the corner handle
        // leaves it false.
        touchInside = false;
        // The handle is checked first because its square overlaps the bounds and must win so that
        // resizing works.
        if (isTouchOnArrow(x, y)) {
            return TouchPosition.EDGE_RB;
        }

        // 检查的是图片覆盖区域(可缩放的区域)
        if (floatDrawable.getBounds().contains((int) x, (int) y)) {
            touchInside = true;
            return TouchPosition.EDGE_MOVE_IN;
        }
        Log.d(TAG, "getTouchPosition ignore");

        // 对于都不是的部分，不做处理
        return TouchPosition.EDGE_MOVE_OUT;
    }

    /**
     * 描述：键盘移动
     *
     * @param direction direction
     * @param distance  distance
     */
    public void moveAmplifierRect(int direction, int distance) {
        // Codes 1, 2, 3 and 4 move the rect left, up, right and down by distance pixels. Any other
        // code leaves it in place but still applies and notifies with updateContent true.
        switch (direction) {
            case 1: // 向左
                cropRect.offset(-distance, 0);
                break;
            case 3: // 向右
                cropRect.offset(distance, 0);
                break;
            case 2: // 向上
                cropRect.offset(0, -distance);
                break;
            case 4: // 向下
                cropRect.offset(0, distance);
                break;
            default:
                Logger.logDebugFormatted(TAG, "moveAmplifierRect other.");
                break;
        }
        applyRectChange(true);
    }

    /**
     * @param minWidth 设置最小裁剪区域
     * @param maxWidth 设置最大裁剪区域
     */
    public void setWidthLimit(int minWidth, int maxWidth) {
        Logger.logInfoFormatted(TAG, "setWidthLimit [{0},{1}]", String.valueOf(minWidth), String.valueOf(maxWidth));
        // The limits take effect at the next keepAspectRatio; a minWidth ≤ 0 makes that method
        // skip resizing.
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
    }

    /**
     * @param canvas View绘制 canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            Logger.logWarnWithTag(TAG, "canvas is null");
            return;
        }

        // Handle and drawable bounds are rebuilt from drawRect on every draw, so hit tests use the
        // last drawn position.
        updateArrowBounds(drawRect);
        drawMaskBackground(canvas, drawRect);
        // The handle drawable is loaded on each draw and drawn only if the resource resolves.
        Drawable seekPoint = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_amplifier_rect_rb_arrow, null);
        if (seekPoint != null) {
            arrowRect.round(arrowBounds);
            seekPoint.setBounds(arrowBounds);
            seekPoint.draw(canvas);
        }
    }

    /**
     * 描述：处理触摸事件
     *
     * @param event 触摸事件
     * @return result 触摸事件消耗状态
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            Logger.logWarnWithTag(TAG, "onTouchEvent --> event is null");
            return false;
        }

        // The pointer status is updated before the switch, so a move sees the current finger
        // count.
        getTouchStatus(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Release ends the gesture: it applies the final rect with updateContent true,
                // restores elevation, and sends the scale report at most once per resize.
                touchPosition = TouchPosition.EDGE_NONE;
                applyRectChange(true);
                if (floatDrawable != null) {
                    setElevation(0);
                    invalidate();// 重新绘图
                } else {
                    Logger.logError(TAG, "mFloatDrawable is null.");
                }

                // report
                if (scaleReportPending) {
                    HiNoteReportManager.getInstance().report(245, "{\"scale\":%f}", zoomScale);
                    scaleReportPending = false;
                }
                break;

            // 新的触摸动作
            case MotionEvent.ACTION_DOWN:
                onMoveDownEvent(event);
                break;

            // 触摸移动
            case MotionEvent.ACTION_MOVE:
                touchActionMove(event);
                break;

            // 其他手指抬起，复位触摸位置
            case MotionEvent.ACTION_POINTER_UP:
                // Another finger lifting ends the drag; further moves reach the default branch of
                // handleClickEdge until the next down.
                touchPosition = TouchPosition.EDGE_NONE;
                touchInside = false;
                break;
            default:
                break;
        }
        // Always returns true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 描述 设置放大区域
     *
     * @param rectF 放大框区域
     */
    public void setAmplifierRegion(RectF rectF) {
        if (rectF == null) {
            Logger.logWarnWithTag(TAG, "rectF is null");
            return;
        }
        // Fits the rect to the limits and ratio, but does not clamp it, refresh drawRect or notify
        // the listener.
        cropRect.set(rectF);
        keepAspectRatio();
        invalidate();
    }

    public void setAmplifierZoomScale(float scale) {
        zoomScale = scale;
    }

    /**
     * 描述 设置放大器矩形区域的长宽比
     *
     * @param aspectRatio 长宽比
     */
    public void setAspectRatio(float aspectRatio) {
        // Width divided by height; a value ≤ 0 makes keepAspectRatio skip resizing.
        this.aspectRatio = aspectRatio;
    }

    /**
     * 描述 设置范围区域回调监听
     *
     * @param callBack 回调接口
     */
    public void setCropViewMoveListener(@NonNull OnAmplifierAreaChangeListener callBack) {
        // Only one listener is kept; a later call replaces it.
        areaChangeListener = callBack;
    }

    public void setDarkTheme(boolean darkTheme) {
        // Takes effect on the next draw; this method does not invalidate.
        this.darkTheme = darkTheme;
    }
}
