/*
 * Shows the notes of one group a page at a time, with page buttons, a list or grid layout, and
 * batch selection. initData names the group, and reloadHomeUi asks the view model to load it. The
 * observed note list lands in onNotesLoaded, which stores every note, counts pages through
 * NotebookContainer and calls showPage to fill the adapter for the current page. Selection state
 * lives in the hosting activity's helper when the activity offers one. The NoteShelfFragmentProxy
 * note operations mostly act through the view model and then reload.
 */
package com.huawei.hinote.hmwnoteshelf.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.hmwnoteshelf.adapter.GridNoteAdapter;
import com.huawei.hinote.hmwnoteshelf.adapter.ListNoteAdapter;
import com.huawei.hinote.hmwnoteshelf.callback.OnBatchManagementPairs;
import com.huawei.hinote.hmwnoteshelf.common.HmwHomeUtil;
import com.huawei.hinote.hmwnoteshelf.helper.BottomPageViewHelper;
import com.huawei.hinote.lock.helper.LockNoteAuthHelper;
import com.huawei.hinote.noteshelf.callback.NoteItemClickCallbackImpl;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.helper.BatchManageStateHelper;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.noteshelf.ui.NoteShelfFragmentProxy;
import com.huawei.hinote.noteshelf.viewmodel.NoteOperateProcessor;
import com.huawei.hinote.noteshelf.viewmodel.impl.NoteViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 墨水屏文件夹内容：分页显示一个笔记组内的笔记，左右滑动翻页，支持多选
 */
public class NotesContentFragment extends Fragment implements NoteShelfFragmentProxy {
    private static final int GRID_SPAN_COUNT = 3;

    /**
     * Every note in the group across all pages; pageItems holds only the slice for pageIndex.
     */
    private final List<NoteItem> allItems = new ArrayList<>();

    private final List<NoteItem> pageItems = new ArrayList<>();

    private String noteGroup;

    /**
     * One-based, and clamped between 1 and totalPage whenever notes load.
     */
    private int pageIndex = 1;

    private int totalPage;

    private boolean selectionMode;

    private NoteViewModel viewModel;

    private RecyclerView notesList;

    private BottomPageViewHelper pageViewHelper;

    private GridNoteAdapter gridAdapter;

    private ListNoteAdapter listAdapter;

    private NoteItemClickCallbackImpl clickCallback;

    private NotesContentCallback notesContentCallback;

    /**
     * 笔记内容变化回调
     */
    public interface NotesContentCallback {
        void onNotesChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notes_content, container, false);
        notesList = root.findViewById(R.id.notes_content_list);
        pageViewHelper = new BottomPageViewHelper(root.findViewById(R.id.notes_content_bottom_page), true);
        // The last-page button goes back one page and the next-page button goes forward one.
        pageViewHelper.setLastPageClickListener(view -> onSlide(false));
        pageViewHelper.setNextPageClickListener(view -> onSlide(true));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(NoteViewModel.class);
        // The observer is tied to the view's lifecycle, so updates stop when the view is destroyed
        // and a recreated view registers a new one.
        viewModel.getNoteList().observe(getViewLifecycleOwner(), this::onNotesLoaded);
        clickCallback = new NoteItemClickCallbackImpl(this, getLockNoteAuthHelper(), getBatchManageStateHelper());
        // Does nothing until initData has set a group.
        reloadHomeUi();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads each time the fragment starts, so changes made elsewhere show on return.
        reloadHomeUi();
    }

    public void setNotesContentCallback(NotesContentCallback callback) {
        this.notesContentCallback = callback;
    }

    /**
     * 打开笔记组
     *
     * @param group 笔记组id
     */
    public void initData(String group) {
        this.noteGroup = group;
        // A new group always opens at its first page.
        this.pageIndex = 1;
        reloadHomeUi();
    }

    public boolean hasNotes() {
        return !allItems.isEmpty();
    }

    /**
     * 翻页：左滑到下一页，右滑到上一页
     *
     * @param isSlideLeft 是否左滑
     */
    public void onSlide(boolean isSlideLeft) {
        int target = isSlideLeft ? pageIndex + 1 : pageIndex - 1;
        // Out-of-range moves are ignored: on page 3 of 3 a left slide would target page 4 and is
        // dropped, and with no pages every move is dropped.
        if (target < 1 || target > totalPage) {
            return;
        }
        pageIndex = target;
        showPage();
    }

    public void enterManageState() {
        selectionMode = true;
        showPage();
    }

    public void exitManageState() {
        selectionMode = false;
        // The selection is cleared before the redraw so that no item still shows as selected.
        getBatchManageStateHelper().clearSelection();
        showPage();
    }

    /**
     * 全选或取消全选当前笔记组
     */
    public void updateSelectAll() {
        BatchManageStateHelper helper = getBatchManageStateHelper();
        // Covers every note in the group, not just the visible page, and passes the helper's
        // select-all state along with the ids.
        helper.setIdsSelected(allItems.stream().map(NoteItem::getId).collect(Collectors.toList()),
                helper.isSelectAllFolders());
        updateBatchMenuAndItem();
    }

    private void onNotesLoaded(List<NoteItem> items) {
        allItems.clear();
        allItems.addAll(items);
        // Counted from all notes, not only the current page, so the page bar matches the group
        // after each load.
        totalPage = NotebookContainer.getInstance().countPagesInList(getActivity(),
                NotebookContainer.getInstance().getCurrentCategoryId(), allItems, 0);
        // Clamps the page after the count changes: dropping from 4 pages to 3 while on page 4
        // moves to page 3, and an empty group with 0 pages gives page 1.
        pageIndex = Math.max(1, Math.min(pageIndex, totalPage));
        showPage();
        if (notesContentCallback != null) {
            notesContentCallback.onNotesChanged();
        }
    }

    private void showPage() {
        // Skipped before the view exists or after the fragment detaches; the next load or reload
        // redraws the page.
        if (notesList == null || getActivity() == null) {
            return;
        }
        pageItems.clear();
        pageItems.addAll(NotebookContainer.getInstance().getPageItems(getActivity(), allItems, pageIndex,
                totalPage, 0));
        // Each adapter is created once and reused; the layout manager and adapter are swapped only
        // when the view mode differs from the one attached.
        if (HmwHomeUtil.isListViewMode()) {
            if (listAdapter == null) {
                listAdapter = new ListNoteAdapter(getActivity(), pageItems, clickCallback, selectionMode, false);
            }
            if (notesList.getAdapter() != listAdapter) {
                notesList.setLayoutManager(new LinearLayoutManager(getActivity()));
                notesList.setAdapter(listAdapter);
            }
            listAdapter.setSelectionMode(selectionMode);
            listAdapter.setSelectedIds(getBatchManageStateHelper().getSelectedIds());
            // Given a new list, because pageItems is cleared and refilled on every call.
            listAdapter.updateItems(new ArrayList<>(pageItems), false);
        } else {
            if (gridAdapter == null) {
                gridAdapter = new GridNoteAdapter(getActivity(), pageItems, clickCallback, selectionMode, false);
            }
            if (notesList.getAdapter() != gridAdapter) {
                notesList.setLayoutManager(new GridLayoutManager(getActivity(), GRID_SPAN_COUNT));
                notesList.setAdapter(gridAdapter);
            }
            gridAdapter.setSelectionMode(selectionMode);
            gridAdapter.setSelectedNoteIds(getBatchManageStateHelper().getSelectedIds());
            gridAdapter.updateNoteItems(new ArrayList<>(pageItems), false);
        }
        pageViewHelper.updatePageNumber(totalPage, pageIndex);
    }

    private BatchManageStateHelper getBatchManageStateHelper() {
        Activity activity = getActivity();
        // Without such a host, a new helper is returned on every call, so selections made through
        // it are not kept between calls.
        return activity instanceof OnBatchManagementPairs
                ? ((OnBatchManagementPairs) activity).getBatchManageStateHelper()
                : new BatchManageStateHelper();
    }

    private LockNoteAuthHelper getLockNoteAuthHelper() {
        Activity activity = getActivity();
        return activity instanceof OnBatchManagementPairs
                ? ((OnBatchManagementPairs) activity).getLockNoteAuthHelper()
                : new LockNoteAuthHelper();
    }

    @Override
    public NoteOperateProcessor getNoteOperateProcessor() {
        return viewModel;
    }

    @Override
    public void refreshOptionsMenu(NoteItem item) {
        NotebookContainer.getInstance().notifyRefreshOptionsMenu();
    }

    @Override
    public void updateUiNoteCount() {
        if (notesContentCallback != null) {
            notesContentCallback.onNotesChanged();
        }
    }

    @Override
    public void reloadHomeUi() {
        // Needs both the view model from onViewCreated and a group from initData; before both
        // exist this does nothing.
        if (viewModel == null || noteGroup == null) {
            return;
        }
        viewModel.updateFolderNotes(noteGroup, NotebookContainer.getInstance().getCurrentCategoryId(),
                getActivity());
    }

    @Override
    public void updateBatchMenuAndItem() {
        showPage();
    }

    @Override
    public void recoverNote(NoteItem entity) {
        viewModel.recoverNote(entity, getActivity());
        reloadHomeUi();
    }

    @Override
    public void removeHomeItem(NoteItem entity) {
        viewModel.removeNote(entity);
        reloadHomeUi();
        // A removal also starts a cloud sync; recovering a note does not.
        CloudSyncUtils.startSync();
    }

    @Override
    public void handleNoteMenuDismiss(@NonNull NoteItem item, @NonNull String menuAction) {
        reloadHomeUi();
    }

    @Override
    public void onQuickCreate() {
        // Note creation is ignored while in selection mode.
        if (!selectionMode) {
            NoteBookUtil.createNoteAndOpen(getActivity(), noteGroup);
        }
    }

    @Override
    public void onStandardCreate(View categoryView) {
        onQuickCreate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (clickCallback != null) {
            clickCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapters belong to the destroyed view; releasing and clearing them makes the next
        // view build new ones.
        if (gridAdapter != null) {
            gridAdapter.releasePasswordAuth();
            gridAdapter = null;
        }
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
    }
}
