/*
 * Shows downloaded note-cover collections as a vertical list of rows, where each row holds its own
 * inner cover adapter, and keeps one selected cover in step with the other cover pages. Data flows
 * from loadData, which runs on resume and on each CoverRefreshMsg event, into the view model
 * query. It comes back through the observed LiveData into onCollectionsLoaded, which checks the
 * stored selection, switches the empty view and hands the list to the adapter. A selection leaves
 * this page through the page-change listener and arrives through onPageTransferData, which keeps
 * selectedCover only for downloaded covers. Deleting the collection that holds the selection
 * resets the choice to the fresh_1 cover and reports it to the listener and the delete callback.
 */
package com.huawei.hinote.noteshelf.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.asr.utils.ThreadUtils;
import com.huawei.hinote.cloud.message.CoverRefreshMsg;
import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.cover.CoverEnum;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.cover.entity.CoverCollectionEntity;
import com.huawei.hinote.data.cover.entity.CoverEntity;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.sp.note.NewNoteSp;
import com.huawei.hinote.edit.resource.decoration.ListItemSpacingDecoration;
import com.huawei.hinote.edit.resource.mapper.CoverMapper;
import com.huawei.hinote.noteshelf.adapter.DownloadedCoverAdapter;
import com.huawei.hinote.noteshelf.adapter.DownloadedCoverCollectionAdapter;
import com.huawei.hinote.noteshelf.callback.DeleteItemCallback;
import com.huawei.hinote.noteshelf.entity.NoteTemplateInfo;
import com.huawei.hinote.noteshelf.viewmodel.DownloadedCoverViewModel;
import com.huawei.hinote.rescenter.api.ResourceCenterImp;
import com.huawei.uikit.hwbutton.widget.HwButton;

import huawei.android.widget.ScrollView;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadedCoverItemFragment extends PageItemFragment<DownloadedCoverViewModel>
    implements DownloadedCoverCollectionAdapter.OnItemClickListener {
    private static final String TAG = "DownloadedCoverItemFragment";

    /**
     * Told about the replacement cover when the selected collection is deleted; it may stay null,
     * and then that report is skipped.
     */
    private DeleteItemCallback deleteItemCallback;

    private View rootView;

    private RecyclerView collectionList;

    private ScrollView emptyScrollView;

    private HwButton jumpRcButton;

    private HwButton emptyJumpRcButton;

    private View jumpRcBtnBg;

    private DownloadedCoverCollectionAdapter collectionAdapter;

    /**
     * Last downloaded cover handed in through onPageTransferData; clearSelectedStatus sets it to
     * null, and refreshAdapterLayout reapplies it to the adapter after each data load.
     */
    private CoverInfo selectedCover;

    /**
     * Built once per fragment and reused across views, so initView can remove it before adding it
     * and never stack two spacings on the same list.
     */
    private RecyclerView.ItemDecoration spacingDecoration;

    public void setDeleteItemCallback(DeleteItemCallback deleteItemCallback) {
        this.deleteItemCallback = deleteItemCallback;
    }

    @Override
    protected Class<DownloadedCoverViewModel> bindViewModel() {
        Logger.logInfoFormatted(TAG, "bindViewModel");
        return DownloadedCoverViewModel.class;
    }

    @Override
    protected int contentViewResId() {
        Logger.logInfoFormatted(TAG, "contentViewResId");
        return R.layout.fragment_downloaded_content_layout;
    }

    @Override
    public void onSelectionChanged(DownloadedCoverCollectionAdapter.SelectedStatus oldStatus,
        DownloadedCoverCollectionAdapter.SelectedStatus newStatus, View view, CoverEntity coverEntity,
        CoverCollectionEntity coverCollection) {
        Logger.logDebugFormatted(TAG, "onClick");
        // Turns the tapped cover into a CoverInfo tagged with the downloaded type and sends it
        // with position -1; requireNonNull makes a missing listener throw a NullPointerException
        // here.
        Objects.requireNonNull(pageChangeListener)
            .onPageTransferData(-1, CoverMapper.toCoverInfo(coverEntity, CoverEnum.DOWNLOADED.getType()));
    }

    @Override
    public <T> void onPageTransferData(int selectedPosition, T coverInfo) {
        Logger.logDebugFormatted(TAG, "onPageTransferData: {0}", selectedPosition);
        // Payloads that are not a CoverInfo are ignored.
        if (!(coverInfo instanceof CoverInfo)) {
            return;
        }
        CoverInfo cover = (CoverInfo) coverInfo;
        // A cover of any other type clears this page's highlight, while a downloaded cover is only
        // stored here and shown later by refreshAdapterLayout.
        if (!cover.getCoverType().equals(CoverEnum.DOWNLOADED.getType())) {
            clearSelectedStatus();
        } else {
            selectedCover = cover;
        }
    }

    private void clearSelectedStatus() {
        if (collectionAdapter == null) {
            return;
        }
        DownloadedCoverCollectionAdapter.SelectedStatus selectedStatus = collectionAdapter.getSelectedStatus();
        if (selectedStatus == null) {
            return;
        }
        // getChildAt indexes the currently attached child views, so it can return null; in that
        // case the row position is rebound through notifyItemChanged instead.
        View collectionView = collectionList.getChildAt(selectedStatus.getCollectionPosition());
        // The adapter state is cleared before either refresh path runs, so the rebind reads an
        // empty selection.
        collectionAdapter.clearSelectedStatus();
        if (collectionView == null) {
            collectionAdapter.notifyItemChanged(selectedStatus.getCollectionPosition());
        } else {
            // For an attached row only the inner adapter is touched: its selection goes to -1 and
            // just the previously selected cover cell is redrawn, leaving the outer row as it is.
            RecyclerView.ViewHolder collectionViewHolder = collectionList.getChildViewHolder(collectionView);
            if (collectionViewHolder instanceof DownloadedCoverCollectionAdapter.CoverCollectionViewHolder) {
                // 刷新内层适配器
                DownloadedCoverAdapter coverAdapter =
                    ((DownloadedCoverCollectionAdapter.CoverCollectionViewHolder) collectionViewHolder).getCoverAdapter();
                coverAdapter.setSelectedPosition(-1);
                coverAdapter.notifyItemChanged(selectedStatus.getCoverPosition());
            }
        }
        // Dropping the stored cover also stops refreshAdapterLayout and checkSelectedCoverInList
        // from acting on it.
        selectedCover = null;
    }

    @Override
    protected void initView(@NonNull View contentView) {
        Logger.logInfoFormatted(TAG, "initView");
        rootView = contentView;

        // On the model group checked by DeviceUtil, a full-screen activity in landscape gets the
        // root stretched to its parent's height; the context must be an Activity for the screen
        // check's cast.
        if (rootView.getContext() instanceof Activity &&
            DeviceUtil.isInModelGroupHgs() &&
            ScreenUtils.isFullScreenActivity((Activity) rootView.getContext()) &&
            ScreenUtils.isLandscape(rootView.getContext())) {
            Logger.logDebugFormatted(TAG, "initView->grl fullScreen and landScape");
            rootView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        collectionList = contentView.findViewById(R.id.collection_list);
        emptyScrollView = contentView.findViewById(R.id.empty_view);
        TextView emptyTitle = contentView.findViewById(R.id.empty_title);
        String emptyHint = getString(R.string.rc_empty_title, getString(R.string.rc_entrance_name));
        emptyTitle.setText(emptyHint);
        jumpRcButton = contentView.findViewById(R.id.jump_rc_button);
        jumpRcButton.setText(getString(R.string.go_to_rc, getString(R.string.rc_entrance_name)));
        jumpRcButton.setOnClickListener(this::onJumpRcClick);
        jumpRcBtnBg = contentView.findViewById(R.id.jump_rc_btn_bg);
        emptyJumpRcButton = contentView.findViewById(R.id.empty_jump_rc_button);
        emptyJumpRcButton.setText(getString(R.string.go_to_rc, getString(R.string.rc_entrance_name)));
        emptyJumpRcButton.setOnClickListener(this::onEmptyJumpRcClick);

        // Without an item animator, notifyItemChanged and notifyDataSetChanged redraw rows with no
        // change animation.
        collectionList.setItemAnimator(null);
        collectionList.setLayoutManager(new HiLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        if (spacingDecoration == null) {
            // 16 dp vertical gap between collection rows.
            spacingDecoration = new ListItemSpacingDecoration(
                DimenUtils.dipToPx(requireActivity(), 16f),
                ListItemSpacingDecoration.Orientation.VERTICAL, false);
        }
        collectionList.removeItemDecoration(spacingDecoration);
        collectionList.addItemDecoration(spacingDecoration);
        // Every scroll-state change feeds updateJumpButtonVisibility; the idle state is 0, which
        // brings the jump button back.
        collectionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                updateJumpButtonVisibility(newState);
            }
        });
        // The adapter outlives the view, so it is created only once and attached to each new
        // list. The first template's cover id seeds the initial selection.
        if (collectionAdapter == null) {
            collectionAdapter = new DownloadedCoverCollectionAdapter(collectionList);
            NoteTemplateInfo currentTemplate = templateInfo;
            if (currentTemplate != null) {
                collectionAdapter.setSelectedCoverId(currentTemplate.getCoverId());
            }
            collectionAdapter.setOnItemClickListener(this);
            collectionAdapter.setOnScrollListener(this::onAdapterScroll);
        }
        collectionList.setAdapter(collectionAdapter);
    }

    @Override
    protected void observeLiveData(@NonNull DownloadedCoverViewModel viewModel) {
        // Bound to the view lifecycle, so results are delivered to onCollectionsLoaded only while
        // a view exists.
        viewModel.getCoverCollections().observe(getViewLifecycleOwner(), this::onCollectionsLoaded);
    }

    @Override
    public void loadData() {
        Logger.logInfoFormatted(TAG, "loadData");
        super.loadData();
        if (isActivityFinishing()) {
            Logger.logWarnWithTag(TAG, "loadData: activity is finishing.");
            return;
        }
        NoteTemplateInfo currentTemplate = templateInfo;
        // With no template the query uses orientation 1; the list arrives later through the
        // LiveData observed in observeLiveData.
        int pageOrientation = (currentTemplate == null) ? 1 : currentTemplate.getPageOrientation();
        getViewModel().queryDownloadedCoverCollection(pageOrientation);
    }

    @Override
    public void onCollectionDelete(CoverCollectionEntity coverCollection) {
        // Deletion goes to the view model first; the adapter count read below is whatever the
        // adapter holds at this moment.
        getViewModel().deleteCoverCollection(coverCollection);

        if (collectionAdapter == null) {
            return;
        }

        if (collectionAdapter.getItemCount() == 0) {
            // 列表已空，延时300ms后展示空页面
            emptyScrollView.postDelayed(this::showCollectionList, 300);
        }

        DownloadedCoverCollectionAdapter.SelectedStatus selectedStatus = collectionAdapter.getSelectedStatus();
        if (selectedStatus == null) {
            return;
        }
        String selectedCollectionId = selectedStatus.getCollectionId();
        // Only deleting the collection that holds the current selection changes the cover choice.
        // The stored preference becomes fresh_1 and the highlight is cleared. That cover's index
        // within the list of its own type, -1 if indexOf misses, goes to the page listener, and
        // the cover itself goes to the delete callback.
        if (coverCollection.getId().equals(selectedCollectionId)) {
            NewNoteSp.newNoteEditor().putString("note_cover_id", "fresh_1");
            clearSelectedStatus();
            CoverInfo defaultCover = NoteCoverManager.getInstance().getCoverInfo("fresh_1");
            int coverIndex = NoteCoverManager.getInstance()
                .getCoverList(defaultCover.getCoverType())
                .indexOf(defaultCover);
            // The page listener may be unset here, so it is skipped quietly instead of failing the
            // way onSelectionChanged does through requireNonNull.
            Optional.ofNullable(pageChangeListener)
                .ifPresent(
                    listener -> dispatchRemovedCover(coverIndex, defaultCover, listener));
            if (deleteItemCallback != null) {
                deleteItemCallback.onItemRemoved(defaultCover);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        collectionAdapter.notifyConfigChange(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered guard matters because onCreateView can run again for the same
            // instance when its view is rebuilt, while unregistering happens only in onDestroy.
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; it reloads the list and then calls onLoadComplete on
     * NoteCoverManager. requireNonNull throws on a null message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadedCoverChanged(CoverRefreshMsg coverRefreshMsg) {
        Logger.logInfoFormatted(TAG, "onDownloadedCoverChanged: {0}",
            Objects.requireNonNull(coverRefreshMsg).getCoverId());
        loadData();
        NoteCoverManager.getInstance().onLoadComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requeries the list each time the page resumes, in addition to the event-driven reloads.
        loadData();
    }

    private static void dispatchRemovedCover(
        int coverIndex,
        CoverInfo defaultCover,
        OnPageChangeListener listener) {
        listener.onPageTransferData(coverIndex, defaultCover);
    }

    /**
     * position is either a scroll state from the list listener or a dy from the adapter. A value
     * of 0 (idle, or no vertical move) shows the button after 300 ms. Any other value hides it at
     * once, but only while the adapter has items.
     */
    private void updateJumpButtonVisibility(int position) {
        if (position == 0) {
            // 延时展示资源中心入口
            ThreadUtils.runDelayedOnMainThread(this::showJumpButton, 300L);
        } else {
            if (collectionAdapter != null && collectionAdapter.getItemCount() != 0) {
                jumpRcButton.setVisibility(View.GONE);
            }
        }
    }

    private void showCollectionList() {
        // Passes true, which in updateEmptyState shows the empty scroll view and hides both the
        // jump button and its background.
        updateEmptyState(true);
    }

    private void showJumpButton() {
        jumpRcButton.setVisibility(View.VISIBLE);
    }

    // true 时展示空页面并隐藏跳转按钮
    private void updateEmptyState(boolean hasData) {
        if (hasData) {
            emptyScrollView.setVisibility(View.VISIBLE);
            jumpRcButton.setVisibility(View.GONE);
            jumpRcBtnBg.setVisibility(View.GONE);
        } else {
            // false hides the empty view and brings back the floating jump button with its
            // background.
            emptyScrollView.setVisibility(View.GONE);
            jumpRcButton.setVisibility(View.VISIBLE);
            jumpRcBtnBg.setVisibility(View.VISIBLE);
        }
    }

    private void onCollectionsLoaded(List<CoverCollectionEntity> collections) {
        // The selection check runs first, so a stored cover missing from the new data triggers the
        // default-cover dispatch before the adapter is given the list.
        checkSelectedCoverInList(collections);
        // An empty result passes true here, which shows the empty view.
        updateEmptyState(CollectionUtils.isEmpty(collections));
        collectionAdapter.setCollections(collections);
        // rv的高度更新后再刷新布局
        collectionList.post(this::refreshAdapterLayout);
    }

    private void onJumpRcClick(View view) {
        // Both jump buttons open the resource center with the same argument, 3.
        ResourceCenterImp.getInstance().jumpResourceCenter(requireActivity(), 3);
    }

    private void onEmptyJumpRcClick(View view) {
        ResourceCenterImp.getInstance().jumpResourceCenter(requireActivity(), 3);
    }

    private void onAdapterScroll(RecyclerView recyclerView, int dy) {
        // dy goes in where a scroll state is otherwise passed, so only a dy of 0 schedules the
        // button to reappear.
        updateJumpButtonVisibility(dy);
    }

    private void refreshAdapterLayout() {
        // Reapplies a stored downloaded cover once the rows have been rebuilt.
        if (selectedCover != null &&
            selectedCover.getCoverType().equals(CoverEnum.DOWNLOADED.getType())) {
            collectionAdapter.selectCover(selectedCover);
        }
        // Runs from a post after the data update, so layout has had a chance to size the root;
        // that width sizes the adapter items, and notifyDataSetChanged redraws every row with the
        // new width and selection.
        int parentWidth = rootView.getWidth();
        Logger.logInfoFormatted(TAG, "observeLiveData->parentWidth is {0}," +
            "mRootView.getHeight is {1}", parentWidth, rootView.getHeight());
        collectionAdapter.updateItemWidth(parentWidth);
        collectionAdapter.notifyDataSetChanged();
    }

    private void checkSelectedCoverInList(List<CoverCollectionEntity> collections) {
        // Only a stored downloaded cover is checked; with none stored, nothing is dispatched.
        if (selectedCover == null) {
            return;
        }
        if (!selectedCover.getCoverType().equals(CoverEnum.DOWNLOADED.getType())) {
            return;
        }
        if (CollectionUtils.isEmpty(collections)) {
            selectDefaultCover();
            return;
        }
        // Scans every cover of every collection by id; a match keeps the current choice. For
        // example, a stored id c2 against collections [[c1],[c3]] finds no match and falls back to
        // the default.
        for (CoverCollectionEntity collection : collections) {
            for (CoverEntity cover : collection.getCoverEntities()) {
                if (cover.getId().equals(selectedCover.getId())) {
                    return;
                }
            }
        }
        selectDefaultCover();
    }

    private void selectDefaultCover() {
        // The id from getDefaultCoverPath(true) is resolved to a CoverInfo, and its position among
        // covers of the same type is sent (-1 if indexOf does not find it); nothing is sent while
        // the listener is unset.
        String id = NoteCoverManager.getInstance().getDefaultCoverPath(true);
        CoverInfo coverInfo = NoteCoverManager.getInstance().getCoverInfo(id);
        int coverIndex = NoteCoverManager.getInstance().getCoverList(coverInfo.getCoverType()).indexOf(coverInfo);
        Optional.ofNullable(pageChangeListener)
            .ifPresent(listener -> dispatchCoverByIndex(coverIndex, coverInfo, listener));
    }

    private static void dispatchCoverByIndex(int coverIndex, CoverInfo coverInfo,
        OnPageChangeListener listener) {
        listener.onPageTransferData(coverIndex, coverInfo);
    }
}
