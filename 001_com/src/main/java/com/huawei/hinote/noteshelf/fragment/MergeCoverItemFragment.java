/*
 * Shows the downloaded cover collections as a vertical list in which each row holds its own cover
 * adapter, and keeps one selected cover across those rows. loadData asks the view model for the
 * collections named by collectionName. The observer fills the collection adapter and then sizes
 * its items to the root width. A selection reported by the collection adapter goes out to the page
 * listener. A cover arriving through onPageTransferData or refreshCover moves the highlight by
 * updating both the collection adapter and the inner adapter of the affected row.
 */
package com.huawei.hinote.noteshelf.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.data.cover.entity.CoverCollectionEntity;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.edit.resource.decoration.ListItemSpacingDecoration;
import com.huawei.hinote.noteshelf.adapter.MergeCoverAdapter;
import com.huawei.hinote.noteshelf.adapter.MergeCoverCollectionAdapter;
import com.huawei.hinote.noteshelf.viewmodel.MergeCoverViewModel;

/**
 * It does not call the base initView, so it builds its own vertical list in place of the base
 * grid.
 */
public class MergeCoverItemFragment extends PageItemFragment<MergeCoverViewModel>
    implements MergeCoverCollectionAdapter.OnItemClickListener {
    private static final String TAG = "MergeCoverItemFragment";

    private RecyclerView collectionListView;
    private MergeCoverCollectionAdapter collectionAdapter;
    /**
     * Cover recorded by the last completed refreshCover or onPageTransferData; while it is null,
     * onPageTransferData only records the incoming cover and touches no row.
     */
    private CoverInfo selectedCover;
    /**
     * One decoration instance for the fragment, so initView can remove it and add it again when
     * the view is rebuilt without stacking the spacing.
     */
    private final RecyclerView.ItemDecoration spacingDecoration = new ListItemSpacingDecoration(
            DimenUtils.dipToPx(getActivity(), 16.0F), ListItemSpacingDecoration.Orientation.VERTICAL,
            false);
    private ImageView emptyImageView;

    private View rootView;

    /**
     * Pushes the current root width into the collection adapter and redraws every row, since the
     * item width depends on it.
     */
    private void refreshAdapterWidth() {
        Logger.logDebugFormatted(TAG, "{0}", rootView.getWidth());
        collectionAdapter.updateItemWidth(rootView.getWidth());
        collectionAdapter.notifyDataSetChanged();
    }

    /**
     * Each emission shows or hides the empty image, hands the list to the adapter and then
     * schedules the width refresh.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void observeLiveData(@NonNull MergeCoverViewModel viewModel) {
        viewModel.getCoverCollections().observe(getViewLifecycleOwner(), data -> {
            if (CollectionUtils.isEmpty(data)) {
                emptyImageView.setVisibility(View.VISIBLE);
            } else {
                emptyImageView.setVisibility(View.GONE);
            }
            collectionAdapter.setCollections(data);
            // Deferred with post so the width is read on a later pass of the UI thread; a view
            // that has not been laid out yet reports a width of 0.
            collectionListView.post(() -> refreshAdapterWidth());
        });
    }

    /**
     * Moves the highlight to coverInfo inside the row at selectPosition; a missing adapter, list,
     * cover or on-screen row returns before selectedCover changes.
     */
    public void refreshCover(int selectPosition, CoverInfo coverInfo) {
        if (collectionAdapter == null || collectionListView == null || coverInfo == null) {
            Logger.logInfoFormatted(TAG, "refreshCover params is null");
            return;
        }
        // The row is looked up by adapter position, so it is found while shown even after the
        // list is scrolled.
        View child = collectionListView.getLayoutManager().findViewByPosition(selectPosition);
        if (child == null) {
            Logger.logWarnWithTag(TAG, "refreshCover child null");
            return;
        }
        // The collection-level id is set before the holder type is checked, so it is updated even
        // when the row holds no cover adapter.
        collectionAdapter.setSelectedCoverId(coverInfo.getId());
        final RecyclerView.ViewHolder holder = collectionListView.getChildViewHolder(child);
        if (holder instanceof MergeCoverCollectionAdapter.CoverCollectionViewHolder) {
            final MergeCoverAdapter adapter =
                ((MergeCoverCollectionAdapter.CoverCollectionViewHolder) holder).getCoverAdapter();
            // Position -1 clears the inner adapter's position-based selection, so that row marks
            // its cover by id alone.
            adapter.setSelectedPosition(-1);
            adapter.setSelectedCoverId(coverInfo.getId());
            // RecyclerView throws IllegalStateException when it is notified while computing a
            // layout or scrolling; that case is logged, the redraw is skipped, and the new
            // selection still stands.
            try {
                adapter.notifyDataSetChanged();
            } catch (IllegalStateException e) {
                Logger.logError(TAG, "refreshCover isex");
            }
        }
        selectedCover = coverInfo;
    }

    @Override
    protected Class<MergeCoverViewModel> bindViewModel() {
        Logger.logInfoFormatted(TAG, "bindViewModel");
        return MergeCoverViewModel.class;
    }

    @Override
    protected int contentViewResId() {
        Logger.logInfoFormatted(TAG, "contentViewResId");
        return R.layout.fragment_merge_cover_layout;
    }

    /**
     * Passes the chosen cover to the owning page listener with entry type -1; the status objects,
     * the view and the collection are not used.
     */
    @Override
    public void onItemSelected(MergeCoverCollectionAdapter.SelectedStatus oldStatus,
                               MergeCoverCollectionAdapter.SelectedStatus newStatus, View child,
                               CoverInfo cover, CoverCollectionEntity collection) {
        Logger.logDebugFormatted(TAG, "onClick");
        pageChangeListener.onPageTransferData(-1, cover);
    }

    /**
     * Only CoverInfo data is handled. With an earlier cover, the adapter takes the new id. The old
     * row is then redrawn unless the status is missing, names the same cover, or its row is off
     * screen. In those cases the method returns and selectedCover keeps its old value.
     */
    @Override
    public <T> void onPageTransferData(int entryType, T data) {
        Logger.logDebugFormatted(TAG,
                "onPageTransferData: {0} ,collectionName:{1}", entryType, collectionName);
        if (!(data instanceof CoverInfo)) {
            return;
        }
        final CoverInfo cover = (CoverInfo) data;
        if (selectedCover != null) {
            if (collectionAdapter == null) {
                return;
            }
            final MergeCoverCollectionAdapter.SelectedStatus selectedStatus =
                collectionAdapter.getSelectedStatus();
            Logger.logDebugFormatted(TAG,
                    "onPageTransferData coverInfo: {0} , selectedStatus:{1} ,collectionName:{2}",
                    cover.getId(), selectedStatus != null ? selectedStatus.getCoverId() : -1,
                    collectionName);
            collectionAdapter.setSelectedCoverId(cover.getId());
            if (selectedStatus == null || selectedStatus.getCoverId().equals(cover.getId())) {
                return;
            }
            // The previous selection's row is looked up by its collection position; the lookup
            // gives null when that row is not laid out.
            final View child = collectionListView.getLayoutManager()
                .findViewByPosition(selectedStatus.getCollectionPosition());
            if (child == null) {
                Logger.logWarnWithTag(TAG, "onPageTransferData child null");
                return;
            }
            final RecyclerView.ViewHolder holder = collectionListView.getChildViewHolder(child);
            if (holder instanceof MergeCoverCollectionAdapter.CoverCollectionViewHolder) {
                MergeCoverAdapter adapter =
                    ((MergeCoverCollectionAdapter.CoverCollectionViewHolder) holder).getCoverAdapter();
                adapter.setSelectedPosition(-1);
                adapter.setSelectedCoverId(cover.getId());
                Logger.logDebugFormatted(TAG,
                        "onPageTransferData2 coverInfo: {0} ,getInnerIndex: {1}", cover.getId(),
                        selectedStatus.getCoverPosition());
                try {
                    // Only the old cover's item is redrawn, at its recorded inner position, so its
                    // highlight is cleared without rebinding the whole row.
                    adapter.notifyItemChanged(selectedStatus.getCoverPosition());
                } catch (IllegalStateException e) {
                    Logger.logError(TAG, "onPageTransferData isex");
                }
            }
            collectionAdapter.clearSelection();
        }
        selectedCover = cover;
    }

    @Override
    protected void initView(@NonNull View fragmentView) {
        Logger.logInfoFormatted(TAG, "initView");
        rootView = fragmentView;
        collectionListView = fragmentView.findViewById(R.id.collection_list);
        emptyImageView = fragmentView.findViewById(R.id.empty_view);
        collectionListView.setItemAnimator(null);
        collectionListView.setLayoutManager(new HiLinearLayoutManager(requireContext(),
            RecyclerView.VERTICAL, false));
        // Removing first keeps the shared decoration from being added twice to the same list.
        collectionListView.removeItemDecoration(spacingDecoration);
        collectionListView.addItemDecoration(spacingDecoration);
        // The adapter outlives the view, so it is only created and wired on the first initView and
        // attached to each new list; a preset template cover becomes the first selection.
        if (collectionAdapter == null) {
            collectionAdapter = new MergeCoverCollectionAdapter(getContext(), collectionListView);
            if (templateInfo != null) {
                collectionAdapter.setSelectedCoverId(templateInfo.getCoverId());
            }
            collectionAdapter.setOnItemClickListener(this);
        }
        collectionListView.setAdapter(collectionAdapter);
    }

    /**
     * Runs the base load first, stops if the activity is finishing, and otherwise queries
     * collectionName; the results arrive through the LiveData observed in observeLiveData.
     */
    @Override
    public void loadData() {
        Logger.logInfoFormatted(TAG, "loadData");
        super.loadData();
        if (isActivityFinishing()) {
            Logger.logWarnWithTag(TAG, "loadData: activity is finishing.");
            return;
        }
        getViewModel().queryDownloadedCoverCollection(collectionName);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
