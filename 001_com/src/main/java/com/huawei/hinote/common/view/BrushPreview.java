/*
 * Draws a preview of the current pen in one of two forms. In brush mode it is a curved stroke
 * built from ten control points on a 28 by 28 design grid, scaled to the measured size. In marker
 * mode it is a straight horizontal line whose thickness is scaled from the pen width. The width
 * and color setters redraw at once, while the mode setters only store flags that the next onDraw
 * reads. RTL layouts mirror the curve horizontally, and collection display mode adds extra spacing
 * in both drawing paths.
 */
package com.huawei.hinote.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.edit.utils.NoteUtils;

/**
 * 笔迹预览控件：支持不同笔形笔宽预览
 *
 */
public class BrushPreview extends View {

    /** 笔形预览坐标系高度：28 */
    private static final int preHeightDp = 28;

    /** 笔形预览坐标系宽度：28 */
    private static final int preWidthDp = 28;

    /** 笔形预览控制点坐标 */
    private final PointF[] brushPoints = {new PointF(22.6624F, 11.9150F),
            new PointF(17.5195F, 16.6619F), new PointF(14.3800F, 18.7313F),
            new PointF(13.2438F, 18.1232F), new PointF(11.5461F, 16.6764F),
            new PointF(16.2886F, 12.8131F), new PointF(14.6805F, 11.4790F),
            new PointF(12.8008F, 9.9197F), new PointF(7.8837F, 14.1904F),
            new PointF(4.7910F, 15.7322F)};

    /**
     * Single stroke paint shared by both drawing paths; its width and color are set again on every
     * draw.
     */
    private Paint paint;

    /** 笔宽 */
    private int lineWidth = 1;

    /** 笔颜色 */
    private int lineColor = ColorUtils.getThemeColor(getContext(), android.R.attr.colorPrimary);

    // 预览笔迹的path对象
    private final Path path;

    // 最大笔宽
    private int maxLineWidth = 48;

    // 记录当前是否为马克笔模式
    private boolean markerMode = false;

    // 记录是否为采集界面显示模式
    private boolean collectDisplayMode = false;

    // 记录是否为马克笔高亮工具使用
    private boolean isMarkerHighToolMode = false;

    public BrushPreview(Context context) {
        super(context);
        // The path is created before initPaint so both exist before the first draw.
        path = new Path();
        initPaint();
    }

    public BrushPreview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        path = new Path();
        initPaint();
    }

    /**
     * 画马克笔预览的直线
     *
     * @param canvas 画布
     */
    private void drawMarkerStroke(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // This local shadows the field. The ratio of lineWidth to the maximum decides how much of
        // half the smaller edge the line covers.
        int maxLineWidth = getMaxLineWidth();
        // Example: lineWidth 12, maximum 48 and a 100 by 60 view give 12 / 48 * 60 / 2 = 7.5 px; a
        // pen at the maximum width covers half the smaller edge.
        int smallerEdge = Math.min(width, height);

        // 投影大小根据真实的笔宽大小进行确定
        float previewLineWidth = ((float) getLineWidth()) / maxLineWidth * smallerEdge / 2;

        // 由于path对象中存在上一次的路径
        path.reset();

        // 采集界面下两端留出边距
        float scaleWidth = width / (float) preWidthDp;
        float paddingLR = 0;
        if (collectDisplayMode) {
            // Both ends are inset by the last control point's x, scaled to the width; a 56 px wide
            // view has scale 2, which gives about 9.6 px per side.
            int lastLeftAndRightPadding = brushPoints.length - 1;
            paddingLR = brushPoints[lastLeftAndRightPadding].x * scaleWidth;
        }

        // 马克笔预览线的纵坐标
        float top = isMarkerHighToolMode ? height * 0.5F + 10 : height - (0.5F * previewLineWidth);

        // Ends are inset by half the stroke so the round caps stay inside the view. The highlight
        // tool draws 10 px below the vertical center; otherwise the line sits so its lower edge
        // meets the bottom of the view.
        path.moveTo(0.5F * previewLineWidth + paddingLR, top);
        path.lineTo(width - 0.5F * previewLineWidth - paddingLR, top);
        Paint paint = getPaint();
        paint.setStrokeWidth(previewLineWidth);
        paint.setColor(getLineColor());
        // Saving and restoring keeps the upward shift from carrying over to later drawing on the
        // same canvas.
        canvas.save();
        // 向上偏移
        float yPadding = -DimenUtils.dipToPx(getContext(), 4.0F);
        // Outside collection mode the line is lifted by 4 dp; in collection mode it stays where it
        // is.
        canvas.translate(0F, collectDisplayMode ? 0F : 1 * yPadding);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * 画笔形预览曲线
     *
     * @param canvas 画布
     */
    private void drawBrushStroke(@NonNull Canvas canvas) {
        path.reset();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Each design unit maps to width/28 and height/28 pixels, so the curve stretches with the
        // view's aspect ratio.
        float scaleHeight = height / (float) preHeightDp;
        float scaleWidth = width / (float) preWidthDp;

        if (!NoteUtils.isRtlLayout()) {
            path.moveTo(brushPoints[0].x * scaleWidth, brushPoints[0].y * scaleHeight);

            // Point 0 starts the path, and points 1 to 3, 4 to 6 and 7 to 9 form three cubic
            // segments. The index i takes 1, 4 and 7, then stops because 10 < 8 fails.
            for (int i = 1; i < brushPoints.length - 2; i += 3) {
                path.cubicTo(brushPoints[i].x * scaleWidth, brushPoints[i].y * scaleHeight,
                        brushPoints[i + 1].x * scaleWidth, brushPoints[i + 1].y * scaleHeight,
                        brushPoints[i + 2].x * scaleWidth, brushPoints[i + 2].y * scaleHeight);
            }
        } else {
            Logger.logDebugFormatted("BrushPreview", "isLayoutRtl");
            // 28:显示区域大小，水平镜像，贝塞尔曲线纵坐标不变
            path.moveTo((28 - brushPoints[0].x) * scaleWidth, brushPoints[0].y * scaleHeight);
            for (int i = 1; i < brushPoints.length - 2; i += 3) {
                path.cubicTo((28 - brushPoints[i].x) * scaleWidth, brushPoints[i].y * scaleHeight,
                        (28 - brushPoints[i + 1].x) * scaleWidth, brushPoints[i + 1].y * scaleHeight,
                        (28 - brushPoints[i + 2].x) * scaleWidth, brushPoints[i + 2].y * scaleHeight);
            }
        }

        // The brush stroke width is used directly in pixels, unlike the marker line, which is
        // scaled to the view.
        paint.setStrokeWidth(lineWidth);
        paint.setColor(lineColor);
        // 采集界面下向下平移
        float yPadding = DimenUtils.dipToPx(getContext(), 7.0F);
        canvas.translate(0F, collectDisplayMode ? yPadding : 0F);
        canvas.drawPath(path, paint);
    }

    /**
     * 根据模式绘制预览
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // The marker flag alone picks the drawing path; the highlight and collection flags only
        // adjust positions inside it.
        if (markerMode) {
            drawMarkerStroke(canvas);
        } else {
            drawBrushStroke(canvas);
        }
    }

    private Paint initPaint() {
        // Anti-aliased outline stroke; the method returns the same object it stores in paint.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // 圆形笔帽
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public int getMaxLineWidth() {
        return maxLineWidth;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setCollectDisplayMode(boolean collectDisplayMode) {
        // Does not invalidate; the new spacing shows on the next draw, for example after
        // setLineColor or setLineWidth.
        this.collectDisplayMode = collectDisplayMode;
    }

    /**
     * set line color.
     *
     * @param lineColor 颜色
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    /**
     * set line width.
     *
     * @param lineWidth 笔宽
     */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setMarkerHighToolMode(boolean markerHighToolMode) {
        // Does not invalidate; the new line position shows on the next marker-mode draw.
        isMarkerHighToolMode = markerHighToolMode;
    }

    public void setMarkerMode(boolean markerMode) {
        // Does not invalidate; switching between line and curve takes effect on the next draw.
        this.markerMode = markerMode;
    }

    /**
     * set max line width.
     *
     * @param maxLineWidth 最大笔宽
     */
    public void setMaxLineWidth(int maxLineWidth) {
        if (this.maxLineWidth > 0) {
            this.maxLineWidth = maxLineWidth;
        }
    }
}
