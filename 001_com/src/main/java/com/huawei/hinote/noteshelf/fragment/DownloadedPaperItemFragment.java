/*
 * Shows the downloaded paper collections in a vertical RecyclerView, with an empty-state view and
 * a floating button that both open the resource center. The view model supplies two LiveData
 * streams: the collection list, which fills the adapter, and a downloaded-state flag, answered
 * after the page passes its current page data through onPageTransferData. Orientation and paper
 * type are the query keys for loadData, which runs on resume, on a PaperRefreshMsg event, on a
 * paper-type change and whenever the selected page's orientation changes. When either key changes,
 * mTypeHasChanged makes the next collection result send the paper at the adapter's current
 * selection back to pageChangeListener. A missing paper falls back to a default paper.
 */
package com.huawei.hinote.noteshelf.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.asr.utils.ThreadUtils;
import com.huawei.hinote.cloud.message.PaperRefreshMsg;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.data.paper.entity.PaperCollectionEntity;
import com.huawei.hinote.data.paper.entity.PaperEntity;
import com.huawei.hinote.data.sp.note.NewNoteSp;
import com.huawei.hinote.edit.resource.decoration.ListItemSpacingDecoration;
import com.huawei.hinote.edit.resource.mapper.PaperMapper;
import com.huawei.hinote.noteshelf.adapter.DownloadedPaperAdapter;
import com.huawei.hinote.noteshelf.adapter.DownloadedPaperCollectionAdapter;
import com.huawei.hinote.noteshelf.callback.DeleteItemCallback;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.entity.NoteTemplateInfo;
import com.huawei.hinote.noteshelf.entity.ShadingPageData;
import com.huawei.hinote.noteshelf.viewmodel.DownloadedPaperViewModel;
import com.huawei.hinote.rescenter.api.ResourceCenterImp;
import com.huawei.uikit.hwbutton.widget.HwButton;

import huawei.android.widget.ScrollView;
import huawei.android.widget.columnsystem.HwColumnSystem;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载的纸张（其他模板）item fragment
 */
public class DownloadedPaperItemFragment extends PageItemFragment<DownloadedPaperViewModel>
    implements DownloadedPaperCollectionAdapter.OnItemClickListener {

    private static final String TAG = "DownloadedPaperItemFragment";

    /**
     * Created once per fragment instance and reused each time the view is rebuilt.
     */
    private RecyclerView.ItemDecoration mSpacingDecoration;

    private ScrollView mEmptyView;
    private HwButton mJumpRcButton;
    private View mRecyclerViewMaskView;
    private RecyclerView mRecyclerView;
    private DownloadedPaperCollectionAdapter mPaperCollectionAdapter;

    private View mRootView;
    /**
     * Data orientation from getDataOrientation: 0 when the selected page data has one page, 1
     * otherwise. It is a query key for queryDownloadedPapers.
     */
    private int mOrientation;
    /**
     * Query paper type from getPaperType, or -1 when templateInfo is null or its type is unmapped.
     */
    private int mPaperType;

    /**
     * Set with mJudgePageData when page data arrives before the view model exists; loadData then
     * runs the postponed downloaded-paper query and clears this flag.
     */
    private boolean mJudgeIsDownPaper;
    private ShadingPageData mJudgePageData;
    /**
     * Page data last received from the page. clearSelection clears it, and
     * updateSelectedAndTransfer rewrites its id and pdf path.
     */
    private ShadingPageData mSelectedPageData;
    /**
     * Set when orientation or paper type changes. It stays true until updateSelectedAndTransfer
     * completes a transfer, so a result that fails any of its guards leaves the flag for the next
     * result.
     */
    private boolean mTypeHasChanged;
    /**
     * Told when the fallback default paper replaces a removed paper in transferPageData.
     */
    private DeleteItemCallback mDeleteItemCallback;
    /**
     * Page index of the last received page data, reused as the style when new ShadingPageData is
     * built.
     */
    private int mPaperStyle;

    @Override
    protected int contentViewResId() {
        Logger.logInfoFormatted(TAG, "contentViewResId");
        return R.layout.fragment_downloaded_content_layout;
    }

    /**
     * Keeps the root so updateAdapterWidth can measure it after layout.
     */
    @Override
    protected void initView(@NonNull View view) {
        Logger.logInfoFormatted(TAG, "initView");
        mRootView = view;
        initEmptyViews(view);
        initRecyclerView(view);
    }

    private void initEmptyViews(@NonNull View view) {
        mEmptyView = view.findViewById(R.id.empty_view);
        TextView emptyTitle = view.findViewById(R.id.empty_title);
        // Title and both buttons format their text with the resource-center entrance name.
        emptyTitle.setText(getString(R.string.rc_empty_title, getString(R.string.rc_entrance_name)));

        mJumpRcButton = view.findViewById(R.id.jump_rc_button);
        mJumpRcButton.setText(getString(R.string.go_to_rc, getString(R.string.rc_entrance_name)));
        mJumpRcButton.setOnClickListener(this::onJumpRcClick);
        // Mask behind the floating jump button; setEmptyStateVisible shows it only together with
        // that button.
        mRecyclerViewMaskView = view.findViewById(R.id.jump_rc_btn_bg);

        HwButton emptyJumpRcButton = view.findViewById(R.id.empty_jump_rc_button);
        emptyJumpRcButton.setText(getString(R.string.go_to_rc, getString(R.string.rc_entrance_name)));
        emptyJumpRcButton.setOnClickListener(this::onEmptyJumpRcClick);
    }

    private void initRecyclerView(@NonNull View view) {
        mRecyclerView = view.findViewById(R.id.collection_list);
        mRecyclerView.setLayoutManager(new HiLinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL,
            false));
        // Removing before adding keeps the same decoration instance from being added twice to one
        // list, which would double the 16 dp spacing.
        if (mSpacingDecoration == null) {
            mSpacingDecoration = new ListItemSpacingDecoration(DimenUtils.dipToPx(requireActivity(), 16.0F),
                ListItemSpacingDecoration.Orientation.VERTICAL, false);
        }
        mRecyclerView.removeItemDecoration(mSpacingDecoration);
        mRecyclerView.addItemDecoration(mSpacingDecoration);
        // Outer list scrolling hides the jump button, and idle shows it again, through
        // refreshJumpButton.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                DownloadedPaperItemFragment.this.refreshJumpButton(newState);
            }
        });
        // The adapter outlives a view rebuild, so a recreated view keeps its data and selection.
        if (mPaperCollectionAdapter == null) {
            mPaperCollectionAdapter = new DownloadedPaperCollectionAdapter(mRecyclerView);
        }
        // Preselects the paper whose id matches the template's background id.
        final NoteTemplateInfo info = templateInfo;
        if (info != null) {
            mPaperCollectionAdapter.setSelectedPaperId(info.getBackgroundId());
        }
        mPaperCollectionAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mPaperCollectionAdapter);
        // Scrolling reported by the adapter takes the same hide/show path as the outer list.
        mPaperCollectionAdapter.setOnScrollListener(this::onCollectionScrolled);
    }

    private void onJumpRcClick(View view) {
        ResourceCenterImp.getInstance().jumpResourceCenter(requireActivity(), 4);
    }

    private void onEmptyJumpRcClick(View view) {
        ResourceCenterImp.getInstance().jumpResourceCenter(requireActivity(), 4);
    }

    private void onCollectionScrolled(RecyclerView rv, int newState) {
        refreshJumpButton(newState);
    }

    /**
     * Width comes from the root view, or 654 when the root is null or not yet measured. For
     * example, a root width of 0 gives 654. The span count from getSpanCount and this width size
     * the items, then every row is rebound.
     */
    private void updateAdapterWidth() {
        int itemWidth = Optional.ofNullable(mRootView)
            .map(root -> root.getWidth())
            .orElse(654);
        Logger.logInfoFormatted(TAG, "mRootView width is {0}", itemWidth);
        mPaperCollectionAdapter.setOrientation(mOrientation);
        mPaperCollectionAdapter.updateItemSize(getSpanCount(), itemWidth > 0
            ? itemWidth
            : 654);
        mPaperCollectionAdapter.notifyDataSetChanged();
    }

    /**
     * Handles each new collection list: toggles the empty state, restores the selected page data
     * and transfers the selected paper when the type changed. Width is applied in a post so the
     * root has been laid out.
     */
    private void onCollectionDataBack(List<PaperCollectionEntity> collections) {
        setEmptyStateVisible(CollectionUtils.isEmpty(collections));
        mPaperCollectionAdapter.setData(collections);
        if (mSelectedPageData != null) {
            Logger.logDebugFormatted(TAG, "onCollectionDataBack: set selected paper {0}", mSelectedPageData);
            mPaperCollectionAdapter.selectPaper(mSelectedPageData);
        }
        updateSelectedAndTransfer(collections);
        mRecyclerView.post(this::updateAdapterWidth);
    }

    /**
     * Handles the downloaded-state answer for the page data sent in onPageTransferData. With no
     * selected data the orientation is ORIENTATION_UNDEFINED (0), so it compares like single-page
     * data. A changed orientation or paper type triggers a reload that will re-transfer the
     * selection. A false answer clears the current selection.
     */
    private void onDownloadedPaperChecked(Boolean isDraft) {
        Logger.logDebugFormatted(TAG, "isDownloadedPaper: {0}", isDraft);
        final int orientation =
            mSelectedPageData == null ? Configuration.ORIENTATION_UNDEFINED : getDataOrientation(mSelectedPageData.getTotalPages());
        Logger.logDebugFormatted(TAG, "onPageTransferData: orientation {0}", orientation);
        final int paperType = getPaperType();
        if (orientation != mOrientation || mPaperType != paperType) {
            Logger.logDebugFormatted(TAG, "isDownloaderPaperBack: orientation or paperType changed.");
            mTypeHasChanged = true;
            mOrientation = orientation;
            mPaperType = paperType;
            loadData();
        }

        if (!isDraft) {
            clearSelection();
        }
    }

    private void showEmptyState() {
        setEmptyStateVisible(true);
    }

    private void showJumpButton() {
        mJumpRcButton.setVisibility(View.VISIBLE);
    }

    private void refreshJumpButton(int newState) {
        // Idle scrolling shows the button again after 300 ms. While scrolling, the button is
        // hidden only when the list has items, so in the empty state it stays as set by
        // setEmptyStateVisible.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ThreadUtils.runDelayedOnMainThread(this::showJumpButton, 300L);
        } else if (mPaperCollectionAdapter != null && mPaperCollectionAdapter.getItemCount() != 0) {
            mJumpRcButton.setVisibility(View.GONE);
        }
    }

    /**
     * Empty view and floating button with mask are mutually exclusive: one pair is shown and the
     * other is hidden.
     */
    private void setEmptyStateVisible(boolean visible) {
        if (visible) {
            mEmptyView.setVisibility(View.VISIBLE);
            mJumpRcButton.setVisibility(View.GONE);
            mRecyclerViewMaskView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mJumpRcButton.setVisibility(View.VISIBLE);
            mRecyclerViewMaskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: 1 page gives 0; 2 pages, and also 0 pages, give 1.
     */
    private int getDataOrientation(int totalPages) {
        if (totalPages == 1) {
            return 0;
        }
        return 1;
    }

    /**
     * 将模板信息中的类型映射为查询用的纸张类型
     *
     * @return 纸张类型，无法映射时返回 -1
     */
    private int getPaperType() {
        if (templateInfo == null) {
            Logger.logWarnWithTag(TAG, "getPaperType: templateInfo is null.");
            return -1;
        }
        // Traced mapping from template type to query type: 0 gives 2, 1 gives 0, 2 gives 1, 3
        // gives 3.
        int paperType = templateInfo.getPaperType();
        if (paperType == 0) {
            return 2;
        }
        if (paperType == 1) {
            return 0;
        }
        if (paperType == 2) {
            return 1;
        }
        if (paperType == 3) {
            return 3;
        }
        Logger.logWarnWithTag(TAG, "no such type.");
        return -1;
    }

    /**
     * Inverts the data orientation: 1 (multi-page) gives 0, and any other value gives 1. The
     * result feeds span count and the orientation stored in ShadingPageData.
     */
    private int getAdapterOrientation(int dataOrientation) {
        if (dataOrientation == 1) {
            return 0;
        }
        return 1;
    }

    @Override
    protected Class<DownloadedPaperViewModel> bindViewModel() {
        Logger.logInfoFormatted(TAG, "bindViewModel");
        return DownloadedPaperViewModel.class;
    }

    /**
     * Observers are tied to the view lifecycle, so a rebuilt view registers fresh ones and the old
     * ones stop receiving updates.
     */
    @Override
    protected void observeLiveData(@NonNull DownloadedPaperViewModel paperViewModel) {
        Logger.logDebugFormatted(TAG, "observeLiveData");
        paperViewModel.getPaperCollections()
            .observe(this.getViewLifecycleOwner(), this::onCollectionDataBack);
        paperViewModel.getDownloadedState()
            .observe(this.getViewLifecycleOwner(), this::onDownloadedPaperChecked);
    }

    /**
     * Marks the type as changed even when the mapped value is equal, so the reload always
     * re-transfers the selected paper.
     */
    public void onPaperTypeChanged() {
        int paperType = getPaperType();
        Logger.logDebugFormatted(TAG, "onPaperTypeChanged: new paper type {0}", paperType);
        mPaperType = paperType;
        mTypeHasChanged = true;

        loadData();
    }

    public void setDeleteCallback(DeleteItemCallback callback) {
        mDeleteItemCallback = callback;
    }

    /**
     * Values other than ShadingPageData are ignored. With a view model, the downloaded-state query
     * runs now and its answer arrives in onDownloadedPaperChecked. Without one, orientation and
     * type are set directly and the query waits for loadData.
     */
    @Override
    public <T> void onPageTransferData(int position, T data) {
        Logger.logDebugFormatted(TAG, "onPageTransferData: {0}", position);
        if (!(data instanceof ShadingPageData)) {
            return;
        }
        final ShadingPageData pageData = (ShadingPageData) data;
        mPaperStyle = pageData.getPageIndex();
        mSelectedPageData = pageData;
        Logger.logDebugFormatted(TAG, "onPageTransferData: {0}", this);
        if (getViewModel() != null) {
            Logger.logDebugFormatted(TAG, "onPageTransferData: queryIsDownloadedPaper {0}", pageData.getId());
            getViewModel().queryIsDownloadedPaper(pageData.getId());
        } else {
            mOrientation = getDataOrientation(pageData.getTotalPages());
            mPaperType = getPaperType();
            mJudgeIsDownPaper = true;
            mJudgePageData = pageData;
            Logger.logDebugFormatted(TAG, "onPageTransferData: viewModel is null, mOrientation {0}, mPaperType {1}",
                mOrientation, mPaperType);
        }
    }

    /**
     * Chooses columns from the column system and adapter orientation. With no activity it returns
     * 6. With 8 or 12 total columns it returns 5 for adapter orientation 0 and 4 otherwise.
     * Otherwise, wide tablets get 4 or 3 and other devices 3 or 2, for orientation 0 and 1
     * respectively.
     */
    @Override
    protected int getSpanCount() {
        Activity activity = getActivity();
        if (activity == null) {
            return 6;
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(activity);
        int totalColumnCount = hwColumnSystem.getTotalColumnCount();
        Logger.logDebugFormatted(TAG, "ColumnSystem totalColumnCount:{0} ", totalColumnCount);
        final int orientation = getAdapterOrientation(mOrientation);
        if (totalColumnCount == 8 || totalColumnCount == 12) {
            return orientation == 0
                ? 5
                : 4;
        }
        if (orientation == 0) {
            return NoteBookUtil.isWideTablet(getActivity())
                ? 4
                : 3;
        }
        return NoteBookUtil.isWideTablet(getActivity())
            ? 3
            : 2;
    }

    /**
     * Does nothing until the view model exists; onPageTransferData covers that gap by deferring
     * its query.
     */
    @Override
    public void loadData() {
        Logger.logInfoFormatted(TAG, "loadData");
        if (getViewModel() == null) {
            Logger.logWarnWithTag(TAG, "loadData: viewModel has not initialized.");
            return;
        }
        // The base load runs before the finishing check, so it still runs while the activity
        // finishes; only the queries below are skipped.
        super.loadData();
        if (isActivityFinishing()) {
            Logger.logWarnWithTag(TAG, "loadData: activity is finishing.");
            return;
        }
        // The postponed query also sets mTypeHasChanged, so the collections that follow
        // re-transfer the selection.
        if (mJudgeIsDownPaper) {
            Logger.logDebugFormatted(TAG, "need to judge is downloaded paper.");
            mTypeHasChanged = true;
            getViewModel().queryIsDownloadedPaper(mJudgePageData.getId());
            mJudgeIsDownPaper = false;
        }
        Logger.logDebugFormatted(TAG, "loadData: orientation {0}, paperType {1}", mOrientation, getPaperType());
        getViewModel().queryDownloadedPapers(mOrientation, getPaperType());
    }

    /**
     * Only the picked paper matters; it is sent straight to the page.
     */
    @Override
    public void onPaperSelected(DownloadedPaperCollectionAdapter.SelectedStatus lastSelectedStatus,
                                DownloadedPaperCollectionAdapter.SelectedStatus newSelectedStatus, View paperView,
                                PaperEntity paperEntity, PaperCollectionEntity collectionEntity) {
        transferPageData(paperEntity);
    }

    /**
     * Clears the adapter's selection and redraws only what is needed. If the row at the selected
     * collection index is attached, the nested paper adapter is reset and the old paper cell is
     * rebound. Otherwise the whole collection row is rebound. mSelectedPageData is cleared only
     * when a selection existed.
     */
    private void clearSelection() {
        if (mPaperCollectionAdapter == null) {
            return;
        }

        DownloadedPaperCollectionAdapter.SelectedStatus lastSelectedStatus =
            mPaperCollectionAdapter.getCurrentSelectedStatus();
        if (lastSelectedStatus == null) {
            return;
        }

        View primaryView = mRecyclerView.getChildAt(lastSelectedStatus.getCollectionPosition());
        mPaperCollectionAdapter.clearSelection();
        if (primaryView == null) {
            mPaperCollectionAdapter.notifyItemChanged(lastSelectedStatus.getCollectionPosition());
        } else {
            final RecyclerView.ViewHolder primaryHolder = mRecyclerView.getChildViewHolder(primaryView);
            if (primaryHolder instanceof DownloadedPaperCollectionAdapter.PaperCollectionViewHolder) {
                DownloadedPaperAdapter secondaryAdapter =
                    ((DownloadedPaperCollectionAdapter.PaperCollectionViewHolder) primaryHolder).getPaperAdapter();
                secondaryAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
                secondaryAdapter.notifyItemChanged(lastSelectedStatus.getPaperPosition());
            }
        }
        mSelectedPageData = null;
    }

    /**
     * 执行页面切换动作
     *
     * @param paperEntity paper
     */
    private void transferPageData(PaperEntity paperEntity) {
        // Index -1 goes with a real paper and 0 with the default-paper fallback, so the listener
        // can tell them apart.
        ShadingPageData pageData;
        int index = -1;
        if (paperEntity == null) {
            // 纸张为空时，设置成默认纸张。
            ShadingInfo shadingInfo = new ShadingInfo();
            // The default id is also saved as the new-note background so later notes use it, and
            // the delete callback learns of the replacement.
            shadingInfo.setId("base1");
            // 设置默认纸张id
            NewNoteSp.newNoteEditor().putString("page_background_id", "base1");
            pageData = new ShadingPageData(shadingInfo, mPaperStyle, getAdapterOrientation(mOrientation));
            if (mDeleteItemCallback != null) {
                mDeleteItemCallback.onItemRemoved(shadingInfo);
            }
            index = 0;
        } else {
            pageData = PaperMapper.toShadingPageData(paperEntity, mPaperStyle, getAdapterOrientation(mOrientation));
        }
        // Throws NullPointerException when no page listener has been set, before any data is sent.
        Objects.requireNonNull(pageChangeListener);
        pageChangeListener.onPageTransferData(index, pageData);
    }

    /**
     * 更新当前选中状态，并执行切换
     *
     * @param collections 当前的页签集合
     */
    private void updateSelectedAndTransfer(List<PaperCollectionEntity> collections) {
        // Guards run in order: type change, adapter, selection, outer index, non-empty papers,
        // inner index. Any failure returns without transferring and without resetting
        // mTypeHasChanged.
        if (!mTypeHasChanged) {
            Logger.logDebugFormatted(TAG, "updateSelectedAndTransferData: paper type or orientation has not changed.");
            return;
        }

        if (mPaperCollectionAdapter == null) {
            Logger.logDebugFormatted(TAG, "updateSelectedAndTransferData: collection adapter is null");
            return;
        }
        DownloadedPaperCollectionAdapter.SelectedStatus selectedStatus = mPaperCollectionAdapter.getCurrentSelectedStatus();
        if (selectedStatus == null) {
            Logger.logDebugFormatted(TAG, "updateSelectedAndTransferData: selected status is null.");
            return;
        }

        final int collectionPosition = selectedStatus.getCollectionPosition();
        if (!CollectionUtils.isValidIndex(collections, collectionPosition)) {
            Logger.logWarnWithTag(TAG, "updateSelectedAndTransferData: outer index is invalid.");
            return;
        }

        final List<PaperEntity> papers = collections.get(collectionPosition)
            .getPaperEntities();
        if (CollectionUtils.isEmpty(papers)) {
            Logger.logWarnWithTag(TAG, "updateSelectedAndTransferData: collection papers is empty.");
            return;
        }

        final int paperPosition = selectedStatus.getPaperPosition();
        if (!CollectionUtils.isValidIndex(papers, paperPosition)) {
            Logger.logWarnWithTag(TAG, "updateSelectedAndTransferData: inner index is invalid.");
            return;
        }

        final PaperEntity paper = papers.get(paperPosition);
        // Keeps the stored page data pointing at the paper about to be transferred, so a later
        // selectPaper uses its id and file.
        if (mSelectedPageData != null) {
            mSelectedPageData.setId(paper.getId());
            mSelectedPageData.setPdf(paper.getFilePath());
        }
        Logger.logDebugFormatted(TAG, "updateSelectedAndTransferData: id {0}, orientation {1}, paperType {2}",
            paper.getId(), mOrientation, getPaperType());

        transferPageData(paper);

        // Reset only after a transfer, so a later result without a type change does not send the
        // page again.
        mTypeHasChanged = false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        Logger.logDebugFormatted(TAG, "onAttach");
        super.onAttach(context);
        // mIsOverLoad is set on attach and again on each onCreateView.
        mIsOverLoad = true;
    }

    /**
     * Deletes through the view model first. If the adapter already reports no items, the empty
     * state appears after 300 ms. If the deleted collection holds the selection, the selection is
     * cleared and the page falls back to the default paper.
     */
    @Override
    public void onCollectionDelete(PaperCollectionEntity entity) {
        getViewModel().deletePaperCollection(entity);
        if (mPaperCollectionAdapter == null) {
            return;
        }
        if (mPaperCollectionAdapter.getItemCount() == 0) {
            mEmptyView.postDelayed(this::showEmptyState, 300);
        }
        DownloadedPaperCollectionAdapter.SelectedStatus selectedStatus = mPaperCollectionAdapter.getCurrentSelectedStatus();
        if (selectedStatus == null) {
            return;
        }
        String collectionId = selectedStatus.getCollectionId();
        if (entity.getId()
            .equals(collectionId)) {
            clearSelection();
            transferPageData(null);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the adapter so it can adjust its items.
        mPaperCollectionAdapter.notifyConfigChange(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger.logDebugFormatted(TAG, "onCreateView: {0}", this);
        // Registration is attempted on each onCreateView but unregistration happens only in onDestroy.
        // The EventBus registration therefore follows the fragment lifetime, not the view
        // lifetime.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault()
                .register(this);
        }
        // Set on each view creation, not only on attach, so a rebuilt view gets it too.
        mIsOverLoad = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreateView, so events stop only when the fragment itself
        // is destroyed.
        super.onDestroy();
        EventBus.getDefault()
            .unregister(this);
    }

    /**
     * Delivered on the main thread. A null message throws, and any paper refresh reloads the whole
     * list, whatever the paper id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadedCoverChanged(PaperRefreshMsg msg) {
        Objects.requireNonNull(msg);
        Logger.logInfoFormatted(TAG, "onDownloadedCoverChanged: {0}", msg.getPaperId());
        loadData();
    }

    /**
     * Reloads on each resume, which also runs any downloaded-paper query postponed while the view
     * model was missing.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }
}
