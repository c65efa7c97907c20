/*
 * Crops a source bitmap to a window centred on a marked rectangle and draws a rounded highlight
 * over that rectangle. cropBitmap only crops, while cropAndScale crops, scales with a matrix,
 * moves the mark rectangle into the new coordinates and passes the result to markBitmap.
 * createMarkMask draws a list of rectangles onto a new transparent bitmap instead. Every drawing
 * path shares the two static paints and picks between them by e-ink mode: an outline in e-ink
 * mode, and a translucent accent fill otherwise.
 */
package com.huawei.hinote.search.fwk.processor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 图片加工处理类
 *
 */
public class ImageProcessor {
    private static final String LOG_TAG = "ImageProcessor";

    // 条纹所用的圆角半径
    private static final int cornerRadius = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 4f);
    // 条纹所用的边框宽度
    private static final int strokeWidth = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 1f);
    // 条纹绘制背景透明度
    private static final float strokeAlpha = 0.2f;
    // 条纹绘制关系条件的最大宽度缩放系数
    private static final float maxWidthRation = 0.4f;

    private static final Paint fillPaint;
    private static final Paint strokePaint;

    static {
        fillPaint = new Paint();
        int color = AppGlobalContext.getApplication().getColor(R.color.custom_emui_accent);
        fillPaint.setColor(color);
        // The 0.2 factor becomes an alpha of 51 out of 255.
        fillPaint.setAlpha((int) (strokeAlpha * 255));
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        // In e-ink mode the highlight is a plain black outline rather than a translucent fill.
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 构造方法私有化
     */
    private ImageProcessor() {

    }

    /**
     * 剪裁图片
     *
     * @param bitmap 要剪裁的位图
     * @param markArea 标记区域
     * @param widthHeightRatio 目标图片的宽高比
     * @return 剪裁后的位图
     */
    public static Bitmap cropBitmap(android.graphics.Bitmap bitmap, RectF markArea, float widthHeightRatio) {
        // Bad input hands back the same bitmap object rather than null, so callers always get
        // something to show.
        if (bitmap == null) {
            Logger.logWarnWithTag(LOG_TAG, "bitmapCrop: source is null");
            return bitmap;
        }

        if (markArea == null || markArea.isEmpty()) {
            Logger.logWarnWithTag(LOG_TAG, "bitmapCrop: markArea is invalid");
            return bitmap;
        }

        float height = bitmap.getHeight();
        float width = bitmap.getWidth();
        if (Float.compare(width, 0f) <= 0 || Float.compare(height, 0f) <= 0) {
            Logger.logWarnWithTag(LOG_TAG, "bitmapCrop: source is invalid");
            return bitmap;
        }

        // Dividing by 0.4 makes the window 2.5 times the mark width, so the mark fills at most 40%
        // of it. Example: a 40 px mark gives 100 px, capped at the bitmap width.
        float cutWidth = markArea.width() / maxWidthRation;// 裁剪的宽度
        if (cutWidth > width) {
            cutWidth = width;
        }
        // Height comes from the requested width-to-height ratio, and the mark height sets its
        // lower bound. Example: 100 px wide at ratio 2 gives 50; a 60 px mark raises it to 60; a
        // ratio of zero gives infinity, which the next clamp reduces to the bitmap height.
        float cutHeight = cutWidth / widthHeightRatio;
        if (cutHeight < markArea.height()) {
            cutHeight = markArea.height();
        }
        if (cutHeight > height) {
            cutHeight = height;
        }
        float centerX = markArea.centerX();
        float centerY = markArea.centerY();

        // 以标记区中心点为中心剪裁图片
        int startX = (int) Math.max(centerX - (cutWidth / 2), 0f);
        int startY = (int) Math.max(centerY - (cutHeight / 2), 0f);
        int cropWidth = (int) cutWidth;
        int cropHeight = (int) cutHeight;
        int endY = startY + cropHeight;

        // 如果出界，则向左偏移
        if (new BigDecimal(startX + cropWidth).floatValue() > width) {
            // Shifting the window left keeps it inside the bitmap. Example: in a 300 px bitmap
            // with a 100 px window centred at x=280, startX goes from 230 to 200. Because cutWidth
            // never exceeds the width, the result is not negative.
            startX = new BigDecimal(width - cutWidth).intValue();
        }
        // 如果出界，则向上偏移
        if (new BigDecimal(endY).floatValue() > height) {
            startY = new BigDecimal(height - cutHeight).intValue();
        }
        // Bitmap.createBitmap throws IllegalArgumentException for a width or height of zero, which
        // happens when the truncated size rounds down to 0.
        if (cropWidth <= 0 || cropHeight <= 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, startX, startY, cropWidth, cropHeight);
    }

    /**
     * 扣图并缩放
     *
     * @param bitmap 要扣图并缩放的图片
     * @param markArea 标记区域
     * @param widthHeightRatio 目标图片的宽高比
     * @param scale 缩放因子
     * @return 扣图并缩放后的图片
     */
    public static Bitmap cropAndScale(Bitmap bitmap, RectF markArea, float widthHeightRatio, float scale) {
        // 比例剪图
        if (bitmap == null) {
            return bitmap;
        }
        // 1. 根据图片上的实际元素位置，确定剪取图片的位置
        if (markArea == null || markArea.isEmpty()) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // 裁剪的宽度
        float cutWidth = markArea.width() / maxWidthRation;
        if (cutWidth > new BigDecimal(w).floatValue()) {
            cutWidth = w;
        }
        // Unlike cropBitmap, this height has no lower bound set by the mark height, and the scale
        // factor stretches it.
        float cutHeight = scale * cutWidth / widthHeightRatio;
        if (cutHeight > new BigDecimal(h).floatValue()) {
            cutHeight = h;
        }
        int x = (int) Math.max(markArea.centerX() - (cutWidth / 2), 0f);
        int y = (int) Math.max(markArea.centerY() - (cutHeight / 2), 0f);
        int width = (int) cutWidth;
        int height = (int) cutHeight;
        // 如果出界，则向左偏移
        if (x + width > w) {
            // The same shift as in cropBitmap: an overflow on the right or bottom pulls the origin
            // back by the excess.
            x = w - width;
        }
        // 如果出界，则向上偏移
        if (y + height > h) {
            y = h - height;
        }

        Matrix matrix = new Matrix();
        // The scale factor is widthHeightRatio divided by the window width, used for both axes.
        // The mark rectangle below is scaled by the same factor so it stays aligned with the
        // scaled crop.
        float ratio = widthHeightRatio / cutWidth;
        matrix.setScale(ratio, ratio);
        if (width <= 0 || height <= 0) {
            return bitmap;
        }

        // 2. 根据剪取图片的区域，以及处理的图片大小，处理图片的缩放
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, x, y, width, height, matrix, false);
        // 相对于新的bitmap大小的标记区
        RectF markAreaRatio = new RectF(
                (markArea.left - x) * ratio,
                (markArea.top - y) * ratio,
                (markArea.right - x) * ratio,
                (markArea.bottom - y) * ratio);
        // 3. mark图片，将标记区域标记出来
        return markBitmap(resizedBitmap, markAreaRatio);
    }

    /**
     * 根据宽高和标记区域，输出标记了前景的位图
     *
     * @param width  位图宽度
     * @param height 位图高度
     * @param areas  待标记的区域
     * @return 经过标记处理后的位图
     */
    public static Bitmap createMarkMask(List<RectF> areas, int width, int height) {
        // Unlike the other methods, invalid sizes return null here rather than a fallback bitmap.
        if (width <= 0 || height <= 0) {
            Logger.logError(LOG_TAG, "width or height is invalid");
            return null;
        }

        // An ARGB_8888 bitmap starts fully transparent, so only the marked rectangles end up
        // visible.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 如果区域列表为空则直接返回空白位图
        if (CollectionUtils.isEmpty(areas)) {
            return result;
        }

        // 在画布上将bitmap画出来
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(result, 0f, 0f, null);

        // 标记区域
        for (RectF area: areas) {
            // Null entries in the list are skipped, so one bad rectangle does not stop the rest
            // from being drawn.
            if (area == null) {
                continue;
            }
            if (ScreenUtils.isEInkMode()) {
                canvas.drawRoundRect(area, cornerRadius, cornerRadius, strokePaint);
            } else {
                canvas.drawRoundRect(area, cornerRadius, cornerRadius, fillPaint);
            }
        }

        return result;
    }

    /**
     * 根据原始bitmap，和与之相对应的标记区域，输出标记了前景的bitmap
     *
     * @param bitmap 位图
     * @param markArea 被标记的区域
     * @return 经过标记处理后的位图
     */
    public static Bitmap markBitmap(Bitmap bitmap, RectF markArea) {
        if (markArea == null || bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            Logger.logWarnWithTag(LOG_TAG, "mark: markArea is null");
            return bitmap;
        }

        // Drawing into a new bitmap with the same config leaves the input bitmap unchanged.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        // 创建一个与原图相同大小的空白位图
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        if (ScreenUtils.isEInkMode()) {
            canvas.drawRoundRect(markArea, cornerRadius, cornerRadius, strokePaint);
        } else {
            canvas.drawRoundRect(markArea, cornerRadius, cornerRadius, fillPaint);
        }

        canvas.save();
        canvas.restore();
        return result;
    }
}
