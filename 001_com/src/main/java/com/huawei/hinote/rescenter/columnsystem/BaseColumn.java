/*
 * Turns a window width in dp and a screen density into a column grid: column count, column width,
 * outer margin and gutter, all in dp. update sets the breakpoints and column width. getSpanWidth
 * and setLayoutPadding then convert grid units to pixels with the stored density. Instances are
 * compared by width and density alone, which is how callers tell whether the grid needs
 * recomputing.
 */
package com.huawei.hinote.rescenter.columnsystem;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import java.util.Locale;

/**
 * 基础列定义类，基于当前窗口的宽度，给出栅格布局的参数
 */
public class BaseColumn {
    private float width;
    private float density;

    private int columnCount;
    private float columnWidth;
    private float layoutMargin;
    private float gutter;

    /**
     * 构造器
     *
     * @param width 窗口宽度，单位dp
     * @param density 屏幕密度
     */
    public BaseColumn(float width, float density) {
        update(width, density);
    }

    /**
     * 基于android 窗口上下文创建BaseColumn实例
     *
     * @param ctx 上下文
     * @return BaseColumn实例，否则返回Null
     */
    public static BaseColumn fromContext(Context ctx) {
        if (ctx != null) {
            Resources resources = ctx.getResources();
            if (resources != null) {
                return fromConfiguration(resources.getConfiguration());
            }
        }
        return null;
    }

    /**
     * 基于android 窗口的配置信息创建BaseColumn实例
     *
     * @param config android窗口配置
     * @return BaseColumn实例，否则返回Null
     */
    public static BaseColumn fromConfiguration(Configuration config) {
        if (config != null) {
            // densityDpi divided by 160 gives the dp-to-pixel scale, e.g. 480 dpi yields 3.0.
            return new BaseColumn(config.screenWidthDp, config.densityDpi / 160.0F);
        }
        return null;
    }


    private boolean isGreater(float v1, float v2) {
        return Float.compare(v1, v2) > 0;
    }

    /**
     * 更新窗口的宽度
     *
     * @param width 窗口宽度，单位dp
     * @param density 屏幕密度
     */
    public final void update(float width, float density) {
        // Equal width and density skip all work. A new instance starts with every field at 0, so a
        // call with width 0 and density 0 leaves every field at 0.
        if (!isDifferent(width, density)) {
            return;
        }
        this.density = density;
        // Only a negative width falls back to 360 dp; a width of exactly 0 is kept.
        if (isGreater(0.0F, width)) {
            width = 360F;
        }
        // The breakpoints below are strict, so exactly 840 dp gives 8 columns and exactly 600 dp
        // gives 4. Column width follows, e.g. 360 dp gives (360 - 24 - 36) / 4 = 75 dp, and 900 dp
        // gives (900 - 48 - 132) / 12 = 60 dp.
        this.width = width;
        // 设置列定位信息
        if (width > 840) {
            // xl屏
            columnCount = 12;
            layoutMargin = 24F;
            gutter = 12F;
        } else if (width > 600) {
            // lg屏
            columnCount = 8;
            layoutMargin = 24F;
            gutter = 12F;
        } else {
            // 较小屏
            columnCount = 4;
            layoutMargin = 12F;
            gutter = 12F;
        }
        // 计算列宽
        columnWidth = (width - layoutMargin * 2F - gutter * (columnCount - 1)) / (float) columnCount;
    }

    /**
     * 设置一个跨度的宽度（跨度以列宽为标准，每两跨度之间有一个间隙）
     *
     * @param columns 需要的列数
     * @param spans   需要的间隔数
     * @return 总宽度，如果列数和间隔数都小于等于0，就返回0
     */
    public int getSpanWidth(int columns, int spans) {
        // Zero is returned only when both counts are 0 or less; a negative count paired with a
        // positive one still goes into the sum.
        if (columns <= 0 && spans <= 0) {
            return 0;
        } else {
            // Widths are summed in dp and then scaled, and the cast truncates. For example, 2
            // columns and 1 gutter at 75 dp columns, a 12 dp gutter and density 3 give (150 + 12)
            // * 3 = 486 px.
            return (int) ((columnWidth * columns + gutter * spans) * density);
        }
    }

    public int getColumnCount() {
        return columnCount;
    }

    public float getColumnWidth() {
        return columnWidth;
    }

    public float getDensity() {
        return density;
    }

    public float getGutter() {
        return gutter;
    }

    public float getLayoutMargin() {
        return layoutMargin;
    }

    public float getWidth() {
        return width;
    }

    public boolean isDifferent(float width, float density) {
        return Float.compare(this.width, width) != 0 || Float.compare(this.density, density) != 0;
    }

    public boolean isDifferentFrom(BaseColumn newColumn) {
        if (newColumn != null) {
            return this.isDifferent(newColumn.getWidth(), newColumn.getDensity());
        }
        // A null column counts as different, so callers treat it as a change.
        return true;
    }

    public boolean isTwelveColumns() {
        return columnCount == 12;
    }

    public boolean isFourColumns() {
        return columnCount == 4;
    }

    public boolean isEightColumns() {
        return columnCount == 8;
    }

    /**
     * 设置横向内边距
     * @param rootView 需要添加内边距的根View
     */
    public void setLayoutPadding(View rootView) {
        if (rootView != null) {
            int padding = (int) (layoutMargin * density);
            rootView.setPadding(padding, 0, padding, 0);
        }
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
        return String.format(Locale.ENGLISH, "width: %.2f, column count: %d, column width: %.2f, layout margin: %.2f" +
                ", gutter: %.2f%s", this.width, this.columnCount, this.columnWidth, this.layoutMargin, this.gutter,
            System.lineSeparator());
    }
}
