/*
 * Shows title search results as a fixed, non-scrolling grid of note and folder cards. A bottom
 * pager moves between pages by asking the shared SearchViewModel for the next or previous page.
 * onCreateView sets the side margin and builds the grid, adapter and pager. setContainerWidth
 * stores the width and recomputes the column gap; a width that arrives before the grid exists is
 * applied later from initView. Each result list, from updateResults or a configuration change, is
 * sorted newest-modified first, re-ordered for the current column count and handed to the adapter
 * with a matching span-size lookup. Taps open the note editor or a folder, then hide the keyboard
 * and report the click.
 */
package com.huawei.hinote.search.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiNoteGridLayoutManager;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.databinding.FragmentSearchHmwAllBinding;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.utils.InfiniteNoteUtil;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.hmwnoteshelf.helper.BottomPageViewHelper;
import com.huawei.hinote.noteshelf.adapter.NoteBookAdapter;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.viewholder.NoteViewHolder;
import com.huawei.hinote.search.MoveToFillRowSort;
import com.huawei.hinote.search.SearchActivity;
import com.huawei.hinote.search.SearchUtils;
import com.huawei.hinote.search.adapter.HmwSearchGridItemDecoration;
import com.huawei.hinote.search.adapter.SearchAdapter;
import com.huawei.hinote.search.model.AbstractSearchItem;
import com.huawei.hinote.search.viewmodel.SearchViewModel;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class HmwSearchTitleFragment extends BaseSearchFragment {

    private static final String TAG = "HmwSearchTitleFragment";

    private FragmentSearchHmwAllBinding binding;

    private SearchAdapter adapter;

    private GridLayoutManager gridLayoutManager;

    private SearchViewModel viewModel;

    private BottomPageViewHelper bottomPageHelper;

    // 搜索标题区域左右边距，单位dp
    private int titleSearchMargin = 0;
    /**
     * Last width in dp passed to setContainerWidth. The value -1 means none has arrived yet, so
     * initView skips the gap calculation until a real width is stored.
     */
    private int contentWidthDp = -1;

    private void initBottomPageHelper() {
        // 初始化分页器
        bottomPageHelper = new BottomPageViewHelper(binding.bottomPage, false);
        bottomPageHelper.setNextPageClickListener(this::onNextPageClicked);
        bottomPageHelper.setLastPageClickListener(this::onLastPageClicked);
    }

    /**
     * Runs from onCreateView after the binding is inflated and titleSearchMargin is set. Outside a
     * SearchActivity it leaves the grid, adapter and pager unset, and the later methods that check
     * for null then do nothing.
     */
    private void initView() {
        Activity activity = getActivity();
        if (!(activity instanceof SearchActivity)) {
            return;
        }

        // The starting column count comes from NoteBookUtil, but updateGridLayout later replaces
        // it with getGridSpanCount. Vertical scrolling is off; other results are reached through
        // the bottom pager instead.
        gridLayoutManager = new HiNoteGridLayoutManager(activity, NoteBookUtil.getMainSpanCount(activity)) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        binding.recycler.setLayoutManager(gridLayoutManager);
        adapter = new SearchAdapter(getActivity(), false);
        adapter.setOnItemClickListener((note, holder, item) -> onSearchNoteClicked(activity, note, holder, item));
        adapter.setOnCategoryItemClickListener((note, pos) -> onCategoryItemClicked(activity, note, pos));
        binding.recycler.setAdapter(adapter);
        Logger.logDebugFormatted(TAG, "initView -> layoutParams instanceof ViewGroup.MarginLayoutParams {0}",
                binding.recycler.getLayoutParams() instanceof ViewGroup.MarginLayoutParams);
        final ViewGroup.LayoutParams layoutParams = binding.recycler.getLayoutParams();
        // The same dp margin is set on both sides: 0 on tablets and 24 otherwise. updateGridLayout
        // subtracts it twice when it computes the gap.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart(DimenUtils.dipToPx(activity, titleSearchMargin));
            ((ViewGroup.MarginLayoutParams) layoutParams).setMarginEnd(DimenUtils.dipToPx(activity, titleSearchMargin));
        }
        // Applies a width that setContainerWidth stored while the layout manager did not exist
        // yet, when updateGridLayout had returned early.
        if (contentWidthDp != -1) {
            updateGridLayout(contentWidthDp);
        }
        initBottomPageHelper();
    }

    // 点击下一页
    private void onNextPageClicked(View view) {
        // The page change only goes through the shared SearchViewModel. The pager state itself is
        // refreshed in updateResults.
        viewModel.loadNextPage();
    }

    /**
     * 点击上一页
     */
    private void onLastPageClicked(View view) {
        viewModel.loadPreviousPage();
    }

    /**
     * holder and item are not used; tapping a note card only opens the note.
     */
    private void onSearchNoteClicked(Activity activity, NoteMainEntity note,
                                     NoteViewHolder holder, NoteItem item) {
        openNote(activity, note);
    }

    private void onCategoryItemClicked(Activity activity, NoteItem item, int pos) {
        openCategory(activity, item);
    }

    private void openCategory(Activity activity, NoteItem item) {
        if (!(activity instanceof SearchActivity)) {
            return;
        }
        // E-ink mode opens the folder through jumpToHmwFolder and other modes through
        // jumpToNoteFolder; both receive the SearchActivity.
        if (ScreenUtils.isEInkMode()) {
            jumpToHmwFolder((SearchActivity) activity, item);
        } else {
            jumpToNoteFolder((SearchActivity) activity, item);
        }
        ((SearchActivity) activity).getSearchView().ifPresent(view -> {
            SoftInputUtils.hideSoftInput(view);
            view.clearFocus();
        });
        NoteBookAdapter.reportOpenFolderAsync(item, ((SearchActivity) activity).getFromType(), activity);
    }

    /**
     * Returns without opening for a null note, an infinite note, or a note whose opening is
     * blocked by a pending download. Otherwise it starts EditActivity with the note id, the
     * NoteUtils.isNoteUnavailable result and the current search text.
     */
    private void openNote(Activity activity, NoteMainEntity note) {
        if (note == null) {
            Logger.logDebugFormatted(TAG, "onNoteItemClick -> note is null");
            return;
        }
        if (InfiniteNoteUtil.isInfiniteNote(activity, note)) {
            return;
        }
        if (NoteBookUtil.isOpenBlockedByDownload(note)) {
            return;
        }
        final boolean isEditable = NoteUtils.isNoteUnavailable(note);
        final Intent intent = EditActivity.getStartIntent(activity, note.getId(), isEditable);
        intent.putExtra("search_text", searchText);
        ActivityUtils.startActivitySafely(activity, intent);
        // The editor has already been started at this point. This check only guards the
        // SearchActivity cast used for hiding the keyboard and reporting the click.
        if (!(activity instanceof SearchActivity)) {
            return;
        }
        ((SearchActivity) activity).getSearchView().ifPresent(view -> {
            SoftInputUtils.hideSoftInput(view);
            view.clearFocus();
        });
        SearchUtils.reportNoteClick(note);
    }

    @Override
    public void hideContent() {
        if (binding == null) {
            return;
        }
        binding.loading.setVisibility(View.GONE);
    }

    /**
     * Re-sorts the items the adapter already holds so the row ordering follows the column count
     * for the new configuration, for example 3 on a tablet. It does nothing before the view is
     * created or after it is destroyed.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FragmentActivity activity = getActivity();
        if (adapter == null || activity == null) {
            return;
        }
        List<AbstractSearchItem> oldResults = adapter.getItems();
        List<AbstractSearchItem> oldSortedResults = oldResults.stream().sorted(
                Comparator.comparing(AbstractSearchItem::getModifiedTime).reversed()).collect(Collectors.toList());
        Logger.logDebugFormatted(TAG, "onConfigurationChanged -> sort before data size {0}", oldSortedResults.size());
        oldSortedResults =  MoveToFillRowSort.moveToFillRow(oldSortedResults, getGridSpanCount());
        Logger.logDebugFormatted(TAG, "onConfigurationChanged -> sort after data size {0}", oldSortedResults.size());
        setSearchItems(oldSortedResults);
    }

    @Nullable @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSearchHmwAllBinding.inflate(inflater, container, false);
        // The view model is scoped to the activity, so this fragment shares search and paging
        // state with everything else in that activity that uses SearchViewModel.
        viewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);
        // Phones get a 24dp side margin and tablets keep 0. It must be set before initView applies
        // the margins and before any gap is computed.
        if (!Utils.isTablet()) {
            titleSearchMargin = 24;
        }
        Logger.logInfoFormatted(TAG, "onCreateView -> mTitleSearchMargin:{0}", titleSearchMargin);
        initView();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Dropping the binding, adapter and layout manager makes the null checks in updateResults,
        // onConfigurationChanged, hideContent, showContent and updateGridLayout skip their work
        // once the view is gone.
        if (binding != null) {
            binding.unbind();
            binding = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (gridLayoutManager != null) {
            gridLayoutManager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void updateResults(List<AbstractSearchItem> noteArrayList) {
        // A null list is ignored entirely, pager included. An empty list still goes through
        // sorting and reaches the adapter.
        if (noteArrayList == null) {
            Logger.logWarnWithTag(TAG, "setData param null");
            return;
        }
        // The pager is refreshed before the adapter check, so it updates even when there is no
        // adapter to show the results.
        if (viewModel != null) {
            viewModel.updatePager(bottomPageHelper);
        }
        FragmentActivity activity = getActivity();
        if (adapter == null || activity == null) {
            return;
        }
        // Sorts newest-modified first, then re-orders through moveToFillRow using the same column
        // count the grid uses.
        List<AbstractSearchItem> newSortedResults = noteArrayList.stream().sorted(
                Comparator.comparing(AbstractSearchItem::getModifiedTime).reversed()).collect(Collectors.toList());
        Logger.logDebugFormatted(TAG, "setData -> sort before data size {0}", newSortedResults.size());
        newSortedResults = MoveToFillRowSort.moveToFillRow(newSortedResults, getGridSpanCount());
        Logger.logDebugFormatted(TAG, "setData -> sort after data size {0}", newSortedResults.size());
        setSearchItems(newSortedResults);
    }

    /**
     * Installs a span-size lookup that reads the same list the adapter receives, so each
     * position's cell width is computed from the item shown there. The lookup is set before the
     * items so the next layout pass uses matching widths. Callers check adapter first, and
     * gridLayoutManager is created next to it in initView.
     */
    private void setSearchItems(List<AbstractSearchItem> items) {
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return SearchUtils.getItemSpanCount(items, position);
            }
        });
        adapter.setItems(items);
    }

    @Override
    public void showContent() {
        if (binding == null) {
            return;
        }
        binding.loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContainerWidth(int containerWidthDp) {
        // The width is kept even when the grid does not exist yet, so initView can apply it later.
        contentWidthDp = containerWidthDp;
        updateGridLayout(containerWidthDp);
    }

    /**
     * Title results are 120dp cards in a fixed 3 columns on tablets and 4 otherwise; the grid and
     * the row packing both use this count.
     */
    private static int getGridSpanCount() {
        return Utils.isTablet() ? 3 : 4;
    }

    private void updateGridLayout(int width) {
        FragmentActivity activity = getActivity();
        if (activity == null || gridLayoutManager == null) {
            return;
        }
        // The grid column count comes only from the device type, and the row packing uses the same
        // count.
        int mainSpanCount = getGridSpanCount();
        Logger.logInfoFormatted(TAG, "updateGridItemDecoration -> mainSpanCount {0}", mainSpanCount);
        gridLayoutManager.setSpanCount(mainSpanCount);
        if (mainSpanCount == 0) {
            Logger.logDebugFormatted(TAG, "updateItemWidth ->  mainSpanCount equals 0");
            return;
        }
        // 移除上一次计算的间距
        for (int i = binding.recycler.getItemDecorationCount() - 1; i >= 0; i--) {
            binding.recycler.removeItemDecorationAt(i);
        }
        // 120dp 为每个item卡片的宽度
        int space = (width - 120 * mainSpanCount - titleSearchMargin * 2) / mainSpanCount;
        Logger.logDebugFormatted(TAG, "updateItemWidth -> space:{0},mContentWidthDp:{1}", space, width);
        // The gap is converted to pixels here. Because every earlier decoration was removed above,
        // repeated width changes do not stack spacing.
        HmwSearchGridItemDecoration decoration = new HmwSearchGridItemDecoration(DimenUtils.dipToPx(activity, space));
        binding.recycler.addItemDecoration(decoration);
    }
}
