/*
 * Lays out content items in a horizontal row, deriving each item's width from the screen width so
 * that a chosen, possibly fractional, number of items fits across it. init reads the per-device
 * counts, the edge-padding flag isShowLast, the spacing flags and the hot-type flag, and
 * getColumnConfig passes them into the nested config. That config's getColumnSize subtracts the
 * gaps and gutters from the screen width and divides the rest by the count. The hot-type flag only
 * selects which item style each view holder gets.
 */
package com.huawei.hinote.rescenter.ui.common.style.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.columnsystem.AbsColumnRecyclerView;
import com.huawei.hinote.rescenter.columnsystem.BaseColumn;
import com.huawei.hinote.rescenter.columnsystem.option.ColumnConfig;
import com.huawei.hinote.rescenter.columnsystem.option.CountOption;
import com.huawei.hinote.rescenter.columnsystem.option.SizeOption;
import com.huawei.hinote.rescenter.ui.common.config.ItemConfig;
import com.huawei.hinote.rescenter.ui.common.style.itemholder.ColumnItemViewHolder;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.Logger;

public class HorizontalList extends AbsColumnRecyclerView<SimpleContentListBean, ColumnItemViewHolder> {
    /**
     * These defaults match the ones init applies when an attribute is absent.
     */
    private float phoneCount = 1.055F;
    private float portPadCount = 2.5F;
    private float landPadCount = 4;
    private boolean isShowLast = true;
    private boolean isHotType;

    public HorizontalList(@NonNull Context context) {
        super(context);
    }

    public HorizontalList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ColumnConfig getColumnConfig() {
        return new HorizontalColumnConfig(phoneCount, portPadCount, landPadCount, this.isShowLast);
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        return R.layout.rc_common_item;
    }

    @Override
    public ColumnItemViewHolder createViewHolder(View view, int viewType) {
        // The view type is ignored; every item gets the same style, chosen by the hot-type flag.
        if (isHotType) {
            return new ColumnItemViewHolder(view, ItemConfig.expandableConfig, getContext());
        } else {
            return new ColumnItemViewHolder(view, ItemConfig.iconConfig, getContext());
        }
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalList);

        this.phoneCount = typedArray.getFloat(R.styleable.HorizontalList_phoneCount, 1.055F);
        this.portPadCount = typedArray.getFloat(R.styleable.HorizontalList_portPadCount, 2.5F);
        this.landPadCount = typedArray.getFloat(R.styleable.HorizontalList_landPadCount, 4f);
        // isShowLast is handed to the config as hasEdgePadding, which takes two extra gutters out
        // of the screen width.
        this.isShowLast = typedArray.getBoolean(R.styleable.HorizontalList_isShowLast, true);
        this.paddingEnabled = typedArray.getBoolean(R.styleable.HorizontalList_isAddPadding, false);
        this.marginEnabled = typedArray.getBoolean(R.styleable.HorizontalList_isAddMargin, false);
        this.isHotType = typedArray.getBoolean(R.styleable.HorizontalList_isHotType, false);

        Logger.info("HorizontalList", "isAddPadding:{0}, isAddMargin:{1}", paddingEnabled, marginEnabled);

        typedArray.recycle();
    }

    private static class HorizontalColumnConfig extends ColumnConfig {
        private final boolean hasEdgePadding;

        HorizontalColumnConfig(float phoneCount, float portPadCount, float landPadCount, boolean hasEdgePadding) {
            super(
                new CountOption(phoneCount, 1),
                new CountOption(portPadCount, 1),
                new CountOption(landPadCount, 1));
            this.hasEdgePadding = hasEdgePadding;
        }

        @Override
        public Size getColumnSize(BaseColumn column, Size screenSize) {
            SizeOption sizeOption = this.getSizeOption(column, screenSize);
            CountOption countOption = this.getCountOption(column);

            float columnWidth = column.getGutter();
            float count = countOption.getRatio();
            // A count of zero or less returns an empty size, which also keeps the division below
            // from running with a non-positive divisor.
            if (count <= 0) {
                return new Size(0, 0);
            }
            final float density = column.getDensity();

            // This is the space not given to items: both fixed gaps plus one gutter between each
            // pair of neighbouring items, all in pixels.
            int width = Math.round(sizeOption.getSideGap() + sizeOption.getEndGap() + (count - 1) * columnWidth * density);

            if (this.hasEdgePadding) {
                // The compound assignment narrows the float sum back to int.
                width += columnWidth * density + columnWidth * density;
            }

            // With density 3 and gutter 12, gaps of 36 + 36 and 1.5 gutters of 36 for count 2.5
            // give 126, and edge padding adds 72 for 198; on a 1200 px screen, (1200 - 198) / 2.5
            // = 400.8, rounded to 401.
            width = Math.round((screenSize.getWidth() - width) / count);
            return new Size(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public SizeOption getSizeOption(BaseColumn column, Size screenSize) {
            float density = column.getDensity();
            // Two fixed gaps of 12 and the gutter, each scaled by density; getColumnSize subtracts
            // the side and end gaps from the screen width.
            return new SizeOption(12 * density, 12 * density, column.getGutter() * density);
        }
    }

}
