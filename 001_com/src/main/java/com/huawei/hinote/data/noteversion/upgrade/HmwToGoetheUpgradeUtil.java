/*
 * Converts layout ratios measured on the old HMW page into ratios for a new background. Each ratio
 * is scaled back to pixels of the old page, shifted by a fixed number of pixels, then divided by
 * the same old dimension again. Vertical shifts use the old long side as the height and horizontal
 * shifts use the short side as the width. The top and bottom margin ratios are fixed at 0.15.
 */
package com.huawei.hinote.data.noteversion.upgrade;

import com.huawei.hinote.common.enums.PageSize;

public class HmwToGoetheUpgradeUtil {
    private static final int oldPageWidth = PageSize.HMW_OLD.getShortSide();
    private static final int oldPageHeight = PageSize.HMW_OLD.getLongSide();
    /**
     * Short side over long side; the cast to float keeps integer division from truncating the
     * result to 0.
     */
    private static final float oldAspectRatio = (float) PageSize.HMW_OLD.getShortSide() / PageSize.HMW_OLD.getLongSide();

    /**
     * 获取不带状态栏 顶部间距像素比例
     *
     * @return
     */
    public static float getTopMarginRatio() {
        return 0.15f;
    }

    /**
     * 获取底部边界像素比例
     *
     * @return
     */
    public static float getBottomMarginRatio() {
        return 0.15f;
    }

    public static float getAspectRatio() {
        return oldAspectRatio;
    }

    /**
     * 将无效数值转为正数
     *
     * @param value 数值
     * @return
     */
    public static float ensurePositive(float value) {
        // Float.compare puts -0.0 below 0.0, so zero, negative zero and negatives all become 1;
        // NaN compares as greater and is returned unchanged.
        if (Float.compare(value, 0f) <= 0) {
            return 1f;
        }
        return value;
    }

    /**
     * 旧版本底部横线 转移到新版本背景则需要减去 48px
     *
     * @param ratio 旧版本底部横线高度像素比例
     * @return
     */
    public static float subtractTopPadding(float ratio) {
        float topPadding = 48f;
        // Example with an old height of 2000: a ratio of 0.5 gives (1000 - 48) / 2000 = 0.476; any
        // ratio below 48 / height comes out negative.
        float topRatio = (ratio * oldPageHeight - topPadding) / oldPageHeight;
        return topRatio;
    }

    /**
     * 旧版本底部选取框距离横线的像素为24px 转移到新版本背景则需要增加 24px
     *
     * @param ratio
     * @return
     */
    public static float addBottomPadding(float ratio) {
        float bottomPadding = 24f;
        float bottomRatio = (ratio * oldPageHeight + bottomPadding) / oldPageHeight;
        return bottomRatio;
    }

    /**
     * 转移到新版本背景左边距要减去48px
     *
     * @param leftPaddingRatio
     * @return
     */
    public static float subtractLeftPadding(float leftPaddingRatio) {
        float leftPadding = 48f;
        // Same shift as subtractTopPadding but against the old width; a ratio of 0 gives -48 /
        // width.
        float ratio = (leftPaddingRatio * oldPageWidth - leftPadding) / oldPageWidth;
        return ratio;
    }

    /**
     * 转移到新版本背景右边距要加24px
     *
     * @param rightPadding
     * @return
     */
    public static float addRightPadding(float rightPadding) {
        float sideSpacing = 24f;
        float ratio = (rightPadding * oldPageWidth + sideSpacing) / oldPageWidth;
        return ratio;
    }
}
