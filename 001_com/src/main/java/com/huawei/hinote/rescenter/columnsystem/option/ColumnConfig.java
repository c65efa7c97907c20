/*
 * Holds three item-count options and picks one for each column layout, leaving the gap and size
 * calculations to subclasses.
 */
package com.huawei.hinote.rescenter.columnsystem.option;

import android.util.Size;

import com.huawei.hinote.rescenter.columnsystem.BaseColumn;

/**
 * 栏目配置
 *
 */
public abstract class ColumnConfig {
    protected final CountOption normalCount;
    protected final CountOption secondaryCount; // 八栏
    protected final CountOption specialCount; // 十二栏

    public ColumnConfig(CountOption normalCount,
                        CountOption secondaryCount, CountOption specialCount) {
        this.normalCount = normalCount;
        this.secondaryCount = secondaryCount;
        this.specialCount = specialCount;
    }

    /**
     * Subclasses compute gaps and sizes for a column that fits within the given parent size.
     */
    public abstract SizeOption getSizeOption(BaseColumn column,
                                             Size parentSize);

    public abstract Size getColumnSize(BaseColumn column, Size parentSize);

    /**
     * Returns null for a null column; the twelve-column check runs before the eight-column one,
     * and any other column gets the normal count.
     */
    public CountOption getCountOption(BaseColumn column) {
        if (column == null) {
            return null;
        }
        if (column.isTwelveColumns()) {
            return specialCount;
        } else if (column.isEightColumns()) {
            return secondaryCount;
        }
        return normalCount;
    }

}
