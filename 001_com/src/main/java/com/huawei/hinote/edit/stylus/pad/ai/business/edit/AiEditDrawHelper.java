/*
 * Draws the lasso decorations: two drag handles at the ends of the selection and, only when editor
 * debugging is enabled, each selection area plus the selection path. Its own scale, set through
 * setScale, sizes line widths, handle length and radius so they keep a constant on-screen size.
 * The stroke scale passed to drawSelection turns area coordinates into canvas coordinates. Paints
 * are created once by initAiSelectPaint from the constructor; later calls only update their
 * widths.
 */
package com.huawei.hinote.edit.stylus.pad.ai.business.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.DisplayUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.stylus.pad.ai.AiContext;

import java.util.List;

/**
 * 负责套索相关元素绘制
 *
 */
public class AiEditDrawHelper {
    private static final String TAG = "AI_STY_AiEditDrawHelper";

    private Paint selectPaint;
    private Paint handlePaint;
    private Paint handleRingPaint;
    private Paint areaPaint;
    private Paint highlightPaint;

    /**
     * Divisor for on-screen sizes: at 2, lines are 2 wide, the handle line is 30 long and the
     * radius is 8.
     */
    private float scale = 1.0f;

    public AiEditDrawHelper() {
        initAiSelectPaint(AiContext.getApplication());
    }

    /**
     * 绘制选区及手柄
     *
     * @param canvas 画布
     */
    public void drawSelection(Canvas canvas, List<List<Float>> selectedAreas, float scale, Path selectPath) {
        if (canvas == null) {
            return;
        }
        if (selectedAreas == null) {
            return;
        }
        if (CollectionUtils.isEmpty(selectedAreas)) {
            return;
        }

        if (HiNoteUtils.isEditorDebugEnabled()) {
            drawSelectAreas(selectedAreas, scale, canvas, selectPath);
        }

        // The left handle comes from the first area and the right from the last; with a single
        // area, both come from it.
        drawLeftHandle(selectedAreas.get(0), scale, canvas);
        drawRightHandle(selectedAreas.get(selectedAreas.size() - 1), scale, canvas);
    }

    public float getScale() {
        return scale;
    }

    /**
     * 设置画笔粗细
     *
     * @param scale float
     */
    public void setScale(float scale) {
        // Negative values are ignored and keep the previous widths.
        if (scale < 0) {
            return;
        }
        this.scale = scale;
        updateStrokeWidth();
    }

    /**
     * 初始化ai框选画笔
     * @param context context
     */
    public void initAiSelectPaint(@NonNull Context context) {
        // The color is resolved on each call but applied only when a paint is first created, so a
        // later call does not recolor existing paints.
        int selectColor = context.getResources().getColor(
                EditContext.getInstance(context).isDarkBackground()
                        ? R.color.dashline_darkback_color : R.color.dashline_color,
                null);
        if (selectPaint == null) {
            selectPaint = new Paint();
            // 设置画笔风格为空心
            selectPaint.setStyle(Paint.Style.STROKE);
            selectPaint.setAntiAlias(true);
            selectPaint.setDither(true);
            selectPaint.setAlpha(0xCC);
            selectPaint.setColor(selectColor);
        }
        // Widths are reapplied on every call using the current scale.
        selectPaint.setStrokeWidth(4.0f / scale);// 画笔宽度

        if (handlePaint == null) {
            handlePaint = new Paint();
            handlePaint.setColor(DisplayUtils.isNightMode(context.getResources().getConfiguration()) ?
                    Color.BLACK : Color.WHITE);
            handlePaint.setStyle(Paint.Style.FILL);
        }

        if (handleRingPaint == null) {
            handleRingPaint = new Paint();
            handleRingPaint.setStyle(Paint.Style.STROKE);
            handleRingPaint.setColor(selectColor);
            // This width is replaced right away by the 4 / scale width set below.
            handleRingPaint.setStrokeWidth(5.0f);
        }
        handlePaint.setStrokeWidth(4.0f / scale); // 画笔宽度
        handleRingPaint.setStrokeWidth(4.0f / scale); // 画笔宽度

        if (areaPaint == null) {
            areaPaint = new Paint();
            areaPaint.setColor(Color.YELLOW);
            areaPaint.setStyle(Paint.Style.FILL);
            areaPaint.setAlpha(0x32);
        }

        if (highlightPaint == null) {
            highlightPaint = new Paint();
            // 设置画笔风格为空心
            highlightPaint.setStyle(Paint.Style.STROKE);
            highlightPaint.setAntiAlias(true);
            highlightPaint.setDither(true);
            highlightPaint.setAlpha(0xCC);
            highlightPaint.setColor(Color.GREEN);
        }
    }

    /**
     * Applies one width to the three outline paints; areaPaint and highlightPaint keep theirs.
     */
    private void updateStrokeWidth() {
        float strokeWidth = 4.0f / scale;
        selectPaint.setStrokeWidth(strokeWidth);
        handlePaint.setStrokeWidth(strokeWidth);
        handleRingPaint.setStrokeWidth(strokeWidth);
    }

    private void drawRightHandle(List<Float> latestRegion, float strokeScale, @NonNull Canvas canvas) {
        if (CollectionUtils.isEmpty(latestRegion) || latestRegion.size() < 8) {
            Logger.warn(TAG, "drawRightHandle err");
            return;
        }
        // The right handle starts at corner 4-5 and points toward corner 2-3.
        float startX = latestRegion.get(4) * strokeScale;
        float startY = latestRegion.get(5) * strokeScale;
        float stopX = latestRegion.get(2) * strokeScale;
        float stopY = latestRegion.get(3) * strokeScale;

        drawHandle(canvas, startX, startY, stopX, stopY);
    }

    private void drawLeftHandle(List<Float> latestRegion, float strokeScale, @NonNull Canvas canvas) {
        if (CollectionUtils.isEmpty(latestRegion) || latestRegion.size() < 8) {
            Logger.warn(TAG, "drawLeftHandle err");
            return;
        }
        // The left handle starts at corner 0-1 and points toward corner 6-7.
        float startX = latestRegion.get(0) * strokeScale;
        float startY = latestRegion.get(1) * strokeScale;
        float stopX = latestRegion.get(6) * strokeScale;
        float stopY = latestRegion.get(7) * strokeScale;

        drawHandle(canvas, startX, startY, stopX, stopY);
    }

    private void drawHandle(@NonNull Canvas canvas, float startX, float startY, float stopX, float stopY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        // The length depends only on the scale, not on the distance to the stop corner.
        float handleLength = 60.0f / scale;
        PointF stop = offsetPoint(startX, startY, stopX, stopY, handleLength);
        path.lineTo(stop.x, stop.y);
        canvas.drawPath(path, selectPaint);
        float handleRadius = 16.0f / scale;
        // The fill is drawn before the ring so the ring stays visible on top.
        canvas.drawCircle(startX, startY, handleRadius, handlePaint);
        canvas.drawCircle(startX, startY, handleRadius, handleRingPaint);
    }

    private void drawSelectAreas(List<List<Float>> selectAreas, float strokeScale, @NonNull Canvas canvas,
                                 Path path) {
        // Areas and path are drawn by temporarily recoloring selectPaint, so the original color is
        // restored on every exit, including the early return.
        final int color = selectPaint.getColor();
        for (List<Float> points : selectAreas) {
            // A malformed area stops the loop, so the later areas and the path are not drawn.
            if (CollectionUtils.isEmpty(points) || points.size() < 8) {
                Logger.warn(TAG, "drawSelectArea err");
                selectPaint.setColor(color);
                return;
            }
            Path areaRegion = new Path();
            // Corners are joined in the order 0-1, 6-7, 4-5, 2-3 and back to 0-1.
            areaRegion.moveTo(points.get(0) * strokeScale, points.get(1) * strokeScale);
            areaRegion.lineTo(points.get(6) * strokeScale, points.get(7) * strokeScale);
            areaRegion.lineTo(points.get(4) * strokeScale, points.get(5) * strokeScale);
            areaRegion.lineTo(points.get(2) * strokeScale, points.get(3) * strokeScale);
            areaRegion.lineTo(points.get(0) * strokeScale, points.get(1) * strokeScale);
            selectPaint.setColor(Color.BLUE);
            canvas.drawPath(areaRegion, selectPaint);
        }
        if (path != null) {
            selectPaint.setColor(Color.RED);
            canvas.drawPath(path, selectPaint);
        }
        selectPaint.setColor(color);
    }

    /**
     * Returns the point at the given distance from (x1,y1) toward (x2,y2); for example, from (0,0)
     * toward (3,4) with distance 10 the result is (6,8).
     */
    private static PointF offsetPoint(float x1, float y1, float x2, float y2, float distance) {
        // 计算线段点坐标
        float dx = x2 - x1;
        float dy = y2 - y1;
        float squaredDistance = dx * dx + dy * dy;

        // 处理除数为零的情况
        if (Float.compare(squaredDistance, 0.0f) == 0) {
            // Coinciding points give no direction, so the point is placed straight below, since
            // canvas y grows downward.
            return new PointF(x1, y1 + distance);
        }

        // 计算标准化后的坐标
        float newX = (float) (x1 + (distance * dx / Math.sqrt(squaredDistance)));
        float newY = (float) (y1 + (distance * dy / Math.sqrt(squaredDistance)));

        return new PointF(newX, newY);
    }
}
