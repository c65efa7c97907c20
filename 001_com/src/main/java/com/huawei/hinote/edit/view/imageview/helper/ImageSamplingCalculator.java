/*
 * Computes a bitmap inSampleSize for an image file by comparing its dimensions with a 2560x1600
 * target. Invalid input returns 1. When total memory exceeds 4000, the full image size is used
 * with the longer side as width; otherwise each side is first capped by the requested size. The
 * larger of the two rounded ratios is returned.
 */
package com.huawei.hinote.edit.view.imageview.helper;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.process.MemoryInfoUtil;
import com.huawei.hinote.common.utils.Logger;

/**
 * 根据host传入的大小和图片大小,动态计算inSampleSize ，采样率计算应该控制在2560*1600之内
 */
public class ImageSamplingCalculator {
    private ImageSamplingCalculator() {
    }

    /**
     * 根据机型配置参数
     * 计算采样率
     *
     * @param filePath 图片path
     * @param reqWidth 目标宽度
     * @param reqHeight 目标高度
     * @param isVerticalScreen 是否竖屏
     * @return sampleSize 采样率计算结果
     */
    public static int calculateSampleSize(String filePath, int reqWidth,
                                          int reqHeight, boolean isVerticalScreen) {
        if (TextUtils.isEmpty(filePath) || reqWidth <= 0 || reqHeight <= 0) {
            return 1;
        }
        long totalMemory = MemoryInfoUtil.getSystemTotalMemory();
        BitmapFactory.Options options = BitmapUtils.getImageOptions(filePath);
        int outWidth;
        int outHeight;
        if (totalMemory > 4000L) {
            outWidth = Math.max(options.outWidth, options.outHeight);
            outHeight = Math.min(options.outWidth, options.outHeight);
        } else {
            outWidth = Math.min(options.outWidth, reqWidth);
            outHeight = Math.min(options.outHeight, reqHeight);
        }
        int suitableWidth = 2560;
        int suitableHeight = 1600;
        if (isVerticalScreen) {
            // 竖屏
            suitableWidth = 2560;
            suitableHeight = 1600;
        }
        // Example: a 6000x4000 image on the first branch gives round(2.34)=2 and round(2.5)=3, so
        // 3 is returned; a 1000x800 image gives 0 for both ratios.
        int sampleSize = Math.max(Math.round((float) outWidth / suitableWidth),
                Math.round((float) outHeight / suitableHeight));
        Logger.logDebugFormatted("ImageSamplingCaculator", "claculateSampleSize:inSampleSize:{0}.", sampleSize);
        return sampleSize;
    }
}
