/*
 * Shows search results in a list that cannot scroll, with a bottom pager. onCreateView inflates
 * the binding, takes the SearchViewModel shared through the host activity, and wires up the
 * recycler, adapter and page buttons. The page buttons ask the view model for the next or previous
 * page. updateResults refreshes the pager and hands the new items to the adapter. Clicks on notes,
 * pages and categories open the editor or a folder screen only when the host is a SearchActivity,
 * then hide the keyboard and report the click.
 */
package com.huawei.hinote.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.databinding.FragmentSearchHmwAllBinding;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.utils.InfiniteNoteUtil;
import com.huawei.hinote.hmwnoteshelf.helper.BottomPageViewHelper;
import com.huawei.hinote.noteshelf.adapter.NoteBookAdapter;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.viewholder.NoteViewHolder;
import com.huawei.hinote.search.SearchActivity;
import com.huawei.hinote.search.SearchUtils;
import com.huawei.hinote.search.adapter.SearchAdapter;
import com.huawei.hinote.search.adapter.viewholder.SearchNoteViewHolder;
import com.huawei.hinote.search.model.AbstractSearchItem;
import com.huawei.hinote.search.viewmodel.SearchViewModel;

import java.util.List;

public class HmwSearchCommonFragment extends BaseSearchFragment {
    private SearchViewModel viewModel;
    private FragmentSearchHmwAllBinding binding;
    private SearchAdapter adapter;
    private BottomPageViewHelper pageViewHelper;
    /**
     * Container width from setContainerWidth; it is zero until that is called and is divided by
     * the span count in updateItemWidth.
     */
    private int itemWidth;
    /**
     * Note clicks and page clicks pass the same guards in the same order: null check,
     * SearchActivity host, infinite note, blocked by download. Any failing guard ends the click
     * silently.
     */
    private final SearchNoteViewHolder.OnItemClickListener itemClickListener =
            new SearchNoteViewHolder.OnItemClickListener() {
                @Override
                public void onNoteClick(NoteMainEntity note, NoteViewHolder holder, NoteItem item) {
                    if (note == null) {
                        Logger.logDebugFormatted("HmwSearchCommonFragment", "onItemClicked -> note is null");
                        return;
                    }
                    Context context = getContext();
                    if (!(context instanceof SearchActivity)) {
                        return;
                    }
                    // Infinite notes are not opened from here; the click is simply ignored.
                    if (InfiniteNoteUtil.isInfiniteNote(context, note)) {
                        return;
                    }
                    if (NoteBookUtil.isOpenBlockedByDownload(note)) {
                        return;
                    }
                    // Opens the editor at the note id, and the current query goes along as
                    // search_text.
                    Intent intent = EditActivity.getStartIntent(context, note.getId(), isNoteEditable(note));
                    intent.putExtra("search_text", searchText);
                    ActivityUtils.startActivitySafely(context, intent);
                    // The instanceof check above guarantees this cast succeeds.
                    hideSoftInput((SearchActivity) context);
                    SearchUtils.reportNoteClick(note);
                }

                @Override
                public void onPageItemClicked(int position, NotePageEntity page,
                        NoteMainEntity note) {
                    if (page == null || note == null) {
                        Logger.logDebugFormatted("HmwSearchCommonFragment", "onItemClicked ->pageEntity or note is null");
                        return;
                    }
                    Context context = getContext();
                    if (!(context instanceof SearchActivity)) {
                        return;
                    }
                    if (InfiniteNoteUtil.isInfiniteNote(context, note)) {
                        return;
                    }
                    if (NoteBookUtil.isOpenBlockedByDownload(note)) {
                        return;
                    }
                    // Opens the page's own note id at its page number, while the separate note
                    // object only feeds the guards and the editability flag.
                    Intent intent = EditActivity.getStartIntent(context, page.getNotesId(), page.getPageNumber(),
                            isNoteEditable(note));
                    intent.putExtra("search_text", searchText);
                    ActivityUtils.startActivitySafely(context, intent);
                    hideSoftInput((SearchActivity) context);
                    SearchUtils.reportPageClick(page, note);
                }
            };

    private void hideSoftInput(SearchActivity activity) {
        // Does nothing when the activity has no search view; otherwise it hides the keyboard and
        // clears the view's focus.
        activity.getSearchView().ifPresent(searchView -> {
            SoftInputUtils.hideSoftInput(searchView);
            searchView.clearFocus();
        });
    }

    /**
     * Reads binding.bottomPage, so it must run after inflation; initRecyclerView calls it last.
     */
    private void initPageViewHelper() {
        pageViewHelper = new BottomPageViewHelper(binding.bottomPage, false);
        pageViewHelper.setNextPageClickListener(this::onNextPage);
        pageViewHelper.setLastPageClickListener(this::onLastPage);
    }

    private void initRecyclerView() {
        // Both scroll directions are disabled, so only the items loaded for the current page are
        // shown, and moving on is done with the page buttons.
        HiLinearLayoutManager layoutManager = new HiLinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        binding.recycler.setLayoutManager(layoutManager);
        adapter = new SearchAdapter(requireActivity(), true);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnCategoryItemClickListener(this::onCategoryItemClick);
        binding.recycler.setAdapter(adapter);
        // Runs after the adapter is created because updateItemWidth returns early without one; if
        // setContainerWidth has not been called yet, itemWidth is 0 and each card width computes
        // to 0.
        updateItemWidth();
        initPageViewHelper();
    }

    private void onNextPage(View view) {
        viewModel.loadNextPage();
    }

    private void onLastPage(View view) {
        viewModel.loadPreviousPage();
    }

    /**
     * Ignores the click unless the host is a SearchActivity, then opens a folder and reports it
     * with the activity's from-type.
     */
    private void onCategoryItemClick(NoteItem item, int i) {
        Context context = getContext();
        if (!(context instanceof SearchActivity)) {
            return;
        }
        SearchActivity activity = (SearchActivity) context;
        // if eInkMode start HmwFolderActivity
        if (ScreenUtils.isEInkMode()) {
            jumpToHmwFolder(activity, item);
        } else {
            jumpToNoteFolder(activity, item);
        }
        // The fade transition is applied after the start request, which is where
        // overridePendingTransition takes effect.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        hideSoftInput(activity);
        NoteBookAdapter.reportOpenFolderAsync(item,activity.getFromType(),context);
    }

    private void updateItemWidth() {
        FragmentActivity activity = getActivity();
        // Returns early before onCreateView, after onDestroyView (adapter null) or while detached.
        if (adapter == null || activity == null) {
            return;
        }
        Logger.logDebugFormatted("HmwSearchCommonFragment", "updateItemWidth");
        int itemCount = NoteBookUtil.getMainSpanCount(activity);
        // A zero span count returns here, before the division below could throw
        // ArithmeticException.
        if (itemCount == 0) {
            Logger.logDebugFormatted("HmwSearchCommonFragment", "updateItemWidth ->  itemCount equals 0");
            return;
        }
        // Integer division drops the remainder: itemWidth 1000 over span count 3 gives 333, which
        // is converted from dp to px and passed to setSelectedPosition.
        int itemCardWidth = itemWidth / itemCount;
        adapter.setSelectedPosition(DimenUtils.dipToPx(activity, itemCardWidth));
        // Rebinds every visible item so the new width is applied.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideContent() {
        // Binding is null before onCreateView and after onDestroyView, so calls at those times do
        // nothing.
        if (binding == null) {
            return;
        }
        binding.loading.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = FragmentSearchHmwAllBinding.inflate(inflater, container, false);
        // Scoping the provider to the activity shares one SearchViewModel with the activity and
        // its other fragments.
        viewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);
        initRecyclerView();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Clears the binding and adapter so later calls to hideContent, showContent and
        // updateItemWidth return early; viewModel and pageViewHelper are kept.
        if (binding != null) {
            binding.unbind();
            binding = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setContainerWidth(int width) {
        // Stored before updating so a later initRecyclerView can reuse the width even when the
        // adapter does not exist yet.
        this.itemWidth = width;
        updateItemWidth();
    }

    @Override
    public void showContent() {
        if (binding == null) {
            return;
        }
        binding.loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateResults(List<AbstractSearchItem> dataList) {
        // viewModel is null before onCreateView, and so is pageViewHelper; results delivered
        // before then are dropped.
        if (viewModel != null) {
            viewModel.updatePager(pageViewHelper);
        }
        if (adapter != null) {
            // The adapter receives the list as passed; a null list is handed on unchanged.
            adapter.setItems(dataList);
        }
    }
}
