/*
 * Shows full search results as a vertical list in which tapping a page, a note or a folder opens
 * it from the search screen. onCreateView builds the list, adapter and scrollbar.
 * setContainerWidth stores the available width, which updateItemWidth divides by the main column
 * count and hands to the adapter. Results from updateResults go to the adapter unchanged. Each
 * click handler checks that the context is a SearchActivity and that the note may be opened,
 * starts the target activity, then hides the keyboard and reports the click.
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

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.databinding.FragmentSearchAllBinding;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.utils.InfiniteNoteUtil;
import com.huawei.hinote.noteshelf.activity.NoteFolderActivity;
import com.huawei.hinote.noteshelf.adapter.NoteBookAdapter;
import com.huawei.hinote.noteshelf.animate.book.transitionanimation.BookAnimationManager;
import com.huawei.hinote.noteshelf.animate.book.transitionanimation.BookAnimationParams;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.viewholder.NoteViewHolder;
import com.huawei.hinote.padpresetnote.PadPresetNoteHelper;
import com.huawei.hinote.search.SearchActivity;
import com.huawei.hinote.search.SearchUtils;
import com.huawei.hinote.search.adapter.SearchAdapter;
import com.huawei.hinote.search.adapter.viewholder.SearchNoteViewHolder;
import com.huawei.hinote.search.model.AbstractSearchItem;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;

import java.util.List;
import java.util.Optional;

public class SearchCommonFragment extends BaseSearchFragment {
    private static final String TAG = "SearchCommonFragment";

    private FragmentSearchAllBinding binding;

    private SearchAdapter adapter;

    /**
     * Width in dp from setContainerWidth. It stays 0 until that call, in which case
     * updateItemWidth passes a zero width.
     */
    private int contentWidthDp;

    /**
     * Handles page and note taps from the adapter. Both handlers stop silently for notes blocked
     * by a pending download or that are preset copies. Both show a toast instead of opening when
     * the note id is already in the editing set.
     */
    private final SearchNoteViewHolder.OnItemClickListener itemClickListener = new SearchNoteViewHolder.OnItemClickListener() {
        @Override
        public void onPageItemClicked(int position, NotePageEntity pageEntity, NoteMainEntity note) {
            if (pageEntity == null || note == null) {
                Logger.logDebugFormatted(TAG, "onItemClicked ->pageEntity or note is null");
                return;
            }
            final Context context = getContext();
            if (!(context instanceof SearchActivity)) {
                return;
            }
            if (InfiniteNoteUtil.isInfiniteNote(context, note)) {
                return;
            }
            if (NoteBookUtil.isOpenBlockedByDownload(note)) {
                return;
            }
            // The global editing set holds the ids of notes currently open in an editor. A note
            // found there is not started a second time; the user gets a toast instead.
            if (ApplicationStates.getInstance().getEditingNoteIds().contains(note.getId())) {
                Logger.logInfoFormatted(TAG, "current not is editing");
                ToastUtils.showShortToastRes(context, R.string.hinote_double_note_has_open);
                return;
            }
            if (PadPresetNoteHelper.isPresetNoteCopy(note)) {
                return;
            }
            // The editable flag feeds clickPadPresetNote, and its result travels to the editor as
            // the padPresetNoteType extra.
            boolean canEditPadPresetNote = isNoteEditable(note);
            boolean isPadPresetNoteType = PadPresetNoteHelper.clickPadPresetNote(canEditPadPresetNote, note);
            // Passes the note id and the tapped page number to the editor, along with the editable
            // flag computed again from the note.
            final Intent intent = EditActivity.getStartIntent(context, pageEntity.getNotesId(), pageEntity.getPageNumber(), isNoteEditable(note));
            intent.putExtra("search_text", searchText);
            intent.putExtra("padPresetNoteType", isPadPresetNoteType);
            ActivityUtils.startActivitySafely(context, intent);
            ((SearchActivity) context).getSearchView().ifPresent(search -> {
                SoftInputUtils.hideSoftInput(search);
                search.clearFocus();
            });
            SearchUtils.reportPageClick(pageEntity, note);
        }

        @Override
        public void onNoteClick(NoteMainEntity note, NoteViewHolder holder, NoteItem noteItem) {
            if (note == null) {
                Logger.logDebugFormatted(TAG, "onItemClicked -> note is null");
                return;
            }
            final Context context = getContext();
            if (!(context instanceof SearchActivity)) {
                return;
            }
            if (NoteBookUtil.isOpenBlockedByDownload(note)) {
                return;
            }
            if (ApplicationStates.getInstance().getEditingNoteIds().contains(note.getId())) {
                Logger.logInfoFormatted(TAG, "current not is editing");
                ToastUtils.showShortToastRes(context, R.string.hinote_double_note_has_open);
                return;
            }
            if (PadPresetNoteHelper.isPresetNoteCopy(note)) {
                return;
            }
            boolean canEditPresetNoteCopy = isNoteEditable(note);
            boolean isPadPresetNoteType = PadPresetNoteHelper.clickPadPresetNote(canEditPresetNoteCopy, note);
            final Intent intent = EditActivity.getStartIntent(context, note.getId(), canEditPresetNoteCopy);
            intent.putExtra("padPresetNoteType", isPadPresetNoteType);
            // The search text is only sent when the tapped card is bound to a page result.
            if (holder != null && holder.isBindPage()) {
                intent.putExtra("search_text", searchText);
            }
            // With both a view holder and a note item, the editor opens through the book animation
            // starting from the card's view. An infinite note is rejected only on this path, after
            // the intent is built. Without them the editor is started directly.
            if (holder != null && noteItem != null) {
                if (InfiniteNoteUtil.isInfiniteNote(context, noteItem.getNoteEntity())) {
                    return;
                }
                Optional<BookAnimationParams> bookAnimationParams = BookAnimationManager.getInstance()
                        .createAnimationParams(context, holder.itemView, null, noteItem, canEditPresetNoteCopy);
                BookAnimationManager.getInstance().handleStartBookAnimation(bookAnimationParams, context, intent);
            } else {
                ActivityUtils.startActivitySafely(context, intent);
            }
            ((SearchActivity) context).getSearchView().ifPresent(search -> {
                SoftInputUtils.hideSoftInput(search);
                search.clearFocus();
            });
            SearchUtils.reportNoteClick(note);
        }
    };

    public SearchCommonFragment() {
        Logger.logInfoFormatted(TAG, "create");
    }

    /**
     * Splits the stored width evenly across the main column count, passes the per-item width in
     * pixels to the adapter, then rebinds every row. For example, 900dp over 3 columns gives 300dp
     * per item. It does nothing before the adapter exists, so a width set earlier is applied when
     * initRecyclerView calls this.
     */
    private void updateItemWidth() {
        FragmentActivity activity = getActivity();
        if (adapter == null || activity == null) {
            return;
        }
        Logger.logDebugFormatted(TAG, "updateItemWidth");
        int mainItemCount = NoteBookUtil.getMainSpanCount(activity);
        if (mainItemCount == 0) {
            Logger.logDebugFormatted(TAG, "updateItemWidth ->  itemCount equals 0");
            return;
        }
        int recyclerWidthDp = (contentWidthDp / mainItemCount);
        adapter.setSelectedPosition(DimenUtils.dipToPx(activity, recyclerWidthDp));
        adapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        // Horizontal scrolling is disabled, leaving a vertical list tied to the custom scrollbar.
        HiLinearLayoutManager layoutManager = new HiLinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        binding.recycler.setLayoutManager(layoutManager);
        adapter = new SearchAdapter(requireActivity(), true);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnCategoryItemClickListener(this::onCategoryItemClicked);
        HwScrollbarHelper.bindRecyclerView(binding.recycler, binding.scrollbar, false);
        binding.recycler.setAdapter(adapter);
        // Applies any width that was stored before the adapter existed.
        updateItemWidth();
    }

    /**
     * Opens the tapped folder in NoteFolderActivity, passing its title and id, unless its note
     * entity is infinite. It then fades the transition, hides the keyboard and reports the open
     * with the activity's from type.
     */
    private void onCategoryItemClicked(NoteItem before, int position) {
        final Context context = getContext();
        if (!(context instanceof SearchActivity)) {
            return;
        }
        if (InfiniteNoteUtil.isInfiniteNote(context, before.getNoteEntity())) {
            return;
        }
        Intent intent = new Intent(context, NoteFolderActivity.class);
        intent.putExtra("note_group_instance", before.getNoteTitle());
        intent.putExtra("note_group", before.getId());
        ActivityUtils.startActivitySafely(context, intent);
        SearchActivity activity = (SearchActivity) context;
        // Called right after starting the folder activity, so that launch uses the fade
        // animations.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        activity.getSearchView().ifPresent(invoke -> {
            SoftInputUtils.hideSoftInput(invoke);
            invoke.clearFocus();
        });
        NoteBookAdapter.reportOpenFolderAsync(before, activity.getFromType(), context);
    }

    @Override
    public void hideContent() {
        if (binding == null) {
            return;
        }
        binding.loading.setVisibility(View.GONE);
    }

    @Nullable @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSearchAllBinding.inflate(inflater, container, false);
        initRecyclerView();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        if (binding != null) {
            binding.unbind();
            binding = null;
        }
        // Clearing the adapter makes updateResults and updateItemWidth ignore calls that arrive
        // after the view is gone.
        if (adapter != null) {
            adapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void updateResults(List<AbstractSearchItem> noteArrayList) {
        // Results are shown in the order given, with no sorting or row packing. A null list is
        // passed straight to the adapter.
        if (adapter != null) {
            adapter.setItems(noteArrayList);
        }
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
        // The width is stored even before the view exists. In that case updateItemWidth returns
        // early, and initRecyclerView applies the width later.
        contentWidthDp = containerWidthDp;
        updateItemWidth();
    }
}
