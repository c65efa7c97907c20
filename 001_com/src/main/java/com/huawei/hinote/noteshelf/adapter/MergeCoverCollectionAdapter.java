/*
 * Shows a list of cover collections, each row holding a title and a nested horizontal
 * MergeCoverAdapter, and keeps one selection across all rows. Each row bind rebuilds its nested
 * list with the shared selected id, a cover width computed by updateItemWidth from the screen's
 * column count, and a click callback that routes into onCoverSelected. That method refreshes the
 * previously selected cover or row, reports the old and new SelectedStatus to the listener, then
 * stores the new one. Until a collection containing selectedCoverId is found, each bind scans for
 * it and schedules the outer list to scroll there.
 */
package com.huawei.hinote.noteshelf.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.data.cover.entity.CoverCollectionEntity;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.edit.resource.decoration.ListItemSpacingDecoration;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.util.List;
import java.util.Objects;

/**
 * adapter
 *
 */
public class MergeCoverCollectionAdapter
        extends RecyclerView.Adapter<MergeCoverCollectionAdapter.CoverCollectionViewHolder> {
    /**
     * Padding removed from each side of the width before it is split into columns.
     */
    private static final int horizontalPadding =
            DimenUtils.dipToPx(AppGlobalContext.getApplication(), 24.0f);
    /**
     * Gap between columns in the width calculation, also used as the spacing of the shared item
     * decoration.
     */
    private static final int columnSpacing =
            DimenUtils.dipToPx(AppGlobalContext.getApplication(), 24.0f);
    private final Context context;
    private final RecyclerView recyclerView;
    private List<CoverCollectionEntity> collections;
    private String selectedCoverId;
    private int itemWidth;
    /**
     * One decoration instance shared by every row's cover list; setupCoverList adds it only to
     * lists that have no decoration yet.
     */
    private final ListItemSpacingDecoration spacingDecoration = new ListItemSpacingDecoration(
            columnSpacing, ListItemSpacingDecoration.Orientation.HORIZONTAL, true);
    /**
     * Set once a collection holding the selected cover is found; while it is false, every bind
     * repeats the scan.
     */
    private boolean scrolledToSelected;

    /**
     * Last selection reported to the listener, or null before any selection and after
     * clearSelection.
     */
    private SelectedStatus selectedStatus;
    private OnItemClickListener itemClickListener;

    /**
     * constructor
     *
     * @param context 上下文
     */
    public MergeCoverCollectionAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    private void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * Called from a nested adapter both for taps and for its automatic first-bind report of the
     * preselected cover.
     */
    private void onCoverSelected(CoverCollectionEntity collection, CoverCollectionViewHolder holder,
                                 int position, MergeCoverAdapter adapter, int coverPosition,
                                 View view, CoverInfo coverInfo) {
        // Same collection, different cover: the nested adapter gets the new id, and its old cover
        // position is rebound so that item hides its icon, since its id no longer matches.
        if (selectedStatus != null && selectedStatus.getCollectionId().equals(collection.getId())
                && !StringUtils.isEqual(coverInfo.getId(), selectedStatus.getCoverId())) {
            MergeCoverAdapter mergeCoverAdapter = holder.coverAdapter;
            mergeCoverAdapter.setSelectedCoverId(coverInfo.getId());
            // Notifying while RecyclerView computes a layout throws IllegalStateException, which
            // can happen when the report comes from inside a bind; the refresh is then logged and
            // skipped.
            try {
                mergeCoverAdapter.notifyItemChanged(selectedStatus.coverPosition);
            } catch (IllegalStateException ilsex) {
                Logger.logError("MergeCoverCollectionAdapter", "onBindViewHolder notifyItemChanged ilsex.");
            }
        } else if (selectedStatus != null && !selectedStatus.getCollectionId().equals(collection.getId())
        ) {
            try {
                notifyItemChanged(selectedStatus.collectionPosition);
            } catch (IllegalStateException ilsex) {
                Logger.logError("MergeCoverCollectionAdapter", "onBindViewHolder notifyItemChanged ilsex.");
            }
        }
        // When selectedStatus is null, as on the first selection, neither refresh runs and the
        // listener receives null as the previous status.
        SelectedStatus newStatus = new SelectedStatus(adapter, coverPosition, position,
                coverInfo.getId(), collection.getId());
        itemClickListener.onItemSelected(selectedStatus,
                newStatus, view, coverInfo, collection);
        selectedStatus = newStatus;
    }

    /**
     * Matching uses Objects.equals, so a null selectedCoverId matches only covers with a null id.
     * The outer loop does not break, so each collection holding the id schedules its own scroll.
     */
    private void scrollToSelectedIfNeeded() {
        if (!CollectionUtils.isEmpty(collections) && !scrolledToSelected) {
            for (int i = 0; i < collections.size(); i++) {
                boolean exist = false;
                List<CoverInfo> coverInfos = collections.get(i).getCoverInfos();
                if (!CollectionUtils.isEmpty(coverInfos)) {
                    for (CoverInfo cover : coverInfos) {
                        if (Objects.equals(cover.getId(), selectedCoverId)) {
                            exist = true;
                        }
                    }
                }
                if (exist) {
                    // 延迟滚动到包含已选封面的集合
                    final int position = i;
                    // The scroll is posted to run 50 ms later instead of inside the current bind
                    // pass.
                    ThreadUtils.runDelayed(() -> this.scrollToPosition(position), 50);
                    scrolledToSelected = true;
                }
            }
        }
    }

    /**
     * 获取默认列表布局的 item 数量
     *
     * @return 默认列表布局的 item 数量
     */
    private int getColumnCount() {
        // Without a context, the widest layout of 5 columns is assumed.
        if (this.context == null) {
            return 5;
        }

        // Maps the column system's total to covers per row: up to 4 columns gives 3, up to 8 gives
        // 4, and more gives 5, so 12 columns gives 5.
        int totalColumnCount = new HwColumnSystem(this.context).getTotalColumnCount();
        if (totalColumnCount <= 4) {
            return 3;
        }

        if (totalColumnCount <= 8) {
            return 4;
        }

        return 5;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull CoverCollectionViewHolder holder, int position) {
        if (!CollectionUtils.isValidIndex(collections, position)) {
            return;
        }
        // 首次绑定时滚动到包含已选封面的集合
        scrollToSelectedIfNeeded();
        CoverCollectionEntity collection = collections.get(position);
        holder.bindTitle(holder, collection.getName());
        // The callback captures this bind's collection, holder and position, which onCoverSelected
        // stores in the new SelectedStatus.
        holder.bindCovers(holder, collection, (adapter, coverPosition,
                                               view, coverInfo) -> onCoverSelected(collection,
                holder, position, adapter, coverPosition, view, coverInfo));
    }

    @NonNull
    @Override
    public CoverCollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_merge_cover_collection_list_item, parent,
                false);
        return new CoverCollectionViewHolder(inflate);
    }

    /**
     * 设置封面集合集合
     *
     * @param collections 封面集合
     */
    public void setCollections(List<CoverCollectionEntity> collections) {
        this.collections = collections;
    }

    public void setSelectedCoverId(String selectedCoverId) {
        this.selectedCoverId = selectedCoverId;
    }

    /**
     * 清除选择状态
     */
    public void clearSelection() {
        // After this, the next selection is treated as the first, so the previously highlighted
        // item is not refreshed.
        selectedStatus = null;
    }

    /**
     * 设置item宽度
     *
     * @param width item宽度
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateItemWidth(int width) {
        // Splits the width into columns after removing both side paddings and the gaps, then
        // shrinks each column by 0.4 / columnCount of itself. For example, with width 1080,
        // paddings and gaps of 72 px and 4 columns: (1080 - 144 - 216) / 4 = 180, and 180 -
        // (int)(180 * 0.4 / 4) = 180 - 18 = 162.
        int columnCount = getColumnCount();
        int itemWidth = (width - horizontalPadding * 2
                - columnSpacing * (columnCount - 1)) / columnCount;
        // 按列数缩小item宽度
        itemWidth -= (int) ((float) itemWidth * 0.4f / columnCount);
        this.itemWidth = itemWidth;
        // A full refresh rebinds every row so each nested adapter receives the new width.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return collections == null ? 0 : collections.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public SelectedStatus getSelectedStatus() {
        return selectedStatus;
    }

    /**
     * item 点击监听
     *
     */
    public interface OnItemClickListener {
        /**
         * previousStatus is null for the first selection and for the first one after
         * clearSelection.
         */
        void onItemSelected(SelectedStatus previousStatus, SelectedStatus currentStatus,
                            View view, CoverInfo coverInfo, CoverCollectionEntity collection);
    }

    /**
     * view holder
     *
     */
    public class CoverCollectionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        RecyclerView coverList;

        /**
         * Created on the holder's first bind and reused afterwards, so its once-only scroll
         * request and automatic report do not repeat when the holder is bound to another
         * collection.
         */
        MergeCoverAdapter coverAdapter;

        public CoverCollectionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.collection_title);
            coverList = itemView.findViewById(R.id.cover_list);
        }

        void bindCovers(CoverCollectionViewHolder viewHolder, CoverCollectionEntity collectionEntity,
                        MergeCoverAdapter.OnItemClickListener itemClickListener) {
            viewHolder.setupCoverList(collectionEntity, itemClickListener);
        }

        void bindTitle(CoverCollectionViewHolder viewHolder, String title) {
            viewHolder.setTitle(title);
        }

        @SuppressLint("NotifyDataSetChanged")
        private void setupCoverList(CoverCollectionEntity collectionEntity,
                                    MergeCoverAdapter.OnItemClickListener coverClickListener) {
            // A new horizontal layout manager is installed on every bind.
            HiLinearLayoutManager layoutManager = new HiLinearLayoutManager(itemView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            coverList.setItemAnimator(null);
            coverList.setLayoutManager(layoutManager);
            if (coverAdapter == null) {
                coverAdapter = new MergeCoverAdapter();
                coverAdapter.setSelectedCoverId(selectedCoverId);
            } else {
                coverAdapter.setSelectedCoverId(selectedCoverId);
            }
            coverAdapter.setCoverWidth(itemWidth);
            coverAdapter.setCovers(collectionEntity.getCoverInfos());
            // 封面列表请求滚动时延迟平滑滚动
            coverAdapter.setScrollListener(this::scheduleScrollTo);
            coverAdapter.setOnItemClickListener(coverClickListener);
            // The stored cover position is passed on only when the current selection belongs to
            // this row's collection.
            if (selectedStatus != null && selectedStatus.getCollectionId()
                    .equals(collectionEntity.getId())) {
                coverAdapter.setSelectedPosition(selectedStatus.getCoverPosition());
            }
            // Setting the adapter on each bind and then refreshing it fully makes the nested list
            // rebind with the new covers, width and selected id.
            coverList.setAdapter(coverAdapter);
            // The count check keeps repeated binds from stacking the same spacing decoration on
            // one list.
            if (coverList.getItemDecorationCount() == 0) {
                coverList.addItemDecoration(spacingDecoration);
            }
            coverAdapter.notifyDataSetChanged();
        }

        private void smoothScrollTo(int position) {
            coverList.smoothScrollToPosition(position);
        }

        /**
         * Scroll requests come from the nested adapter while it is binding, so the smooth scroll
         * is posted 50 ms later.
         */
        private void scheduleScrollTo(int position) {
            ThreadUtils.runDelayed(() -> smoothScrollTo(position), 50);
        }

        private void setTitle(String title) {
            titleView.setText(title);
        }

        public MergeCoverAdapter getCoverAdapter() {
            return coverAdapter;
        }
    }

    /**
     * 点击状态
     *
     */
    public static class SelectedStatus {
        private int coverPosition;
        private int collectionPosition;
        private String coverId;
        private String collectionId;
        private MergeCoverAdapter adapter;

        /**
         * construct of SelectedStatus
         *
         * @param adapter 适配器
         * @param coverPosition 封面位置
         * @param collectionPosition 集合封面位置
         * @param coverId 封面id
         * @param collectionId 集合封面id
         */
        public SelectedStatus(MergeCoverAdapter adapter, int coverPosition, int collectionPosition,
                              String coverId, String collectionId) {
            this.coverPosition = coverPosition;
            this.collectionPosition = collectionPosition;
            this.coverId = coverId;
            this.collectionId = collectionId;
            this.adapter = adapter;
        }

        public String getCollectionId() {
            return collectionId;
        }

        public String getCoverId() {
            return coverId;
        }

        public int getCoverPosition() {
            return coverPosition;
        }

        public int getCollectionPosition() {
            return collectionPosition;
        }
    }
}
