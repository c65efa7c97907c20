/*
 * Shows paper collections as rows, each row holding its own horizontal cover list backed by a
 * fresh DownloadedPaperAdapter, and tracks one selected paper across all rows in a SelectedStatus.
 * selectPaper looks the paper up in the database and resolves it to a collection and paper
 * position. onBindViewHolder passes that status into each row's inner adapter, and taps go through
 * onItemSelected to the OnItemClickListener. setData must run before any row appears, and
 * setOnItemClickListener before any tap or delete confirm, because both dereference the listener.
 * Tapping a row title opens a menu that leads to a delete dialog, which removes the collection
 * from the caller's own list.
 */
package com.huawei.hinote.noteshelf.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.paper.entity.PaperCollectionEntity;
import com.huawei.hinote.data.paper.entity.PaperEntity;
import com.huawei.hinote.edit.resource.decoration.ListItemSpacingDecoration;
import com.huawei.hinote.edit.resource.dialog.DeleteCollectionDialogFragment;
import com.huawei.hinote.noteshelf.entity.ShadingPageData;

import java.util.List;
import java.util.Objects;

/**
 * 下载的卷纸集合适配器
 *
 */
public class DownloadedPaperCollectionAdapter extends RecyclerView.Adapter<DownloadedPaperCollectionAdapter.PaperCollectionViewHolder> {
    private static final String TAG = "DownloadedPaperCollectionAdapter";
    /**
     * Only the most recently created dialog and menu are held here, so notifyConfigChange can
     * dismiss those two and no earlier ones.
     */
    private DeleteCollectionDialogFragment deleteDialog; // 删除对话框
    private PopupMenu popupMenu; // 删除菜单

    /**
     * The outer list; this adapter uses it only to scroll to the row that holds the selected
     * paper.
     */
    private final RecyclerView recyclerView;
    /**
     * Null until setData; it is the caller's list object, and a confirmed delete removes entries
     * from it directly.
     */
    private List<PaperCollectionEntity> collections;
    /**
     * Null means no selection; its positions are indexes taken when it was created and are not
     * updated when rows are removed.
     */
    private SelectedStatus selectedStatus;
    /**
     * Dereferenced without a null check on paper taps and delete confirms.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Receives scroll state changes from every row's inner cover list; may be null.
     */
    private OnScrollListener scrollListener;
    /**
     * Handed to each inner adapter as its layout type when a row binds.
     */
    private int orientation;
    // 当前选中卷纸的ID
    private String selectedPaperId;
    // 标记是否已经自动滚动过到选中项
    private boolean hasScrolledToSelection = false;
    // 边缘周边距
    private static final int edgePadding = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 24.0F);
    // item间距
    private static final int itemSpacing = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 12.0F);
    // 列表间距
    private final ListItemSpacingDecoration spacingDecoration =
        new ListItemSpacingDecoration(itemSpacing, ListItemSpacingDecoration.Orientation.HORIZONTAL, true);
    /**
     * Set by updateItemSize and handed to each inner adapter as its cover width; stays 0 until
     * updateItemSize runs.
     */
    private int itemWidth;

    public DownloadedPaperCollectionAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * 更新选中卷纸，会将选中信息保存在 selectedStatus 中。
     *
     * @param newSelected 新的选中
     * @param paper 选中的卷纸
     */
    private void updateSelection(ShadingPageData newSelected, PaperEntity paper) {
        // When paper is null, every collection is searched but only by ID, since the name test
        // needs paper. For example, with no ID match and same-named papers at positions 1 and 4 of
        // one collection, position 4 wins and selectedPaperId ends as that paper's ID.
        boolean found = false;
        int targetCollectionPosition = 0;
        int targetPaperPosition = 0;
        // An ID match leaves collectionLoop at once; name matches only are collected until then, so
        // an ID match wins over a same-named paper found before it.
        List<Integer> sameIdPositions = CollectionUtils.newArrayList(); // 存储具有相同ID的卷纸位置
        List<Integer> sameNamePositions = CollectionUtils.newArrayList(); // 存储具有相同名称的卷纸位置

        collectionLoop: for (int i = 0; i < collections.size(); i++) {
            PaperCollectionEntity collection = collections.get(i);
            // 若卷纸非空，则只在其所属的卷集合中查找
            if (paper != null && !StringUtils.isEqual(paper.getCollectionId(), collection.getId())) {
                continue;
            }
            List<PaperEntity> papers = collection.getPaperEntities();
            for (int j = 0; j < papers.size(); j++) {
                PaperEntity p = papers.get(j);
                // 若匹配到ID，记录该卷纸位置
                if (p.getId().equals(newSelected.getId())) {
                    sameIdPositions.add(j);
                    targetCollectionPosition = i;
                    found = true;
                    break collectionLoop;
                }
                // 若匹配到名称，记录该卷纸位置
                if (paper != null && paper.getName().equals(p.getName())) {
                    selectedPaperId = p.getId();
                    sameNamePositions.add(j);
                    targetCollectionPosition = i;
                    found = true;
                }
            }
        }

        // 若找到选中位置
        if (found) {
            // 优先选择ID匹配的卷纸位置
            if (!CollectionUtils.isEmpty(sameIdPositions)) {
                targetPaperPosition = sameIdPositions.get(0);
            }

            // 若无ID匹配，则选择名称匹配的卷纸
            if (CollectionUtils.isEmpty(sameIdPositions) && !CollectionUtils.isEmpty(sameNamePositions)) {
                // 选择最后一个同名称卷纸位置
                targetPaperPosition = sameNamePositions.get(sameNamePositions.size() - 1);
            }

            // Guards the collections.get call below; on failure the previous selectedStatus is
            // left as it was.
            if (!CollectionUtils.isValidIndex(collections, targetCollectionPosition)) {
                // 若无效选中卷纸位置，则都不选中
                return;
            }
            // The stored paper ID is newSelected's ID even when the position came from a name
            // match.
            selectedStatus = new SelectedStatus(
                targetPaperPosition,
                targetCollectionPosition,
                newSelected.getId(),
                collections.get(targetCollectionPosition).getId());
        } else {
            // Nothing matched, so any previous selection is dropped; rows show this only once they
            // are rebound.
            clearSelection();
        }
    }

    /**
     * 滚动到包含选中卷纸的卷纸集合
     */
    private void scrollToSelectedPaper() {
        // Called from every onBindViewHolder; hasScrolledToSelection is only ever set to true, so
        // each adapter instance scrolls at most once. The match is by selectedPaperId, not by
        // selectedStatus.
        if (CollectionUtils.isEmpty(collections) || hasScrolledToSelection) {
            return;
        }

        for (int i = 0; i < collections.size(); i++) {
            PaperCollectionEntity collection = collections.get(i);
            List<PaperEntity> papers = collection.getPaperEntities();
            if (CollectionUtils.isEmpty(papers)) {
                continue;
            }

            boolean found = false;
            for (PaperEntity paper : papers) {
                if (Objects.equals(paper.getId(), selectedPaperId)) {
                    found = true;
                }
            }
            if (found) {
                // 自动滚动到选中项的位置
                int position = i;
                // Posted with a 50 ms delay, so the outer list scrolls after the current
                // onBindViewHolder call has returned.
                ThreadUtils.postDelayed(() -> scrollToPosition(position), 50L);
                hasScrolledToSelection = true;
            }
        }
    }

    private void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * Item选中时的处理
     *
     * @param collection 集合
     * @param holder holder
     * @param collectionPosition 集合位置
     * @param paperPosition 卷纸位置
     */
    private void onItemSelected(PaperCollectionEntity collection, PaperCollectionViewHolder holder,
                                int collectionPosition, int paperPosition, View view, PaperEntity paper) {
        // 如果连续点击同一项，那么不做任何处理
        if (selectedStatus != null && selectedStatus.getPaperId().equals(paper.getId())) {
            // The repeat-tap test compares paper IDs only, so it also ignores a paper with the
            // same ID in another collection, and the listener is not called.
            return;
        }

        // 1. 从原有位置取消选择
        if (selectedStatus != null) {
            // In the same collection, this holder's inner adapter is cleared directly and only the
            // old cell is redrawn. Otherwise the whole old row is rebound later, and since
            // selectedStatus has been replaced by then, setupCoverList gives that row position -1.
            if (selectedStatus.getCollectionId().equals(collection.getId())) {
                holder.paperAdapter.setSelectedPosition(-1);
                holder.paperAdapter.notifyItemChanged(selectedStatus.getPaperPosition());
            } else {
                // Looks the row up by ID because the stored collectionPosition can be stale after
                // rows were removed.
                int oldIndex = indexOfCollection(selectedStatus.getCollectionId());
                if (oldIndex != RecyclerView.NO_POSITION) {
                    notifyItemChanged(oldIndex);
                }
            }
        }
        // 2. 在新位置选中
        SelectedStatus newSelectedStatus =
            new SelectedStatus(paperPosition, collectionPosition, paper.getId(), collection.getId());
        // The listener sees the old status, which may be null, before the field is replaced.
        itemClickListener.onPaperSelected(selectedStatus, newSelectedStatus, view, paper, collection);
        selectedStatus = newSelectedStatus;
    }

    /**
     * Linear search by collection ID; returns RecyclerView.NO_POSITION (-1) when no collection
     * matches.
     */
    private int indexOfCollection(String collectionId) {
        for (int i = 0; i < collections.size(); i++) {
            if (Objects.equals(collections.get(i).getId(), collectionId)) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Null when nothing is selected.
     */
    public SelectedStatus getCurrentSelectedStatus() {
        return selectedStatus;
    }

    /**
     * Binds a collection row. The click lambda reads the holder's current position at click time,
     * so it stays right after an earlier row is removed.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull PaperCollectionViewHolder holder, int position) {
        // Skips positions outside the current list instead of throwing.
        if (!CollectionUtils.isValidIndex(collections, position)) {
            return;
        }
        // Runs before the row is bound; the once-only flag keeps repeated binds from scrolling
        // again.
        scrollToSelectedPaper();
        final PaperCollectionEntity collection = collections.get(position);
        holder.setTitleText(collection.getName());
        // The collection object is captured at bind time, while the position is read at tap time.
        holder.bindCollection(collection, (paperPosition, view, paper) -> onItemSelected(collection, holder,
            holder.getAdapterPosition(), paperPosition, view, paper));
    }

    @NonNull
    @Override
    public PaperCollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.layout_downloaded_cover_collection_list_item, parent, false);
        return new PaperCollectionViewHolder(view);
    }

    public void setData(List<PaperCollectionEntity> collections) {
        // The size is logged first, so a null list throws here.
        Logger.logDebugFormatted(TAG, "setData: size {0}", collections.size());
        // No notify call is made; the caller must refresh the adapter after replacing the data.
        this.collections = collections;
    }

    public void setOrientation(int orientation) {
        Logger.logDebugFormatted(TAG, "setOrientation: {0}", orientation);
        // Affects only rows bound after this call; rows already on screen keep their old layout
        // type until rebound.
        this.orientation = orientation;
    }

    public void setSelectedPaperId(String selectedPaperId) {
        // Read only by scrollToSelectedPaper; selectPaper and a name match in updateSelection both
        // overwrite it.
        this.selectedPaperId = selectedPaperId;
    }

    /**
     * 选中卷纸，会自动匹配 同ID > 同名称 的卷纸。
     *
     * @param newSelected 新的选中卷纸
     */
    public void selectPaper(ShadingPageData newSelected) {
        if (newSelected == null) {
            return; // 若为空，直接返回
        }

        // 从数据库读取当前卷纸
        selectedPaperId = newSelected.getId();
        // Queries the database on the calling thread; a null result widens updateSelection to an
        // ID-only search of all collections.
        PaperEntity paper = AppDatabase.getInstance().getPaperDao().findLatestById(selectedPaperId);

        // 此时collections还没初始化完毕，不能更新选中卷纸
        if (collections == null) {
            // selectedPaperId is already stored, so the first-bind scroll can still find the paper
            // later.
            return;
        }
        // Does not notify; rows show the new highlight only when they are next bound.
        updateSelection(newSelected, paper);
    }

    /**
     * 清空当前编辑的卷纸ID选中
     */
    public void clearSelection() {
        // Does not redraw any row; inner adapters keep their highlight until rebound.
        this.selectedStatus = null;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateItemSize(int newSpanCount, int parentWidth) {
        // Guards the division below. Example with edgePadding at 72 px: parentWidth 1080 and 3
        // spans give totalWidth 936, spanWidth 312, spaceWidth (int)(312 × 0.4 / 3) = 41, so
        // itemWidth is 271.
        if (newSpanCount == 0) {
            Logger.logError( TAG,"updateItemSize: span count invalid.");
            return;
        }
        Logger.logDebugFormatted(TAG, "updateItemSize: span count {0}, parent width {1}", newSpanCount, parentWidth);
        final int totalWidth = parentWidth - edgePadding * 2;
        final int spanWidth = totalWidth / newSpanCount;
        final int spaceWidth = (int) (spanWidth * 0.4f / newSpanCount);
        this.itemWidth = spanWidth - spaceWidth;
        // Rebinds every row, and each rebind creates a new inner adapter that picks up the new
        // itemWidth.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero until setData has been called.
        return collections == null ? 0 : collections.size();
    }

    /**
     * 配置信息变化时的用于关闭对话框的处理方法。
     *
     * @param newConfig 新的配置信息
     */
    public void notifyConfigChange(Configuration newConfig) {
        // newConfig is not read; the method only dismisses the last dialog and menu if they exist.
        if (deleteDialog != null) {
            deleteDialog.dismissAllowingStateLoss();
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        Logger.logDebugFormatted(TAG, "setOnItemClickListener");
        this.itemClickListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * 选中状态
     *
     */
    public static class SelectedStatus {
        /**
         * Plain value holder; positions are list indexes as of creation and are not adjusted
         * afterwards.
         */
        private int paperPosition;
        private int collectionPosition;
        private String paperId;
        private String collectionId;

        public SelectedStatus(int paperPosition, int collectionPosition, String paperId, String collectionId) {
            this.paperPosition = paperPosition;
            this.collectionPosition = collectionPosition;
            this.paperId = paperId;
            this.collectionId = collectionId;
        }

        public String getCollectionId() {
            return collectionId;
        }

        public int getPaperPosition() {
            return paperPosition;
        }

        public int getCollectionPosition() {
            return collectionPosition;
        }

        public String getPaperId() {
            return paperId;
        }
    }

    /**
     * 适配器选中事件回调
     *
     */
    public interface OnItemClickListener {
        /**
         * oldStatus is null for the first selection; newStatus is not yet stored in the adapter
         * while this runs.
         */
        void onPaperSelected(SelectedStatus oldStatus, SelectedStatus newStatus, View view, PaperEntity paper, PaperCollectionEntity collection);

        /**
         * Called after the collection is removed from the list and before notifyItemRemoved.
         */
        void onCollectionDelete(PaperCollectionEntity collection);
    }

    /**
     * 适配器滚动事件回调
     *
     */
    public interface OnScrollListener {
        /**
         * Forwarded from each row's inner cover list, not from the outer list.
         */
        void onScrollStateChanged(RecyclerView scrollable, int newState);
    }

    /**
     * 卷纸集合ViewHolder
     *
     */
    public class PaperCollectionViewHolder extends RecyclerView.ViewHolder {
        /**
         * 是否已安排过滚动到选中卷纸
         */
        private boolean scrollScheduled;
        TextView titleView;
        /**
         * Replaced by a new adapter on every bind and null before the first bind.
         */
        DownloadedPaperAdapter paperAdapter;
        TableRow titleRow;
        RecyclerView coverList;
        ImageView optionView;

        /**
         * Only looks up views here; the inner adapter and listeners are set in bindCollection.
         */
        public PaperCollectionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.collection_title);
            coverList = itemView.findViewById(R.id.cover_list);
            titleRow = itemView.findViewById(R.id.title_row);
            optionView = itemView.findViewById(R.id.option);
        }

        private void initAndShowCollectionDeletePopupMenu(PaperCollectionEntity collection) {
            // Skips showing the menu when the context's activity is finishing.
            if (ActivityUtils.isActivityFinishing(itemView.getContext())) {
                return;
            }

            // Overwrites the adapter-wide field, so notifyConfigChange sees only the newest menu.
            popupMenu = new PopupMenu(itemView.getContext(), optionView, Gravity.BOTTOM);
            popupMenu.inflate(R.menu.cover_menu);
            // The menu item is not inspected; any item opens the delete dialog.
            popupMenu.setOnMenuItemClickListener(item -> onMenuItemClick(collection, item));
            popupMenu.show();
        }

        private void initAndShowDeleteDialog(PaperCollectionEntity collection) {
            // The dialog needs a support fragment manager, so other context types show nothing.
            if (!(itemView.getContext() instanceof FragmentActivity)) {
                return;
            }
            final FragmentActivity activity = ((FragmentActivity) itemView.getContext());
            // Activity 不可用时不显示对话框
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // Overwrites the adapter-wide field, as with popupMenu.
            deleteDialog = new DeleteCollectionDialogFragment();
            deleteDialog.setOnDialogClickListener(new DeleteCollectionDialogFragment.OnDialogClickListener() {
                @Override
                public void onConfirm(DialogInterface dialog) {
                    dialog.dismiss();
                    // 执行确认的操作
                    int index = collections.indexOf(collection);
                    collections.remove(collection);
                    itemClickListener.onCollectionDelete(collection);
                    if (index != -1) {
                        notifyItemRemoved(index);
                    }
                }
            });
            deleteDialog.show(activity.getSupportFragmentManager(), "StickerDeleteDialog");
        }

        private void bindCollection(PaperCollectionEntity collection, DownloadedPaperAdapter.OnItemClickListener itemClickListener) {
            // Binding rebuilds the whole cover list and then sets the title click handler.
            setupCoverList(collection, itemClickListener);
            titleRow.setOnClickListener(v -> onTitleClick(collection, v));
        }

        /**
         * scrollScheduled is only ever set to true, so each holder schedules at most one scroll in
         * its lifetime, even when rebound.
         */
        private void scheduleScroll() {
            if (!scrollScheduled) {
                // The 50 ms delay lets the adapter set in setupCoverList lay out before the smooth
                // scroll.
                ThreadUtils.postDelayed(() -> scrollToSelected(), 50L);
                scrollScheduled = true;
            }
        }

        /**
         * 1. 设置卷纸列表
         * 2. 选中当前卷纸项
         *
         * @param collection 对应集合
         * @param itemClickListener 卷纸选中事件回调
         */
        @SuppressLint("NotifyDataSetChanged")
        private void setupCoverList(PaperCollectionEntity collection, DownloadedPaperAdapter.OnItemClickListener itemClickListener) {
            // A new layout manager is created on every bind, which discards the previous scroll
            // position.
            HiLinearLayoutManager lm = new HiLinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL,
                    false);
            coverList.setLayoutManager(lm);
            // 清除已经存在的滚动监听器
            coverList.clearOnScrollListeners();
            // 将滚动状态转发给外部监听器
            coverList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The outer listener is optional, so events are dropped while it is null.
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(recyclerView, newState);
                    }
                }
            });
            // A fresh inner adapter per bind means no highlight carries over from a collection
            // this holder showed earlier.
            paperAdapter = new DownloadedPaperAdapter();
            // Still 0 if updateItemSize has not run yet.
            paperAdapter.setCoverWidth(itemWidth);
            paperAdapter.setLayoutType(orientation);
            paperAdapter.setPaperEntities(collection.getPaperEntities());
            paperAdapter.setOnItemClickListener(itemClickListener);
            // 如果是选中的卷集合，那么选中其中的卷纸
            if (selectedStatus != null && selectedStatus.getCollectionId().equals(collection.getId())) {
                paperAdapter.setSelectedPosition(selectedStatus.getPaperPosition());
                scheduleScroll();
            } else {
                paperAdapter.setSelectedPosition(-1);
            }
            coverList.setAdapter(paperAdapter);
            // The same decoration instance is added once per cover list; without this check, each
            // rebind would stack another spacing decoration.
            if (coverList.getItemDecorationCount() == 0) {
                coverList.addItemDecoration(spacingDecoration);
            }
            paperAdapter.notifyDataSetChanged();
        }

        private void onTitleClick(PaperCollectionEntity collection, View v) {
            initAndShowCollectionDeletePopupMenu(collection);
        }

        /**
         * Reads selectedStatus when the delayed task runs, not when it was scheduled; null means
         * no scroll.
         */
        private void scrollToSelected() {
            if (selectedStatus == null) {
                return;
            }
            coverList.smoothScrollToPosition(selectedStatus.getPaperPosition());
        }

        /**
         * Returning true marks the menu click as handled.
         */
        private boolean onMenuItemClick(PaperCollectionEntity collection, MenuItem item) {
            initAndShowDeleteDialog(collection);
            return true;
        }

        private void setTitleText(String title) {
            titleView.setText(title);
        }

        /**
         * Null before this holder is first bound.
         */
        public DownloadedPaperAdapter getPaperAdapter() {
            return paperAdapter;
        }
    }
}
