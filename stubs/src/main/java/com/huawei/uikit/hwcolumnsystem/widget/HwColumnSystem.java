/*
 * Stand-in for com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem (vendor UI kit the tree lacks):
 * the responsive column grid, computed from the window width: 4 columns below 600dp, 8 below 840dp,
 * 12 above, with the kit's margins and gutters. Only the members the app calls.
 */
package com.huawei.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

public class HwColumnSystem {
    private final float density;

    private int widthPx;

    private int columnType;

    private int totalColumnCount;

    private float margin;

    private float gutter;

    private float columnWidth;

    public HwColumnSystem(Context context) {
        this(context, -1);
    }

    public HwColumnSystem(Context context, int columnType) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.density = metrics.density;
        this.widthPx = metrics.widthPixels;
        this.columnType = columnType;
        calculate();
    }

    private void calculate() {
        float widthDp = widthPx / density;
        totalColumnCount = widthDp < 600 ? 4 : widthDp < 840 ? 8 : 12;
        margin = (widthDp < 600 ? 16 : 24) * density;
        gutter = (widthDp < 600 ? 16 : 24) * density;
        columnWidth = (widthPx - 2 * margin - (totalColumnCount - 1) * gutter) / totalColumnCount;
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public int getTotalColumnCount() {
        return totalColumnCount;
    }

    /**
     * Width of a span of the given number of columns, gutters between them included.
     */
    public float getColumnWidth(int count) {
        int columns = Math.max(0, Math.min(count, totalColumnCount));
        return columns == 0 ? 0 : columns * columnWidth + (columns - 1) * gutter;
    }

    public int getGutter() {
        return (int) gutter;
    }

    public int getMargin() {
        return (int) margin;
    }

    /**
     * A dialog-like column type takes 4 columns on a phone grid, 6 on the wider ones; others take them all.
     */
    public int getSuggestWidth() {
        if (columnType < 0) {
            return (int) getColumnWidth(totalColumnCount);
        }
        return (int) getColumnWidth(totalColumnCount == 4 ? 4 : 6);
    }

    public int getMaxColumnWidth() {
        return (int) getColumnWidth(totalColumnCount);
    }
}
