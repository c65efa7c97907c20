/*
 * Provides immutable page attributes (orientation, width-to-height ratio, and pixel width and
 * height) through obtain(), which validates the arguments and serves instances from a small LRU
 * cache. An invalid orientation or ratio is replaced by the device default before the lookup. The
 * cache key is the orientation plus the ratio rounded to three decimals, so ratios that round
 * alike share one instance. The private constructor computes the pixel size by fitting the ratio
 * into a 2560 by 1600 bound.
 */
package com.huawei.hinote.common.enums;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 提供页属性的类型安全外观类，圆整画布宽高比，按屏幕最大分辨率计算画布宽高
 */
public class PageAttr {
    private final int width;

    private final int height;

    private final int orientation;

    private final float ratio;

    /**
     * 将宽高比圆整到3位小数
     *
     * @param ratio 待圆整的宽高比
     * @return 圆整到3位小数后的宽高比
     */
    public static float roundRatio(float ratio) {
        return NumberUtils.roundFloat(ratio, 3);
    }

    /**
     * 检查比较宽高比时是否相等
     * @param lhs 左侧比较值
     * @param rhs 右侧比较值
     * @return 圆整到3位小数后宽高比相等为true，否则为false
     */
    public static boolean ratioEquals(float lhs, float rhs) {
        return Float.compare(roundRatio(lhs), roundRatio(rhs)) == 0;
    }

    /**
     * 检查画布方向是否合法
     * @param orientation 页面方向表征值
     *                    PORTRAIT:0
     *                    LANDSCAPE:1
     * @return 合法的画布方向为true，否则为false
     */
    public static boolean isValidOrientation(int orientation) {
        return orientation == 0
                    || orientation == 1;
    }

    /**
     * 检查画布宽高比是否合法
     * @param ratio float 0,1]
     *              真实生效值 (float)0,1]
     * @return 合法的画布宽高比为true，否则为false
     */
    public static boolean isValidRatio(float ratio) {
        // Zero and negative values are rejected and 1 is accepted; NaN fails because Float.compare
        // orders it above every value.
        return Float.compare(0f, ratio) < 0 && Float.compare(ratio, 1f) <= 0;
    }

    /**
     * 从attr缓存中获取页属性
     * @param orientation 页面方向表征值
     * @param ratio float 0,1]
     * @return PageAttr实例
     */

    @NonNull
    public static PageAttr obtain(int orientation, float ratio) {
        // Never returns null; invalid inputs fall back to defaults instead of failing.
        return AttrCacheMgr.obtainSanitized(orientation, ratio);
    }

    /**
     * @return 页面高度，按屏幕最大分辨率计算
     */

    public int getHeight() {
        return height;
    }

    /**
     * 获取页面方向
     * @return  页面方向表征值
     *          PORTRAIT:0
     *          LANDSCAPE:1
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * 获取宽高比
     * @return float 0,1]
     *         真实生效值 (float)0,1]
     */
    public float getRatio() {
        return ratio;
    }

    /**
     * @return 页面宽度，按屏幕最大分辨率计算
     */
    public int getWidth() {
        return width;
    }

    @NonNull
    @Override
    public String toString() {
        return new StringBuilder(32)
                .append("PageAttr")
                .append('(')
                .append("orientation:")
                .append(orientation)
                .append(',')
                .append("ratio:")
                .append(ratio)
                .append(',')
                .append("width:")
                .append(width)
                .append(',')
                .append("height:")
                .append(height)
                .append(')').toString();
    }

    /**
     * Fits the page into 2560 on the long side and 1600 on the short side. For ratio 0.5 the short
     * side is 1280, below the cap, so the size is 2560 by 1280. For ratio 0.75 the short side
     * would be 1920, so it is capped at 1600 and the long side becomes (int)(1600 / 0.75) = 2133.
     */
    private PageAttr(int orientation, float ratio) {
        final int maxLongSide = 2560;
        final int maxShortSide = 1600;
        int longSide = maxLongSide;
        int shortSide = (int) (maxLongSide * ratio);

        // 短边超出上限时，以短边上限反算长边
        if (shortSide >= maxShortSide) {
            longSide = (int) (maxShortSide / ratio);
            shortSide = maxShortSide;
        }

        // Orientation 1 means landscape, with the long side as width; any other value, including
        // 0, gives portrait.
        if (orientation == 1) {
            this.width = longSide;
            this.height = shortSide;
        } else {
            this.width = shortSide;
            this.height = longSide;
        }
        this.orientation = orientation;
        this.ratio = ratio;
    }

    private static class AttrCacheMgr {
        /**
         * An access-ordered LinkedHashMap: each get moves its entry to the end, and
         * removeEldestEntry drops the least recently used entry once the map grows past 20
         * entries.
         */
        private static final Map<String, PageAttr> cache = new LinkedHashMap<String, PageAttr>(5, 0.75f, true) {
            private static final int CAPACITY = 20;
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, PageAttr> eldest) {
                return size() > CAPACITY;
            }
        };

        @NonNull
        private static PageAttr loadOrCreate(int orientation, float ratio) {
            float sanitizedRatio = NumberUtils.roundFloat(ratio, 3);
            // Locale.ROOT keeps a dot as the decimal separator regardless of device locale, e.g.
            // orientation 0 with ratio 0.625 gives "0_0.625".
            String key = String.format(Locale.ROOT,"%d_%.3f", orientation, sanitizedRatio);
            PageAttr attr = cache.get(key);
            if (attr == null) {
                // The instance stores the rounded ratio, so getRatio returns the rounded value
                // rather than the caller's original.
                attr = new PageAttr(orientation, sanitizedRatio);
                Logger.logInfoFormatted("PageAttr", "put attr cache: key={0},attr={1}", key, attr);
                cache.put(key, attr);
            }
            return attr;
        }

        /**
         * 参数不合法时以当前设备的默认值兜底
         * @param orientation 页面方向表征值，合法值见 obtain的描述
         * @param ratio 宽高比，合法值见obtain的描述
         * @return PageAttr实例
         */
        @NonNull
        public static PageAttr obtainSanitized(int orientation, float ratio) {
            if (isValidOrientation(orientation) && isValidRatio(ratio)) {
                return loadOrCreate(orientation, ratio);
            }

            // Each invalid argument is replaced on its own and a valid one is kept; orientation
            // falls back to the current screen orientation.
            if (!isValidOrientation(orientation)) {
                orientation = ScreenUtils.isLandscape(AppGlobalContext.getApplication())
                        ? 1
                        : 0;
                Logger.logWarnFormatted("PageAttr", "getPageAttr: orientation invalid, use {0}", orientation);
            }

            if (!isValidRatio(ratio)) {
                // The ratio falls back to that of the device default paper, e.g. TABLET gives
                // 1240/1984 = 0.625.
                ratio = PageSize.getDefaultForDevice().getRatio();
                Logger.logWarnFormatted("PageAttr", "getPageAttr: orientation invalid, use {0}", ratio);
            }

            Logger.logWarnWithTag("PageAttr", "getPageAttr: param invalid, return default attr");
            return loadOrCreate(orientation, ratio);
        }

    }

}
