/*
 * Shows downloaded cover collections as rows, each with a title row and a nested horizontal list
 * backed by its own DownloadedCoverAdapter. One selected cover across all rows is held in
 * SelectedStatus. It is set from outside by selectCover, or by a tap through handleCoverSelected,
 * which clears the old mark and reports the old and new status to OnItemClickListener. On bind, an
 * AdapterRunnable is posted 50 ms later for the row holding selectedCoverId, and each holder's
 * inner list gets one for the selected cover. updateItemWidth derives the cover width from the
 * list width and the device column count. Tapping a title row opens a menu and then a confirm
 * dialog that removes that collection.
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
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.cover.CoverEnum;
import com.huawei.hinote.data.cover.entity.CoverCollectionEntity;
import com.huawei.hinote.data.cover.entity.CoverEntity;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.edit.resource.decoration.ListItemSpacingDecoration;
import com.huawei.hinote.edit.resource.dialog.DeleteCollectionDialogFragment;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.util.List;
import java.util.Objects;

public class DownloadedCoverCollectionAdapter
        extends RecyclerView.Adapter<DownloadedCoverCollectionAdapter.CoverCollectionViewHolder> {
    /**
     * The spacing between covers, 24 dp in pixels. It feeds both the shared spacingDecoration and
     * the width formula.
     */
    private static final int ITEM_SPACING = DimenUtils
            .dipToPx(AppGlobalContext.getApplication(), 24.0F);
    private static final int HORIZONTAL_PADDING = DimenUtils
            .dipToPx(AppGlobalContext.getApplication(), 24.0F);

    private List<CoverCollectionEntity> collections;
    /**
     * The one current selection, or null for none; every holder's setupCoverList reads it on bind
     * to decide which cover to mark.
     */
    private SelectedStatus selectedStatus;
    /**
     * Set to true once the outer post is made and never reset in this class, so that post happens
     * at most once per adapter.
     */
    private boolean scrolledToSelected = false;
    /**
     * Id used by scrollToSelectedCollection to find the row to post for; it may be set before any
     * collections exist.
     */
    private String selectedCoverId;
    private OnItemClickListener itemClickListener;
    /**
     * Only the most recently created dialog and menu are held, so notifyConfigChange can dismiss
     * them.
     */
    private DeleteCollectionDialogFragment deleteDialog;
    private PopupMenu popupMenu;
    /**
     * Built on the outer RecyclerView and reused, with a new position set before each post.
     */
    private final AdapterRunnable adapterRunnable;
    private OnScrollListener scrollListener;
    private int itemWidth;
    /**
     * A single decoration instance is shared by all rows' inner lists.
     */
    private final ListItemSpacingDecoration spacingDecoration = new ListItemSpacingDecoration(ITEM_SPACING,
            ListItemSpacingDecoration.Orientation.HORIZONTAL, true);


    public DownloadedCoverCollectionAdapter(RecyclerView recyclerView) {
        this.adapterRunnable = new AdapterRunnable(recyclerView);
    }

    /**
     * Runs on every outer bind but does work only until a row is found. It scans each collection's
     * covers for an id equal to selectedCoverId, then posts adapterRunnable with that row index.
     */
    private void scrollToSelectedCollection() {
        if (CollectionUtils.isEmpty(collections)) {
            return;
        }
        if (scrolledToSelected) {
            return;
        }
        for (int i = 0; i < collections.size(); i++) {
            final CoverCollectionEntity collectionEntity = collections.get(i);
            List<CoverEntity> coverEntities = collectionEntity.getCoverEntities();
            if (CollectionUtils.isEmpty(coverEntities)) {
                continue;
            }
            boolean contains = false;
            for (CoverEntity each : coverEntities) {
                if (Objects.equals(each.getId(), selectedCoverId)) {
                    contains = true;
                }
            }
            if (!contains) {
                continue;
            }
            adapterRunnable.setPosition(i);
            // Posted with a 50 ms delay through ThreadUtils instead of being run inside the bind.
            ThreadUtils.postDelayed(adapterRunnable, 50L);
            scrolledToSelected = true;
        }
    }

    /**
     * Tapping the already selected cover does nothing. Otherwise the old mark is cleared, and the
     * listener receives the old status (possibly null) and the new one. selectedStatus is replaced
     * only after that call.
     */
    private void handleCoverSelected(CoverCollectionEntity collection, CoverCollectionViewHolder holder,
                                        final int collectionPosition, int coverPosition, View itemView, final CoverEntity cover) {
        if (Objects.nonNull(selectedStatus) && selectedStatus.getCoverId().equals(cover.getId())) {
            return;
        }

        SelectedStatus oldStatus = selectedStatus;
        if (Objects.nonNull(oldStatus)) {
            // The old selection is in this same row: clear the inner adapter's selected position
            // and redraw just the old cover. The tapped cover's mark was already shown by
            // DownloadedCoverAdapter's click handler.
            if (oldStatus.getCollectionId().equals(collection.getId())) {
                holder.coverAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
                holder.coverAdapter.notifyItemChanged(oldStatus.getCoverPosition());
            } else {
                // The old selection is in another row: its index is looked up by id rather than
                // taken from the stored collectionPosition. Rebinding that row makes
                // setupCoverList clear its mark, because its id no longer matches selectedStatus.
                int oldIndex = indexOfCollection(oldStatus.getCollectionId());
                if (oldIndex != RecyclerView.NO_POSITION) {
                    notifyItemChanged(oldIndex);
                }
            }
        }

        // collectionPosition comes from holder.getAdapterPosition() at tap time, and coverPosition
        // from the inner adapter's bind.
        SelectedStatus newSelectedStatus = new SelectedStatus(coverPosition,
                collectionPosition,
                cover.getId(),
                collection.getId());
        itemClickListener.onSelectionChanged(oldStatus, newSelectedStatus, itemView, cover, collection);
        selectedStatus = newSelectedStatus;
    }

    /**
     * Linear search by id, returning NO_POSITION (-1) when no collection matches; collections must
     * be non-null.
     */
    private int indexOfCollection(String collectionId) {
        for (int i = 0; i < collections.size(); i++) {
            if (Objects.equals(collections.get(i).getId(), collectionId)) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public SelectedStatus getSelectedStatus() {
        return selectedStatus;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onBindViewHolder(@NonNull final CoverCollectionViewHolder holder,
                                 final int position) {
        // Skips positions outside the list, and any bind while the list is null.
        if (!CollectionUtils.isValidIndex(collections, position)) {
            return;
        }

        scrollToSelectedCollection();

        final CoverCollectionEntity coverCollectionEntity = collections.get(position);

        CoverCollectionViewHolder.setTitle(holder, coverCollectionEntity.getName());
        // The lambda captures this row's entity and holder, and reads the holder's current
        // position at click time, so each cover click is tied to the row it was bound into.
        CoverCollectionViewHolder.bind(holder, position, coverCollectionEntity, (coverPosition, itemView, cover) -> handleCoverSelected(coverCollectionEntity, holder,
                holder.getAdapterPosition(), coverPosition, itemView, cover));
    }

    @Override
    @NonNull
    public CoverCollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_downloaded_cover_collection_list_item, parent, false);
        return new CoverCollectionViewHolder(view);
    }

    /**
     * The list is kept by reference, and the delete dialog removes entries from this same list
     * object.
     */
    public void setCollections(List<CoverCollectionEntity> collections) {
        this.collections = collections;
    }

    /**
     * Records a selection from outside without notifying any row. Covers whose type is not
     * DOWNLOADED are ignored.
     */
    public void selectCover(CoverInfo cover) {
        if (Objects.isNull(cover) || !cover.getCoverType()
                .equals(CoverEnum.DOWNLOADED.getType())) {
            return;
        }
        // Stored before the null check, so scrollToSelectedCollection can still use it once
        // collections are set.
        selectedCoverId = cover.getId();
        if (Objects.isNull(collections)) {
            return;
        }

        // Example: rows A [a1, a2] and B [b1, b2, b3], selecting b2. A's loop leaves coverPosition
        // at 2, which is reset to 0 as collectionPosition becomes 1. In B, b1 raises coverPosition
        // to 1 and b2 breaks, giving (1, 1).
        boolean isCollectionAndCoverFound = false;
        int collectionPosition = 0;
        int coverPosition = 0;
        for (CoverCollectionEntity each : collections) {
            for (CoverEntity coverEntity : each.getCoverEntities()) {
                if (coverEntity.getId().equals(cover.getId())) {
                    isCollectionAndCoverFound = true;
                    break;
                }
                coverPosition++;
            }
            if (isCollectionAndCoverFound) {
                break;
            }
            collectionPosition++;
            coverPosition = 0;
        }

        // If no cover matches, selectedStatus keeps its previous value.
        if (isCollectionAndCoverFound
                && CollectionUtils.isValidIndex(collections, collectionPosition)) {
            selectedStatus = new SelectedStatus(coverPosition,
                    collectionPosition,
                    cover.getId(),
                    collections.get(collectionPosition)
                            .getId());
        }
    }

    /**
     * Unlike selectCover, this does no type check and leaves selectedStatus as it is.
     */
    public void setSelectedCoverId(String selectedCoverId) {
        this.selectedCoverId = selectedCoverId;
    }

    /**
     * No notify is sent; rows drop their marks only when they are next bound.
     */
    public void clearSelectedStatus() {
        this.selectedStatus = null;
    }

    /**
     * The list width minus padding on both sides and the gaps between columns is split evenly.
     * Each share is then shrunk by 0.4 / columnNum of itself.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateItemWidth(int recyclerViewWidth) {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(AppGlobalContext.getApplication());
        // Number of visible covers depends on the device's column layout
        int columnNum;
        int totalColumnCount = hwColumnSystem.getTotalColumnCount();
        // Example: 12 total columns gives 5. Take a 1000 px list and 72 px for each 24 dp
        // constant: (1000 - 144 - 288) / 5 = 113, then 113 - (int)(113 * 0.4 / 5) = 113 - 9 = 104
        // px per cover.
        if (totalColumnCount == 12) {
            columnNum = 5;
        } else if (totalColumnCount == 8) {
            columnNum = 4;
        } else {
            columnNum = 3;
        }
        int width = (recyclerViewWidth - 2 * HORIZONTAL_PADDING - (columnNum - 1) * ITEM_SPACING) / columnNum;
        itemWidth = width - (int) (width * 0.4f / (float) columnNum);
        // A full refresh rebinds every row, and each row's setupCoverList passes the new itemWidth
        // to a fresh inner adapter.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return collections == null ? 0 : collections.size();
    }

    /**
     * Dismisses the last delete dialog and popup menu, if either was created.
     */
    public void notifyConfigChange(Configuration newConfig) {
        if (Objects.nonNull(deleteDialog)) {
            deleteDialog.dismissAllowingStateLoss();
        }
        if (Objects.nonNull(popupMenu)) {
            popupMenu.dismiss();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * onCollectionDelete fires after the collection leaves the list but before notifyItemRemoved.
     * onSelectionChanged fires before selectedStatus is replaced.
     */
    public interface OnItemClickListener {
        void onCollectionDelete(CoverCollectionEntity collectionEntity);

        void onSelectionChanged(SelectedStatus oldStatus, SelectedStatus newSelectedStatus,
                                View view, CoverEntity cover, CoverCollectionEntity coverCollectionEntity);
    }

    /**
     * Receives the scroll-state changes of every inner cover list, with the new state as the
     * second argument.
     */
    public interface OnScrollListener {
        void onScrolled(@NonNull RecyclerView recyclerView, int newState);
    }

    /**
     * An inner class, so it reads the adapter's selectedStatus, itemWidth, collections and
     * listeners, and writes popupMenu and deleteDialog.
     */
    public class CoverCollectionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView optionButton;
        RecyclerView coverList;
        DownloadedCoverAdapter coverAdapter;
        TableRow titleRow;
        /**
         * Separate from the adapter's field of the same name. Once true, this holder never posts
         * its inner scroll again, even when rebound to a different row.
         */
        private boolean scrolledToSelected;

        public CoverCollectionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.collection_title);
            coverList = itemView.findViewById(R.id.cover_list);
            titleRow = itemView.findViewById(R.id.title_row);
            optionButton = itemView.findViewById(R.id.option);
        }

        static void bind(CoverCollectionViewHolder holder, int position, CoverCollectionEntity coverCollectionEntity,
                         DownloadedCoverAdapter.OnItemClickListener listener) {
            holder.bindItems(position, coverCollectionEntity, listener);

        }

        /**
         * Nothing is shown while the activity is finishing. The menu is anchored to optionButton,
         * though it opens from a tap on the title row.
         */
        private void initAndShowCollectionDeletePopupMenu(CoverCollectionEntity collection) {
            if (ActivityUtils.isActivityFinishing(itemView.getContext())) {
                return;
            }
            popupMenu = new PopupMenu(itemView.getContext(), optionButton, Gravity.BOTTOM);
            popupMenu.inflate(R.menu.cover_menu);
            // Any item in the menu leads to the delete dialog; the item itself is not checked.
            popupMenu.setOnMenuItemClickListener(item -> onDeleteMenuItemClicked(collection, item));
            popupMenu.show();
        }

        private void initAndShowDeleteDialog(CoverCollectionEntity collection) {
            // The dialog needs a FragmentActivity's fragment manager, so other contexts get no
            // dialog.
            if (!(itemView.getContext() instanceof FragmentActivity)) {
                return;
            }
            FragmentActivity activity = (FragmentActivity) itemView.getContext();
            if (Objects.isNull(activity) || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            deleteDialog = new DeleteCollectionDialogFragment();
            deleteDialog.setOnDialogClickListener(new DeleteCollectionDialogFragment.OnDialogClickListener() {
                @Override
                public void onConfirm(DialogInterface dialog) {
                    dialog.dismiss();
                    // The index is taken before removal because indexOf returns -1 afterwards. A
                    // collection already gone also yields -1, and then no removal is signalled.
                    int removedIndex = collections.indexOf(collection);
                    collections.remove(collection);
                    itemClickListener.onCollectionDelete(collection);
                    if (removedIndex != -1) {
                        notifyItemRemoved(removedIndex);
                    }
                }
            });
            deleteDialog.show(activity.getSupportFragmentManager(), "StickerDeleteDialog");
        }

        static void setTitle(CoverCollectionViewHolder holder, String title) {
            holder.setTitleText(title);
        }

        private void bindItems(int position, CoverCollectionEntity coverCollectionEntity,
                               DownloadedCoverAdapter.OnItemClickListener listener) {
            setupCoverList(coverCollectionEntity, listener);
            // A tap anywhere on the title row opens the delete menu.
            titleRow.setOnClickListener(view ->
                    onOptionClicked(coverCollectionEntity, view)
            );
        }

        @SuppressLint("NotifyDataSetChanged")
        private void setupCoverList(CoverCollectionEntity coverCollectionEntity,
                                    DownloadedCoverAdapter.OnItemClickListener listener) {
            // Every bind builds a new layout manager and inner adapter, with no item animator.
            HiLinearLayoutManager layoutManager = new HiLinearLayoutManager(itemView
                    .getContext(), RecyclerView.HORIZONTAL, false);
            coverList.setItemAnimator(null);
            coverList.setLayoutManager(layoutManager);

            // Listeners are cleared first so a recycled inner list does not collect one more
            // listener on each rebind.
            coverList.clearOnScrollListeners();
            coverList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                                 int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (scrollListener != null) {
                        scrollListener.onScrolled(recyclerView, newState);
                    }
                }
            });
            coverAdapter = new DownloadedCoverAdapter();
            // itemWidth stays 0 until updateItemWidth has run.
            coverAdapter.setCoverWidth(itemWidth);
            coverAdapter.setCoverEntities(coverCollectionEntity.getCoverEntities());
            coverAdapter.setOnItemClickListener(listener);
            // The cover is marked only when this row's id matches the selected collection.
            // Otherwise the mark is cleared, so recycled rows do not keep a stale one.
            if (Objects.nonNull(selectedStatus) && selectedStatus.getCollectionId().equals(coverCollectionEntity.getId())) {
                int coverPosition = selectedStatus.getCoverPosition();
                coverAdapter.setSelectedPosition(coverPosition);
                if (!scrolledToSelected) {
                    AdapterRunnable adapterRunnable = new AdapterRunnable(coverList);
                    adapterRunnable.setPosition(coverPosition);
                    ThreadUtils.postDelayed(adapterRunnable, 50L);
                    scrolledToSelected = true;
                }
            } else {
                coverAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
            }

            coverList.setAdapter(coverAdapter);
            // The decoration is added once per inner list; without this check, each rebind would
            // add another spacing.
            if (coverList.getItemDecorationCount() == 0) {
                coverList.addItemDecoration(spacingDecoration);
            }
            coverAdapter.notifyDataSetChanged();
        }

        private void onOptionClicked(CoverCollectionEntity collection, View optionButton) {
            initAndShowCollectionDeletePopupMenu(collection);
        }

        private boolean onDeleteMenuItemClicked(CoverCollectionEntity collection, MenuItem item) {
            initAndShowDeleteDialog(collection);
            return true;
        }

        private void setTitleText(String title) {
            titleView.setText(title);
        }

        public DownloadedCoverAdapter getCoverAdapter() {
            return coverAdapter;
        }
    }

    /**
     * A snapshot of one selection. Ids are used for comparisons and positions for targeted
     * redraws; the positions are not updated after the snapshot is made.
     */
    public static class SelectedStatus {
        private int coverPosition;
        private int collectionPosition;
        private String coverId;
        private String collectionId;

        public SelectedStatus(int coverPosition,
                              int collectionPosition, String coverId, String collectionId) {
            this.coverPosition = coverPosition;
            this.collectionPosition = collectionPosition;
            this.coverId = coverId;
            this.collectionId = collectionId;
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
