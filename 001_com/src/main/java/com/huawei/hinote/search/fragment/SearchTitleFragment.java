/*
 * Shows title search results as a grid of notes and folders inside the search activity, and opens
 * the one the user picks. onCreateView inflates the binding once and builds the grid, the adapter
 * and the click handlers. updateResults and onConfigurationChanged both sort items newest-modified
 * first, regroup them with MoveToFillRowSort for the current span count, and hand them to
 * showSearchResults. binding, adapter and layoutManager are shared by these methods and cleared in
 * onDestroyView, so every entry point checks them for null first. A note click passes a chain of
 * guards, then starts the editor with or without the book-opening animation.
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
import androidx.recyclerview.widget.GridLayoutManager;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiNoteGridLayoutManager;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.databinding.FragmentSearchAllBinding;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.utils.InfiniteNoteUtil;
import com.huawei.hinote.noteshelf.activity.NoteFolderActivity;
import com.huawei.hinote.noteshelf.adapter.NoteBookAdapter;
import com.huawei.hinote.noteshelf.animate.book.transitionanimation.BookAnimationManager;
import com.huawei.hinote.noteshelf.animate.book.transitionanimation.BookAnimationParams;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.decoration.NoteGridItemDecoration;
import com.huawei.hinote.noteshelf.viewholder.NoteViewHolder;
import com.huawei.hinote.padpresetnote.PadPresetNoteHelper;
import com.huawei.hinote.search.MoveToFillRowSort;
import com.huawei.hinote.search.SearchActivity;
import com.huawei.hinote.search.SearchUtils;
import com.huawei.hinote.search.adapter.SearchAdapter;
import com.huawei.hinote.search.model.AbstractSearchItem;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 搜索标题结果显示
 *
 */
public class SearchTitleFragment extends BaseSearchFragment {

    private static final String TAG = "SearchTitleFragment";

    private FragmentSearchAllBinding binding;

    private GridLayoutManager layoutManager;

    private SearchAdapter adapter;

    public SearchTitleFragment() {
        Logger.logInfoFormatted(TAG, "create");
    }

    @Override
    public void setContainerWidth(int width) {
        // Span count and decoration are recomputed from the activity through
        // updateGridItemDecoration, which does nothing until the grid has been set up.
        updateGridItemDecoration();
    }

    /**
     * The folder screen is told which folder to show by two extras: the item's title and its id.
     */
    private Intent buildFolderIntent(Activity context, NoteItem data) {
        Intent folderIntent = new Intent(context, NoteFolderActivity.class);
        folderIntent.putExtra("note_group_instance", data.getNoteTitle());
        folderIntent.putExtra("note_group", data.getId());
        return folderIntent;
    }

    private void openNoteWithAnimation(Activity ctx, NoteViewHolder holder, NoteItem item, Intent intent,
            boolean canTransferText) {
        // The animation starts from the clicked cell's view. The intent is handed to the animation
        // manager here, so openNote does not start it separately on this path.
        Optional<BookAnimationParams> params = BookAnimationManager.getInstance().createAnimationParams(ctx,
                holder.itemView, null, item, canTransferText);
        BookAnimationManager.getInstance().handleStartBookAnimation(params, ctx, intent);
    }

    private void setupRecyclerView() {
        Activity ctx = getActivity();
        // Without a SearchActivity host nothing is built. layoutManager and adapter then stay
        // null, so updateResults, onConfigurationChanged and updateGridItemDecoration return
        // early.
        if (!(ctx instanceof SearchActivity)) {
            return;
        }

        // The starting span count comes from the activity; updateGridItemDecoration at the end
        // sets it again and installs the spacing decoration.
        layoutManager = new HiNoteGridLayoutManager(ctx, NoteBookUtil.getMainSpanCount(ctx));
        binding.recycler.setLayoutManager(layoutManager);

        adapter = new SearchAdapter(getActivity(), false);
        // ctx is known to be a SearchActivity at this point, so the cast to SearchActivity inside
        // openNote holds for every click routed here.
        adapter.setOnItemClickListener((note, holder, item) -> openNote(ctx, note, holder, item));
        bindCategoryClick(ctx);

        HwScrollbarHelper.bindRecyclerView(binding.recycler, binding.scrollbar,
                false);
        binding.recycler.setAdapter(adapter);
        updateGridItemDecoration();
    }

    private void openNote(Activity ctx, NoteMainEntity noteInfo, NoteViewHolder holder, NoteItem item) {
        // The guards run in order and each one ends the click: a null note, a note blocked by a
        // pending download, a note already open elsewhere (the only case that shows a toast) and a
        // preset note copy.
        if (noteInfo == null) {
            Logger.logDebugFormatted(TAG, "initView -> note is null");
            return;
        }
        if (NoteBookUtil.isOpenBlockedByDownload(noteInfo)) {
            return;
        }
        if (ApplicationStates.getInstance().canOperateInContext(noteInfo.getId(), getActivity())) {
            ToastUtils.showShortToastOnUi(ctx,
                    R.string.hinote_double_note_has_open);
            return;
        }
        if (PadPresetNoteHelper.isPresetNoteCopy(noteInfo)) {
            return;
        }

        // Whether the note is editable sets both the editor's text-transfer flag and the
        // preset-note type passed as an extra.
        boolean canTransferText = isNoteEditable(noteInfo);
        boolean padPresetNoteType = PadPresetNoteHelper.clickPadPresetNote(canTransferText, noteInfo);
        Intent intent = EditActivity.getStartIntent(ctx, noteInfo.getId(), canTransferText);
        intent.putExtra("padPresetNoteType", padPresetNoteType);
        // With no cell view or item the editor starts plainly; otherwise infinite notes are left
        // unopened and all others open with the book animation.
        if (holder == null || item == null) {
            ActivityUtils.startActivitySafely(ctx, intent);
        } else {
            if (InfiniteNoteUtil.isInfiniteNote(ctx, item.getNoteEntity())) {
                // Returning here also skips hiding the keyboard and reporting the click.
                return;
            }
            openNoteWithAnimation(ctx, holder, item, intent, canTransferText);
        }

        ((SearchActivity) ctx).getSearchView().ifPresent(searchView -> {
            // The activity may have no search view, so the keyboard is closed and focus dropped
            // only when one exists.
            SoftInputUtils.hideSoftInput(searchView);
            searchView.clearFocus();
        });

        // The click is reported only for notes that passed every guard above.
        SearchUtils.reportNoteClick(noteInfo);
    }

    /**
     * Folder opening has no guards. The folder screen starts with a fade, and the keyboard
     * handling and the report happen only when the host is a SearchActivity.
     */
    private void openFolderItem(Activity ctx, NoteItem item, int position) {
        Intent intent = buildFolderIntent(ctx, item);
        ActivityUtils.startActivitySafely(ctx, intent);
        // The fade is set right after the start call so that it applies to this transition.
        ctx.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        if (ctx instanceof SearchActivity) {
            SearchActivity activity = ((SearchActivity) ctx);
            activity.getSearchView().ifPresent(searchView -> {
                SoftInputUtils.hideSoftInput(searchView);
                searchView.clearFocus();
            });
            NoteBookAdapter.reportOpenFolderAsync(item, activity.getFromType(), ctx);
        }
    }

    private void bindCategoryClick(Activity ctx) {
        adapter.setOnCategoryItemClickListener((note, pos) -> openFolderItem(ctx, note, pos));
    }

    private void showSearchResults(List<AbstractSearchItem> filledList) {
        // 使 span 属性正确的显示在 Item 上
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup is rebuilt around filledList before the adapter receives that same
                // list, so span sizes are looked up by positions in the list being shown.
                return SearchUtils.getItemSpanCount(filledList, position);
            }
        });
        adapter.setItems(filledList);
    }

    private void updateGridItemDecoration() {
        FragmentActivity activity = getActivity();
        // binding is set before layoutManager and both are cleared together in onDestroyView, so
        // this null check on layoutManager also covers binding.
        if (activity == null || layoutManager == null) {
            return;
        }
        int mainSpanCount = NoteBookUtil.getMainSpanCount(activity);
        Logger.logInfoFormatted(TAG, "updateGridItemDecoration -> mainSpanCount {0}", mainSpanCount);
        layoutManager.setSpanCount(mainSpanCount);
        // Removing from the last index down keeps the remaining indices valid, and clearing first
        // stops repeated calls from stacking spacing. For example, with two decorations, index 1
        // and then index 0 are removed before one new decoration is added.
        for (int i = binding.recycler.getItemDecorationCount() - 1; i >= 0; i--) {
            binding.recycler.removeItemDecorationAt(i);
        }
        NoteGridItemDecoration decoration = new NoteGridItemDecoration(0);
        binding.recycler.addItemDecoration(decoration);
    }

    @Override
    public void hideContent() {
        // binding is null before onCreateView and after onDestroyView, so calls made then are
        // ignored.
        if (binding == null) {
            return;
        }
        binding.loading.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FragmentActivity activity = getActivity();
        // Re-sorts what the adapter already holds, because the span count can change with the
        // configuration and the row filling depends on it.
        if (adapter != null && activity != null) {
            List<AbstractSearchItem> items = adapter.getItems().stream()
                .sorted(Comparator.comparing(AbstractSearchItem::getModifiedTime).reversed())
                .collect(Collectors.toList());
            Logger.logDebugFormatted(TAG, "onConfigurationChanged -> sort before data size {0}", items.size());
            List<AbstractSearchItem> data =
                MoveToFillRowSort.moveToFillRow(items, NoteBookUtil.getMainSpanCount(activity));
            Logger.logDebugFormatted(TAG, "onConfigurationChanged -> sort after data size {0}", data.size());
            showSearchResults(data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The binding lives until onDestroyView, so a repeated onCreateView in between reuses the
        // existing view and grid.
        if (binding == null) {
            binding = FragmentSearchAllBinding.inflate(inflater, container, false);
            setupRecyclerView();
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Clearing all three drops everything tied to the old view; the next onCreateView rebuilds
        // them because binding is null again.
        if (binding != null) {
            binding.unbind();
            binding = null;
        }

        if (adapter != null) {
            adapter = null;
        }

        if (layoutManager != null) {
            layoutManager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void updateResults(List<AbstractSearchItem> items) {
        // A null list is logged and leaves the shown results unchanged.
        if (items == null) {
            Logger.logWarnWithTag(TAG, "setData param null");
            return;
        }
        FragmentActivity activity = getActivity();
        // Results that arrive before the grid exists or after the fragment has lost its activity
        // are dropped, not queued.
        if (adapter == null || activity == null) {
            return;
        }
        // reversed() flips the ascending comparator, so an item modified at 200 comes before one
        // modified at 100, ahead of row filling.
        List<AbstractSearchItem> sortedList = items.stream()
            .sorted(Comparator.comparing(AbstractSearchItem::getModifiedTime).reversed())
            .collect(Collectors.toList());
        Logger.logDebugFormatted(TAG, "setData -> sort before data size {0}", sortedList.size());
        List<AbstractSearchItem> filledList =
            MoveToFillRowSort.moveToFillRow(sortedList, NoteBookUtil.getMainSpanCount(activity));
        Logger.logDebugFormatted(TAG, "setData -> sort after data size {0}", filledList.size());
        showSearchResults(filledList);
    }

    @Override
    public void showContent() {
        // Uses the same binding lifetime check as hideContent.
        if (binding == null) {
            return;
        }
        binding.loading.setVisibility(View.VISIBLE);
    }
}
