/*
 * Shows content items in a grid whose span count comes from the phone, portrait-pad and
 * landscape-pad counts read from XML attributes. init reads those attributes and picks the item
 * style, and getColumnConfig wraps the counts. createLayoutManager and applyLayoutSize turn the
 * count chosen for the current column into the grid's span count. When the load-more attribute is
 * set, the last position takes a whole row, and a scroll listener calls checkLoadMore, which sets
 * the adapter to LOADING and notifies the listener once the end of the list is reached. The
 * LOADING and FINISH states keep it from firing again.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.ui.recycler.HiNoteGridLayoutManager;
import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.columnsystem.AbsColumnRecyclerView;
import com.huawei.hinote.rescenter.columnsystem.AbsColumnViewHolder;
import com.huawei.hinote.rescenter.columnsystem.BaseColumn;
import com.huawei.hinote.rescenter.columnsystem.ColumnAdapter;
import com.huawei.hinote.rescenter.columnsystem.option.ColumnConfig;
import com.huawei.hinote.rescenter.columnsystem.option.CountOption;
import com.huawei.hinote.rescenter.columnsystem.option.SizeOption;
import com.huawei.hinote.rescenter.ui.common.config.ItemConfig;
import com.huawei.hinote.rescenter.ui.common.style.itemholder.ColumnItemViewHolder;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.Logger;

import java.util.Map;
import java.util.Optional;

public class GridList extends AbsColumnRecyclerView<SimpleContentListBean, AbsColumnViewHolder<SimpleContentListBean>> {
    /**
     * These defaults are used when an XML attribute is absent; init overwrites them from the
     * attributes.
     */
    private int phoneColumnCount = 1;
    private int portPadColumnCount = 2;
    private int landPadColumnCount = 4;
    private ItemConfig itemConfig;
    private ColumnAdapter.OnLoadMoreListener loadMoreListener;

    public GridList(@NonNull Context context) {
        super(context);
    }

    public GridList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns null when the type has no entry, which init turns into the multi-select fallback.
     */
    private static ItemConfig findItemConfig(int itemConfig, Map<Integer, ItemConfig> map) {
        return map.get(itemConfig);
    }

    @Override
    public ColumnConfig getColumnConfig() {
        // A new config is built on each call from the counts that init read.
        return new GridColumnConfig(phoneColumnCount, portPadColumnCount, landPadColumnCount);
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        return R.layout.rc_common_item;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // The span count is the rounded ratio of the count option for the current column; the
        // counts are already whole numbers after init's casts, so the rounding leaves them
        // unchanged.
        GridLayoutManager manager = new HiNoteGridLayoutManager(context,
            Math.round(columnConfig.getCountOption(column).getRatio()));

        // With load-more enabled, the last position spans the full width and every other item
        // takes one cell: with 3 spans and 10 items, positions 0 to 8 fill three rows and position
        // 9 sits alone on a fourth.
        if (fixedSizeMode) {
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The item count is read on every lookup, so after more items are appended the
                    // full-width row moves to the new last position.
                    return position == manager.getItemCount() - 1 ? manager.getSpanCount() : 1;
                }
            });
        }

        return manager;
    }

    @Override
    public void applyLayoutSize(BaseColumn column, Size screenSize) {
        super.applyLayoutSize(column, screenSize);

        // The existing layout manager is kept, so after the column changes only its span count
        // needs updating; a manager of another type is left as is.
        RecyclerView.LayoutManager manager = this.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager)manager).setSpanCount(
                Math.round(columnConfig.getCountOption(column).getRatio()));
        }
    }

    @Override
    public AbsColumnViewHolder<SimpleContentListBean> createViewHolder(View view, int viewType) {
        // -999 is the footer view type
        if (viewType == -999) {
            return new ColumnAdapter.FooterViewHolder<>(view);
        }
        // Every other view type gets the item style chosen in init.
        return new ColumnItemViewHolder(view, itemConfig, getContext());
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GridList);

        // Counts are read as floats and truncated to int, so 2.9 becomes 2.
        phoneColumnCount = (int)typedArray.getFloat(R.styleable.GridList_phoneCount, 1);
        portPadColumnCount = (int)typedArray.getFloat(R.styleable.GridList_portPadCount, 2);
        landPadColumnCount = (int)typedArray.getFloat(R.styleable.GridList_landPadCount, 4);

        marginEnabled = typedArray.getBoolean(R.styleable.GridList_isAddMargin, false);
        paddingEnabled = typedArray.getBoolean(R.styleable.GridList_isAddPadding, false);
        // The load-more attribute drives fixedSizeMode, which both the span lookup and the scroll
        // listener below depend on.
        fixedSizeMode = typedArray.getBoolean(R.styleable.GridList_isSupportLoadMore, false);

        int type = typedArray.getInt(R.styleable.GridList_itemConfig, 0);

        // It can be recycled here because every value needed later has already been copied into
        // locals and fields.
        typedArray.recycle();

        // A type with no entry, whose lookup yields null, falls back to the multi-select config;
        // type 0 is used when the attribute is absent.
        this.itemConfig = Optional.of(ItemConfig.configsByType)
                .map(it -> findItemConfig(type, it))
                .orElse(ItemConfig.multiSelectConfig);

        // Add load more listener
        if (fixedSizeMode) {
            // The listener is attached only here, so load-more depends on the attribute value
            // present at inflation.
            this.addOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    checkLoadMore(recyclerView);
                }
            });
        }
    }

    private void checkLoadMore(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)) {
            return;
        }
        final int firstVisibleItemPosition = ((GridLayoutManager) manager).findFirstVisibleItemPosition();
        final int firstCompletelyItemPosition = ((GridLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
        // A value of -1 means no item is fully visible; otherwise a first fully visible position
        // before the first visible one is inconsistent, so this scroll event is logged and
        // skipped.
        if (firstCompletelyItemPosition != -1 && firstCompletelyItemPosition < firstVisibleItemPosition) {
            Logger.warn("GridList", "illegal scroll status, firstVisible: {0}, firstCompletelyVisible: {1}",
                firstVisibleItemPosition, firstCompletelyItemPosition);
            return;
        }

        int lastVisibleItemPosition = ((GridLayoutManager) manager).findLastVisibleItemPosition();
        // The check goes on only when the last visible position is within the final two: with 20
        // items, a last visible position of 18 or 19 continues and 17 returns.
        if (lastVisibleItemPosition < manager.getItemCount() - 2) {
            return;
        }

        final ColumnAdapter.LoadState currentState = getAdapter().getLoadState();
        // A load already in progress or a finished list stops here, so repeated scroll callbacks
        // don't start another load.
        if (currentState == ColumnAdapter.LoadState.LOADING) {
            return;
        }

        if (currentState == ColumnAdapter.LoadState.FINISH) {
            return;
        }

        Logger.debug("GridList", "start load more");

        // The state is set before the callback, so scroll events that arrive during the load see
        // LOADING and return early.
        getAdapter().setLoadState(ColumnAdapter.LoadState.LOADING);

        if (this.loadMoreListener != null) {
            this.loadMoreListener.onLoadMore();
        }
    }

    /**
     * Replaces any previous listener; null is allowed, and then only the adapter state changes.
     */
    public void setOnLoadMoreListener(ColumnAdapter.OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Each item fills its grid cell instead of taking a computed width.
     */
    private static class GridColumnConfig extends ColumnConfig {
        GridColumnConfig(int phoneColumnCount, int portPadColumnCount, int landPadColumnCount) {
            super(
                new CountOption(phoneColumnCount, 1),
                new CountOption(portPadColumnCount, 1),
                new CountOption(landPadColumnCount, 1));
        }

        @Override
        public Size getColumnSize(BaseColumn column, Size screenSize) {
            return new Size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public SizeOption getSizeOption(BaseColumn column, Size screenSize) {
            float density = column.getDensity();
            // Spacing is in pixels: the column gutter and a fixed 24 are multiplied by the
            // density, so gutter 12 at density 3 gives 36 and 72.
            return new SizeOption(0, 0, column.getGutter() * density, 24 * density);
        }
    }

}
