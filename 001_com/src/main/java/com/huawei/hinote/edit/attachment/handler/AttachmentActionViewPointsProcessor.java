/*
 * Draws and hit-tests the four corner handles of an attachment frame using one handle bitmap.
 * loadBitmap must run first: it rasterizes the handle drawable (an E-ink variant in E-ink mode)
 * into the bitmap. drawHandles and isTouchOnHandle read that bitmap without a null check.
 * initPoints then fills one six-float array per corner from the attachment size. Indices 4 and 5
 * hold the corner coordinates, which are the only entries that drawHandles and isTouchOnHandle
 * read.
 */
package com.huawei.hinote.edit.attachment.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.view.imageview.utils.GraphicCalculateUtils;

/**
 * 附加层操作点切分处理类
 */
public class AttachmentActionViewPointsProcessor {
    /**
     * Upper bound on the radius divisor in isTouchOnHandle, so handle hit circles can grow below
     * 1x but never shrink.
     */
    private static final float NORMAL_SCALE = 1.0f;

    private final Context context;

    /**
     * Null until loadBitmap runs; initPoints refuses to work without it.
     */
    private Bitmap bitmap;

    /**
     * Per-corner layout: [0,1] attachment center, [2,3] corner shifted back by half the handle
     * size, [4,5] the corner itself. All zeros until initPoints runs.
     */
    private float[] topLeftPoints = {0, 0, 0, 0, 0, 0};

    private float[] topRightPoints = {0, 0, 0, 0, 0, 0};

    private float[] bottomLeftPoints = {0, 0, 0, 0, 0, 0};

    private float[] bottomRightPoints = {0, 0, 0, 0, 0, 0};

    public AttachmentActionViewPointsProcessor(@NonNull Context context) {
        this.context = context;
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size; Bitmap.createBitmap throws for a width
        // or height of 0 or less.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 绘制缩放点手柄
     *
     * @param canvas 画布
     * @param paint 画笔
     * @param scale 当前图片实际应用缩放率
     * @param screenScale 展示区域缩放率
     */
    public void drawHandles(Canvas canvas, Paint paint, float scale, float screenScale) {
        if (canvas == null) {
            Logger.logWarnWithTag("AttachmentActionViewPointsProcessor", "draw scale failed, the canvas is null");
            return;
        }

        Rect srcRect = new Rect();
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // 左上角
        RectF topLeftRectF = new RectF();
        // Right and bottom are the bitmap size divided by both scales, so the handle keeps a
        // steady on-screen size under zoom. For example, a 48px bitmap at scale 2 and screenScale
        // 1.5 gives 16 units. The rect starts at the top-left corner (0,0 after initPoints).
        topLeftRectF.set(
                topLeftPoints[4],
                topLeftPoints[5],
                bitmap.getWidth() / scale / screenScale,
                bitmap.getHeight() / scale / screenScale);

        // 手柄偏移量：8dp减去左上手柄中心X，不小于0
        float pointsOffset = (DimenUtils.getDimen(context, R.dimen.dimen_8dp) - topLeftRectF.centerX());

        // Example: if 8dp is 24px and the rect's centerX is 8, the offset is 16; a centerX above
        // 24 would give a negative value, which is clamped to 0.
        if (Float.compare(pointsOffset, 0F) < 0) {
            pointsOffset = 0F;
        }

        // Moves the handle inward diagonally by the same offset on both axes.
        topLeftRectF.offset(pointsOffset, pointsOffset);
        canvas.drawBitmap(bitmap, srcRect, topLeftRectF, paint);

        // 右上角
        RectF topRightRectF = new RectF(srcRect);
        topRightRectF.right = topRightRectF.right / scale / screenScale;
        topRightRectF.bottom = topRightRectF.bottom / scale / screenScale;
        // The rect stays at the origin while the canvas moves, placing the handle's right edge at
        // the top-right corner minus the inward offset.
        canvas.translate(topRightPoints[4] - topRightRectF.right - pointsOffset, topRightPoints[5] + pointsOffset);
        canvas.drawBitmap(bitmap, srcRect, topRightRectF, paint);

        // 恢复画布偏移
        canvas.translate(-topRightPoints[4] + topRightRectF.right + pointsOffset, -topRightPoints[5] - pointsOffset);

        // 左下角
        RectF bottomLeftRectF = new RectF(srcRect);
        bottomLeftRectF.right = bottomLeftRectF.right / scale / screenScale;
        bottomLeftRectF.bottom = bottomLeftRectF.bottom / scale / screenScale;
        canvas.translate(bottomLeftPoints[4] + pointsOffset, bottomLeftPoints[5] - bottomLeftRectF.bottom - pointsOffset);
        canvas.drawBitmap(bitmap, srcRect, bottomLeftRectF, paint);

        // 右下角
        RectF bottomRightRectF = new RectF(srcRect);
        bottomRightRectF.right = bottomRightRectF.right / scale / screenScale;
        bottomRightRectF.bottom = bottomRightRectF.bottom / scale / screenScale;
        // The canvas is still translated to the bottom-left position, so this step moves only
        // along x, giving a net x of bottomRight[4] - width - offset. These last two translations
        // are not undone, so the caller's canvas ends shifted.
        canvas.translate(bottomRightPoints[4] - bottomRightRectF.right - bottomLeftPoints[4] - pointsOffset * 2, 0);
        canvas.drawBitmap(bitmap, srcRect, bottomRightRectF, paint);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Call after loadBitmap. With no bitmap it only logs, and the previous arrays remain.
     */
    public void initPoints(float originalWidth, float originalHeight) {
        if (bitmap == null) {
            Logger.logWarnWithTag("AttachmentActionViewPointsProcessor",
                    "init points failed, the bmp is null");
            return;
        }

        float pointBmpWidth = bitmap.getWidth();
        float pointBmpHeight = bitmap.getHeight();

        float[] tempTopLeftPoints = {
                originalWidth * 0.5F,
                originalHeight * 0.5F,
                pointBmpWidth * -0.5F,
                pointBmpHeight * -0.5F,
                0F, 0F
        };
        topLeftPoints = tempTopLeftPoints.clone();

        float[] tempTopRightPoints = {
                originalWidth * 0.5F,
                originalHeight * 0.5F,
                originalWidth - pointBmpWidth * 0.5F,
                pointBmpHeight * -0.5F,
                originalWidth, 0F
        };
        topRightPoints = tempTopRightPoints.clone();

        float[] tempBottomLeftPoints = {
                originalWidth * 0.5F,
                originalHeight * 0.5F,
                pointBmpWidth * -0.5F,
                originalHeight - pointBmpHeight * 0.5F,
                0, originalHeight
        };
        bottomLeftPoints = tempBottomLeftPoints.clone();

        float[] tempBottomRightPoints = {
                originalWidth * 0.5F,
                originalHeight * 0.5F,
                originalWidth - pointBmpWidth * 0.5F,
                originalHeight - pointBmpHeight * 0.5F,
                originalWidth, originalHeight
        };
        bottomRightPoints = tempBottomRightPoints.clone();
    }

    public void loadBitmap() {
        if (ScreenUtils.isEInkMode()) {
            // The drawable comes from the application context, not the context passed to the
            // constructor.
            bitmap = drawableToBitmap(AppGlobalContext.getApplication().getDrawable(R.drawable.ic_stretch_move_point_hmw));
        } else {
            bitmap = drawableToBitmap(AppGlobalContext.getApplication().getDrawable(R.drawable.ic_stretch_move_point));
        }
    }

    public boolean isTouchOnHandle(float x, float y, float sizeScale) {
        // 缩放率取1与sizeScale的最小值
        float radiusFactor = Float.compare(sizeScale, NORMAL_SCALE) < 0 ? sizeScale : NORMAL_SCALE;

        // Each hit circle is centered half a bitmap inward from its corner, using the unscaled
        // bitmap size and no pointsOffset. Corners are checked in the order top-left, top-right,
        // bottom-left, bottom-right, returning at the first hit.
        if (GraphicCalculateUtils.isInCircle(
                new PointF(x, y),
                new PointF(
                        topLeftPoints[4] + bitmap.getWidth() * 0.5F,
                        topLeftPoints[5] + bitmap.getHeight() * 0.5F),
                bitmap.getWidth() * 0.5F / radiusFactor)) {
            return true;
        }

        if (GraphicCalculateUtils.isInCircle(
                new PointF(x, y),
                new PointF(
                        topRightPoints[4] - bitmap.getWidth() * 0.5F,
                        topRightPoints[5] + bitmap.getHeight() * 0.5F),
                bitmap.getWidth() * 0.5F / radiusFactor)) {
            return true;
        }

        if (GraphicCalculateUtils.isInCircle(
                new PointF(x, y),
                new PointF(
                        bottomLeftPoints[4] + bitmap.getWidth() * 0.5F,
                        bottomLeftPoints[5] - bitmap.getHeight() * 0.5F),
                bitmap.getWidth() * 0.5F / radiusFactor)) {
            return true;
        }

        return GraphicCalculateUtils.isInCircle(
                new PointF(x, y),
                new PointF(
                        bottomRightPoints[4] - bitmap.getWidth() * 0.5F,
                        bottomRightPoints[5] - bitmap.getHeight() * 0.5F),
                bitmap.getWidth() * 0.5F / radiusFactor);
    }
}
