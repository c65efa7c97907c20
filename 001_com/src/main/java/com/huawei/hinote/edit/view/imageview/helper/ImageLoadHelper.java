/*
 * Static helpers that load an image file as a bitmap and reshape a bitmap to a given aspect ratio.
 * loadBitmap asks BitmapAllocateByteCountHelper whether a full-size decode is allowed. If it is,
 * the file is decoded at full size; if not, it is decoded with a sample size from
 * ImageSamplingCalculator.
 */
package com.huawei.hinote.edit.view.imageview.helper;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.utils.Logger;

/**
 * 图片加载工具
 */
public class ImageLoadHelper {

    /**
     * 排除XY缩放差异
     *
     * @param bitmap 原始图片位图对象
     * @param width 缩放目标宽度
     * @param height 缩放目标高度
     * @return 目标尺寸图片位图
     */
    public static Bitmap eliminateXYScaleDifference(Bitmap bitmap, int width, int height) {
        if (height <= 0 || width <= 0) {
            Logger.logWarnWithTag("ImageLoadHelper", "eliminateXYScaleDifference param invalid");
            return bitmap;
        }
        float scaleValue = width / (float) height;
        if (Float.compare(scaleValue, 0) <= 0) {
            Logger.logWarnWithTag("ImageLoadHelper", "eliminateXYScaleDifference ratio invalid");
            return bitmap;
        }

        if (bitmap == null || bitmap.isRecycled()) {
            Logger.logWarnWithTag("ImageLoadHelper", "eliminateXYScaleDifference: bitmap is invalid");
            return bitmap;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            Logger.logWarnWithTag("ImageLoadHelper", "eliminateXYScaleDifference bitmap size invalid");
            return bitmap;
        }
        // The width is kept and only the height is rescaled to match width / height. Example: a
        // 400 x 300 target and an 800 x 500 bitmap give targetHeight round(800 / 1.333) = 600, so
        // an 800 x 600 copy is made. The input bitmap is not recycled.
        int targetHeight = Math.round(bitmapWidth / scaleValue);
        if (targetHeight == bitmapHeight) {
            return bitmap;
        }

        Logger.logInfoFormatted("ImageLoadHelper",
            "eliminateXYScaleDifference height:{0}->{1}", bitmapHeight, targetHeight);
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, targetHeight, true);
        if (newBitmap == null) {
            return bitmap;
        }
        return newBitmap;
    }

    /**
     * 加载缩放后的图片内容
     *
     * @param filePath 文件路径
     * @param width 缩放后宽度
     * @param height 缩放后高度
     */
    public static Bitmap loadBitmap(String filePath, int width, int height) {
        // Returns null for an empty path or a non-positive size, and also when decoding yields
        // nothing.
        if (TextUtils.isEmpty(filePath) || width <= 0 || height <= 0) {
            return null;
        }

        // The requested size matters only when memory is short. Otherwise the file is decoded at
        // sample size 1.
        int sampleSize = 1;
        if (!BitmapAllocateByteCountHelper.canLoadBigBitmap()) {
            Logger.logWarnWithTag("ImageLoadHelper", "this image want to use "
                + "high resolution but total size is exceed limit");
            sampleSize = ImageSamplingCalculator.calculateSampleSize(filePath, width, height, false);
        }
        return BitmapUtils.decodeSampledBitmap(filePath, sampleSize).orElse(null);
    }
}
