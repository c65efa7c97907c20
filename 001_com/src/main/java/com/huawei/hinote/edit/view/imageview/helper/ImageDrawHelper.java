/*
 * Holds one bitmap and draws it with a matrix, keeping a downscaled copy when the bitmap has more
 * than 4096 x 2048 pixels. setMainBitmap releases the previous bitmaps, stores the new one and
 * builds the copy. setBaseMatrix stores the placement, and draw chooses between the full bitmap
 * and the copy. The base matrix applies to the copy's pixel size, which getBitmapSize reports, so
 * the full bitmap is first scaled down by sampleRate.
 */
package com.huawei.hinote.edit.view.imageview.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Size;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;

/**
 * 图片绘图对象
 */
public class ImageDrawHelper {
    /**
     * Pixel-count threshold of 8,388,608 pixels.
     */
    private static final int SAMPLE_SIZE = 4096 * 2048;

    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private final Matrix baseMatrix = new Matrix();

    private final Matrix sampleMatrix = new Matrix();

    private Bitmap mainBitmap;

    private Bitmap sampleBitmap;

    /**
     * 1 means no copy exists. Otherwise each side of the copy is the original side divided by this
     * value.
     */
    private int sampleRate = 1;

    private void checkAndGenerateSampleBitmap() {
        if (mainBitmap == null || mainBitmap.isRecycled()) {
            Logger.logWarnWithTag("ImageDrawHelper", "mainBitmap invalid");
            return;
        }
        int mainBitmapSize = mainBitmap.getWidth() * mainBitmap.getHeight();
        // The rate is the ceiling of the pixel count divided by SAMPLE_SIZE. Example: a 4000 x
        // 3000 bitmap has 12,000,000 pixels, which gives 1 plus a remainder, so the rate is 2 and
        // the copy is 2000 x 1500.
        sampleRate = mainBitmapSize / SAMPLE_SIZE + (mainBitmapSize % SAMPLE_SIZE > 0 ? 1 : 0);
        Logger.logDebugFormatted("ImageDrawHelper",
            "checkAndGenerateSampleBitmap, mainBitmapSize={0,number,#}x{1,number,#},sampleRate:{2}",
            mainBitmap.getWidth(), mainBitmap.getHeight(), sampleRate);

        if (sampleRate > 1) {
            sampleBitmap =
                Bitmap.createScaledBitmap(mainBitmap, mainBitmap.getWidth() / sampleRate,
                    mainBitmap.getHeight() / sampleRate, true);
        }
    }

    private void drawBitmapSafely(Canvas canvas, Matrix matrix, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private void releaseBitmapRef(Bitmap bitmap) {
        // Only live bitmaps are passed on. The tracker then only prunes recycled or collected
        // entries, and nothing here recycles either bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        BitmapAllocateByteCountHelper.releaseBitmap(bitmap);
    }

    /**
     * 绘制图片
     */
    public void draw(Canvas canvas, boolean isHighSolution) {
        Logger.logDebugFormatted("ImageDrawHelper", "draw isHighSolution={0}",
            isHighSolution);
        if (canvas == null) {
            Logger.logWarnWithTag("ImageDrawHelper", "canvas null");
            return;
        }
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (sampleRate == 1) {
            drawBitmapSafely(canvas, baseMatrix, mainBitmap);
            return;
        }
        // High-quality drawing uses the full bitmap, shrunk by 1/sampleRate so that it lands where
        // the copy would. Otherwise the copy is drawn directly with the base matrix.
        if (isHighSolution) {
            sampleMatrix.reset();

            sampleMatrix.postScale(1f / sampleRate, 1f / sampleRate);
            sampleMatrix.postConcat(baseMatrix);
            drawBitmapSafely(canvas, sampleMatrix, mainBitmap);
        } else if (sampleRate > 1) {
            canvas.drawBitmap(sampleBitmap, baseMatrix, paint);
        } else {
            Logger.logWarnWithTag("ImageDrawHelper", "mSampleRate invalid");
        }
    }

    /**
     * 获取绘图矩阵
     *
     * @return 矩阵
     */
    public Matrix getDrawMatrix() {
        // Returns a new matrix on each call, mapping full-bitmap pixels the same way draw does for
        // the full bitmap.
        if (sampleRate == 1) {
            return new Matrix(baseMatrix);
        } else {
            Matrix drawMatrix = new Matrix();
            drawMatrix.postScale(1f / sampleRate, 1f / sampleRate);
            drawMatrix.postConcat(baseMatrix);
            return drawMatrix;
        }

    }

    /**
     * 获取主图片
     *
     * @return 图片
     */
    public Bitmap getMainBitmap() {
        return mainBitmap;
    }

    /**
     * 获取图片尺寸
     *
     * @return 尺寸对象
     */
    @NonNull
    public Size getBitmapSize() {
        if (mainBitmap == null) {
            Logger.logWarnWithTag("ImageDrawHelper", "not init");
            return new Size(0, 0);
        }
        // The copy's size is reported when a copy exists, matching the coordinate space of the
        // base matrix.
        if (sampleBitmap != null) {
            return new Size(sampleBitmap.getWidth(), sampleBitmap.getHeight());
        }
        return new Size(mainBitmap.getWidth(), mainBitmap.getHeight());
    }

    /**
     * 设置主图片
     *
     * @param mainBitmap 图片
     */
    public void setMainBitmap(Bitmap mainBitmap) {
        // Releasing first resets sampleRate to 1, so a bitmap small enough to need no copy is
        // drawn directly.
        release();
        this.mainBitmap = mainBitmap;
        checkAndGenerateSampleBitmap();
    }

    /**
     * 释放对象
     */
    public void release() {
        if (mainBitmap != null) {
            releaseBitmapRef(mainBitmap);
            mainBitmap = null;
        }
        if (sampleBitmap != null) {
            releaseBitmapRef(sampleBitmap);
            sampleBitmap = null;
        }

        sampleRate = 1;
    }

    /**
     * 设置本地容器矩阵
     *
     * @param localMatrix 矩阵
     */
    public void setBaseMatrix(Matrix localMatrix) {
        baseMatrix.set(localMatrix);
    }
}
