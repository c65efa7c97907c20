/*
 * LinearLayout that shows the first item of a list as a standalone card and up to four following
 * items in a GridList beside or below it. setDataList rebuilds both children from the data and the
 * current column layout. A layout-change listener, active only while attached, watches the width.
 * When the width changes it re-reads the column layout and reapplies orientation and layout
 * params, so the arrangement follows the width. In the twelve-column layout the two parts sit side
 * by side with equal weight; otherwise they stack vertically. The BI parameter must be set before
 * setDataList, because it is copied into the card and grid only while building them.
 */
package com.huawei.hinote.rescenter.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.columnsystem.BaseColumn;
import com.huawei.hinote.rescenter.ui.common.config.ItemConfig;
import com.huawei.hinote.rescenter.ui.common.style.itemholder.ColumnItemViewHolder;
import com.huawei.hinote.rescenter.ui.common.style.list.GridList;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

import java.util.List;

/**
 * 随栅格自适应的宫格
 * 首个元素作为单独的卡片，其后至多四个元素显示在宫格中
 * 12栅格时横向排列，否则纵向排列
 */
public class SplitLayout extends LinearLayout implements View.OnLayoutChangeListener {

    private BaseColumn column;

    private GridList gridList;

    private View itemView;

    private BiParam biParam;

    /**
     * Starts as the display width and then tracks this view's measured width; onLayoutChange
     * compares against it to detect resizes.
     */
    private int screenWidth;

    public SplitLayout(Context context) {
        this(context, null);
    }

    public SplitLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SplitLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        column = BaseColumn.fromContext(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    private void updateOrientation() {
        setOrientation(column.isTwelveColumns() ? HORIZONTAL : VERTICAL);
    }

    /**
     * With twelve columns, 0 width and weight 1 split the row evenly with the grid; otherwise the
     * card takes the full width at its own height.
     */
    private LayoutParams createItemLayoutParams() {
        LayoutParams itemLp;
        if (column.isTwelveColumns()) {
            itemLp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            itemLp.weight = 1;
        } else {
            itemLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
        }
        return itemLp;
    }

    private LayoutParams createGridLayoutParams() {
        LayoutParams columnLp;
        // The gap is the column gutter in dp times density; it is the start margin when side by
        // side and the top margin when stacked.
        int margin = (int) (column.getGutter() * column.getDensity());
        if (column.isTwelveColumns()) {
            columnLp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            columnLp.weight = 1;
            columnLp.setMarginStart(margin);
        } else {
            columnLp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            );
            columnLp.topMargin = margin;
        }
        return columnLp;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addOnLayoutChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {
        int w = right - left;
        // 宽度未变化时不重新布局
        if (w == screenWidth) {
            return;
        }
        screenWidth = w;
        // Rebuilt from the context so a width change can switch between the horizontal and
        // vertical arrangement.
        column = BaseColumn.fromContext(getContext());
        updateOrientation();
        if (itemView != null) {
            itemView.setLayoutParams(createItemLayoutParams());
        }
        if (gridList != null) {
            gridList.setLayoutParams(createGridLayoutParams());
        }
    }

    /**
     * 设置BI上报参数
     * @param biParam bi上报参数
     */
    public void setBiParam(BiParam biParam) {
        this.biParam = biParam;
    }

    /**
     * 设置宫格数据
     *
     * @param dataList 数据
     */
    public void setDataList(List<SimpleContentListBean> dataList) {
        // An empty or null list leaves the previous children in place; a list whose first element
        // is null clears them and adds nothing.
        if (ListUtil.isEmpty(dataList)) {
            Logger.warn("SplitLayout", "data list is invalid");
            return;
        }
        // 删除所有子视图
        removeAllViews();
        SimpleContentListBean data = dataList.get(0);
        if (data == null) {
            return;
        }
        Context context = getContext();

        // 处理第一个 item 逻辑
        // 取集合的首个元素作为 item
        itemView = View.inflate(context, R.layout.rc_common_item, null);
        ColumnItemViewHolder pinnedViewHolder = new ColumnItemViewHolder(itemView, ItemConfig.pinnedConfig, context);
        pinnedViewHolder.setBiParam(biParam);
        // Index 0 with the whole list is passed so the holder binds the first element in the
        // context of the full data.
        pinnedViewHolder.bindItem(data, 0, dataList);

        // 处理后四个 item 逻辑
        // 取集合的后四个元素作为 item
        View girdContainer = View.inflate(context, R.layout.rc_layout_grid_split, null);
        gridList = girdContainer.findViewById(R.id.rc_layout_grid_split_list);
        gridList.setBackgroundResource(R.color.item_background);
        gridList.getAdapter().setBiParam(biParam);
        // Takes elements 1 to 4 at most. For example, 3 items give elements 1 and 2, 8 items give
        // 1 to 4, and a single item gives an empty grid.
        gridList.setDataList(dataList.subList(1, Math.min(dataList.size(), 5)));
        // Corners are rounded by 16 dp.
        UiUtils.setRoundCornerDp(gridList, 16);

        // The orientation must match the params created next, so it is set before adding the
        // children.
        updateOrientation();
        // 向宫格布局中添加子View
        addView(itemView, createItemLayoutParams());
        addView(gridList, createGridLayoutParams());
    }
}
