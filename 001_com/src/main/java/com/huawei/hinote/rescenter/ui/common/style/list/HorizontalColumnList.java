/*
 * Lays out quick-entry items whose width is measured in grid columns, with a possibly fractional
 * count for each device class taken from XML attributes. init reads the three counts, the spacing
 * flags and the long-text flag, and getColumnConfig wraps the counts. The nested config turns the
 * count chosen for the current column into an item width and a height derived from it. Each
 * created view holder receives the long-text flag.
 */
package com.huawei.hinote.rescenter.ui.common.style.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.columnsystem.AbsColumnRecyclerView;
import com.huawei.hinote.rescenter.columnsystem.BaseColumn;
import com.huawei.hinote.rescenter.columnsystem.option.ColumnConfig;
import com.huawei.hinote.rescenter.columnsystem.option.CountOption;
import com.huawei.hinote.rescenter.columnsystem.option.SizeOption;
import com.huawei.hinote.rescenter.ui.common.style.itemholder.QuickEntryItemViewHolder;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;

public class HorizontalColumnList extends AbsColumnRecyclerView<SimpleContentListBean, QuickEntryItemViewHolder> {
    private float phoneCount = 1;
    private float portPadCount = 2;
    private float landPadCount = 3;
    private boolean isLongText;

    public HorizontalColumnList(@NonNull Context context) {
        super(context);
    }

    public HorizontalColumnList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalColumnList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ColumnConfig getColumnConfig() {
        return new HorizontalColumnConfig(phoneCount, portPadCount, landPadCount);
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        return R.layout.rc_quick_entry_view;
    }

    @Override
    public QuickEntryItemViewHolder createViewHolder(View view, int viewType) {
        return new QuickEntryItemViewHolder(view, isLongText);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalColumnList);

        // Counts stay floats here, unlike in the grid list, so a value such as 1.5 columns keeps
        // its fraction.
        this.phoneCount = typedArray.getFloat(R.styleable.HorizontalColumnList_phoneCount, 1);
        this.portPadCount = typedArray.getFloat(R.styleable.HorizontalColumnList_portPadCount, 2);
        this.landPadCount = typedArray.getFloat(R.styleable.HorizontalColumnList_landPadCount, 3);

        this.marginEnabled = typedArray.getBoolean(R.styleable.HorizontalColumnList_isAddMargin, false);
        this.paddingEnabled = typedArray.getBoolean(R.styleable.HorizontalColumnList_isAddPadding, false);
        isLongText = typedArray.getBoolean(R.styleable.HorizontalColumnList_isLongText, false);

        typedArray.recycle();
    }

    private static class HorizontalColumnConfig extends ColumnConfig {
        HorizontalColumnConfig(float phoneCount, float portPadCount, float landPadCount) {
            // The second value is the number of gutters inside one item, one less than the count
            // rounded up: 1 gives 0, 2 gives 1 and 2.5 gives 2.
            super(
                new CountOption(phoneCount, (int)Math.ceil(phoneCount - 1)),
                new CountOption(portPadCount, (int)Math.ceil(portPadCount - 1)),
                new CountOption(landPadCount, (int)Math.ceil(landPadCount - 1)));
        }

        @Override
        public Size getColumnSize(BaseColumn column, Size screenSize) {
            float density = column.getDensity();
            float columnWidth = column.getColumnWidth();
            CountOption countOption = getCountOption(column);

            // The width spans ratio columns plus the gutters between them, scaled by density:
            // ratio 2, column width 40, one gutter of 12 and density 3 give (80 + 12) * 3 = 276.
            int width = (int)((countOption.getRatio() * columnWidth + countOption.getCount() * column.getGutter()) * density);

            float ratio;
            // The width-to-height ratio depends on the column layout; with the width of 276 above,
            // the eight-column ratio 2.25 gives a height of 122.67, rounded to 123.
            if (column.isFourColumns()) {
                ratio = 0.9375f;
            } else if (column.isEightColumns()) {
                ratio = 2.25f;
            } else {
                ratio = 3.625f;
            }

            return new Size(width, Math.round(width / ratio));
        }

        @Override
        public SizeOption getSizeOption(BaseColumn column, Size screenSize) {
            // Only the gutter, scaled to pixels, is set; the first two spacing values stay 0.
            return new SizeOption(0, 0, column.getGutter() * column.getDensity());
        }
    }

}
