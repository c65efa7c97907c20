/*
 * Builds an inflated thumbnail panel: a vertical RecyclerView of note pages plus empty-record and
 * no-search views, and keeps it in step with an EditorView's current page. The editor reports page
 * changes through pageNumberListener, which runs setCurrentPageAndScroll; that calls
 * setCurrentPage (stores currentPageNumber, tells jumpPageCallback, updates the adapter) and then
 * onScrollAction (scrolls, unless a preceding item click set itemClicked). Many public methods
 * forward to ThumbnailAdapter, ThumbnailItemTouchCallback or DragViewManager and do nothing when
 * that object is null. pageEntities is the list handed to the adapter at construction and is
 * refilled in place by loadData. setEditorView attaches to an editor after detaching from any
 * previous one.
 */
package com.huawei.hinote.thumbnail.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.recycler.ThumbnailRecyclerLayoutManager;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NotePageBookMarkEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.view.EditorView;
import com.huawei.hinote.thumbnail.adapter.GenericItemViewHolder;
import com.huawei.hinote.thumbnail.adapter.ItemViewHolder;
import com.huawei.hinote.thumbnail.adapter.ThumbnailAdapter;
import com.huawei.hinote.thumbnail.adapter.ThumbnailPageAttributeEntity;
import com.huawei.hinote.thumbnail.animator.ThumbnailAnimatorEngine;
import com.huawei.hinote.thumbnail.callback.EditPageFocusChangeCallback;
import com.huawei.hinote.thumbnail.callback.ThumbnailBatchDragCallback;
import com.huawei.hinote.thumbnail.callback.ThumbnailItemTouchCallback;
import com.huawei.hinote.thumbnail.callback.ThumbnailJumpPageCallback;
import com.huawei.hinote.thumbnail.drag.DragViewManager;
import com.huawei.hinote.thumbnail.operate.OnItemOperateListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ThumbnailView {
    private static final String TAG = "ThumbnailView";
    /**
     * Passed to the ThumbnailAdapter constructor and later cleared and refilled by loadData rather
     * than replaced, so the reference given to the adapter stays the current list;
     * findCurrentPagePosition and convertPageNumberToPosition also search it.
     */
    private final List<NotePageEntity> pageEntities = CollectionUtils.newArrayList();
    private final Context context;
    /**
     * Created once in the constructor as a method reference, so the same object is passed to
     * addPageChangeCallbackFromThumbnail and removePageChangeCallbackFromThumbnail; a fresh
     * reference at each call would not match on removal.
     */
    private final EditPageFocusChangeCallback pageNumberListener;
    private View rootView;
    private ThumbnailAdapter adapter;
    private RecyclerView recyclerView;
    private View noSearchLayout;
    private ImageView noSearchImage;
    private TextView noSearchText;
    private View noRecordLayout;
    private ScrollView noThumbnailScrollView;
    private ImageView noRecordImage;
    private TextView noRecordText;
    private DragViewManager dragViewManager;
    private ThumbnailJumpPageCallback jumpPageCallback;
    private GridLayoutManager layoutManager;
    private ThumbnailItemTouchCallback itemTouchCallback;
    private WeakReference<EditorView> editorViewRef;
    /**
     * Page number, not list position; -1 means no page has been set yet, and
     * findCurrentPagePosition then returns -1 without searching.
     */
    private int currentPageNumber = -1;
    private boolean editMode;
    /**
     * One-shot flag set through setItemClicked: the next onScrollAction clears it and skips its
     * scroll.
     */
    private boolean itemClicked;
    private CheckBoxClickListener checkBoxClickListener;

    /**
     * Order matters: initViews creates adapter and recyclerView, and only then can DragViewManager
     * be built with them; building it earlier would pass nulls.
     */
    public ThumbnailView(@NonNull Context context) {
        pageNumberListener = this::onPageNumberChanged;
        this.context = context;
        this.initViews();
        this.dragViewManager = new DragViewManager(context, adapter, recyclerView);
    }

    /**
     * Matches only when the bookmark belongs to pageId and pageId is also in the list of page ids
     * known to have bookmarks; either check failing excludes it.
     */
    private static boolean isBookMarkOfPage(String pageId, List pageIds, NotePageBookMarkEntity entity) {
        return entity.getNotePageId().equals(pageId) && pageIds.contains(pageId);
    }

    /**
     * Used as the item-touch callback's exchange callback (see initRecyclerView); it only turns on
     * content saving in the editor, and returns quietly when no editor is set or the weak
     * reference has been cleared.
     */
    private void requestEditorFocus() {
        if (editorViewRef == null) {
            return;
        }

        EditorView editorView = editorViewRef.get();
        if (editorView == null) {
            return;
        }

        editorView.setContentSaverEnabled(true);
    }

    /**
     * Entry point for editor page changes; leads through scrollByEditPage to
     * setCurrentPageAndScroll.
     */
    private void onPageNumberChanged(int pageNumber) {
        Logger.logDebugFormatted(TAG, "pageNumberChange pageNumber{0}", pageNumber);
        this.scrollByEditPage(pageNumber);
    }

    private void delayedScrollToPage(int currentPageNumber) {
        this.scrollToPage(currentPageNumber);
    }

    /**
     * A data-change notification is sent only when the list is idle and not laying out; while it
     * is scrolling, laying out or missing, the adapter only records the page and, for page numbers
     * above 0, the list is scrolled instead. Example: page 4 reported mid-fling sets the adapter's
     * page and scrolls to position 3 without notifyDataChanged.
     */
    private void updateCurrentPage(int pageNumber) {
        if (this.recyclerView == null || this.recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                || this.recyclerView.isComputingLayout()) {
            if (adapter != null) {
                adapter.setCurrentPage(pageNumber);
            }

            if (pageNumber > 0) {
                this.scrollToPage(pageNumber);
            }
        } else {
            if (adapter != null) {
                adapter.setCurrentPage(pageNumber);
                adapter.notifyDataChanged();
            }
        }
    }

    private void unselectEntity(NotePageEntity notePageEntity) {
        if (this.adapter != null) {
            this.adapter.removeItemFromList(notePageEntity);
        }
    }

    /**
     * Consumes itemClicked: a scroll triggered right after a thumbnail tap is dropped once, so the
     * list does not jump while the user is selecting.
     */
    private void onScrollAction(int pageNumber) {
        if (itemClicked) {
            Logger.logDebugFormatted(TAG, "is click item");
            itemClicked = false;
            return;
        }
        Logger.logDebugFormatted(TAG, "scrollAction pageNumber{0}", pageNumber);

        // 稍微延迟后再滚动
        if (ScreenUtils.isEInkMode()) {
            ThreadUtils.postDelayed(() -> delayedScrollToPage(pageNumber), 100L);
        } else {
            this.scrollToPage(pageNumber);
        }
    }

    private void scrollByEditPage(int pageNumber) {
        Logger.logDebugFormatted(TAG, "scrollByEditPage");
        this.setCurrentPageAndScroll(pageNumber);
    }

    /**
     * The page is stored and propagated before scrolling, so jumpPageCallback and the adapter see
     * the new page even when onScrollAction skips the scroll.
     */
    private void setCurrentPageAndScroll(int pageNumber) {
        this.setCurrentPage(pageNumber);
        this.onScrollAction(pageNumber);
    }

    private void selectEntity(NotePageEntity notePageEntity) {
        if (this.adapter != null) {
            this.adapter.addItemToList(notePageEntity);
        }
    }

    /**
     * Both empty-state views follow the same test; the adapter's item count must already reflect
     * the new data, which is why loadData calls this after notifyAllData.
     */
    private void updateEmptyViews() {
        noRecordLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        noThumbnailScrollView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取mCurrentPage指向的position值
     *
     * @return position值
     */
    private int findCurrentPagePosition() {
        // Searches pageEntities in order for the first entity whose page number equals
        // currentPageNumber and returns its index; null entries are skipped. Example: pages
        // numbered 1, 2, 5 with currentPageNumber 5 gives 2; currentPageNumber 3 gives -1.
        if (this.currentPageNumber == -1) {
            int invalidNumber = -1;
            Logger.logInfoFormatted(TAG, "mCurrentPage is INVALID_NUMBER");
            return invalidNumber;
        }
        for (int i = 0; i < this.pageEntities.size(); i++) {
            NotePageEntity entity = this.pageEntities.get(i);
            if (entity != null && entity.getPageNumber() == this.currentPageNumber) {
                Logger.logDebugFormatted(TAG, "CurrentPagePosition is :{0}", i);
                return i;
            }
        }
        Logger.logInfoFormatted(TAG, "mCurrentPage is invalid");
        return -1;
    }

    /**
     * When the bookmark filter is on, the list shows only bookmarked pages, so the index is found
     * among the bookmarked entries of pageEntities in their order; otherwise the caller's position
     * is returned unchanged. Example: bookmarks on pages 2, 3 and 7 map page 7 to 2 and page 4 to
     * -1.
     */
    private int convertPageNumberToPosition(int currentPageNumber, int position) {
        if (isBookmarkFilterOn() && !CollectionUtils.isEmpty(pageEntities)) {
            List<NotePageEntity> bookmarkEntities = pageEntities
                    .stream()
                    .filter(NotePageEntity::hasBookmark)
                    .collect(Collectors.toList());
            for (int i = 0; i < bookmarkEntities.size(); i++) {
                if (currentPageNumber == bookmarkEntities.get(i).getPageNumber()) {
                    return i;
                }
            }
            return -1;
        }

        return position;
    }

    /**
     * 滚动到实际pageNumber对应的位置
     *
     * @param currentPageNumber 实际pageNumber
     */
    private void scrollToPage(int currentPageNumber) {
        // Page numbers start at 1 and positions at 0, so page 5 maps to position 4 unless the
        // bookmark filter remaps it; a -1 result means the page is not listed and no scroll
        // happens.
        int position = currentPageNumber - 1;
        position = convertPageNumberToPosition(currentPageNumber, position);
        // Offset 0 aligns the item's top with the top of the list.
        if (layoutManager != null && position != -1) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * currentPageNumber is set before the callback and adapter update, so both observe the new
     * value.
     */
    private void setCurrentPage(int page) {
        this.currentPageNumber = page;
        if (jumpPageCallback != null) {
            jumpPageCallback.onJumpPage(page);
        }
        updateCurrentPage(this.currentPageNumber);
    }

    private void initRecyclerView() {
        // The adapter receives pageEntities itself; registerThumbnailObserver is paired with
        // unRegisterThumbnailObserver in clearSelectedItems and is called again by reloadAdapter.
        adapter = new ThumbnailAdapter(context, pageEntities);
        adapter.registerThumbnailObserver();
        // Starts with a span count of 1; setSpanCount changes it later.
        layoutManager = new ThumbnailRecyclerLayoutManager(context, 1);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        ThumbnailAnimatorEngine animatorEngine = new ThumbnailAnimatorEngine();
        recyclerView.setItemAnimator(animatorEngine.createAddRemoveAnimator(context));
        itemTouchCallback = new ThumbnailItemTouchCallback(adapter);
        // The helper drives long-press drag and swap handling through itemTouchCallback;
        // setItemTouchEnabled toggles its long-press drag.
        ItemTouchHelper helper = new ItemTouchHelper(itemTouchCallback);
        helper.attachToRecyclerView(recyclerView);
        itemTouchCallback.setExchangeCallback(this::requestEditorFocus);
    }

    private void initViews() {
        // Inflated without a parent, so the caller must add getRootView to its own hierarchy.
        rootView = LayoutInflater.from(context).inflate(R.layout.thumbnail_view_layout, null);
        recyclerView = rootView.findViewById(R.id.thumbnail_recyclerview);
        noSearchLayout = rootView.findViewById(R.id.no_search_layout);
        noSearchImage = rootView.findViewById(R.id.no_search_image);
        noSearchText = rootView.findViewById(R.id.no_search_text);
        // E-ink mode gets its own empty-search image and text color.
        if (ScreenUtils.isEInkMode()) {
            noSearchImage.setImageDrawable(context.getDrawable(R.drawable.ic_hmw_empty_search));
            noSearchText.setTextColor(context.getColor(R.color.emui_primary));
        } else {
            noSearchImage.setImageDrawable(context.getDrawable(R.drawable.empty_page_bg));
            noSearchText.setTextColor(context.getColor(R.color.emui_color_text_secondary));
        }
        noRecordLayout = rootView.findViewById(R.id.no_record_layout);
        noThumbnailScrollView = rootView.findViewById(R.id.no_thumbnail_scroll_view);
        noRecordImage = rootView.findViewById(R.id.no_record_image);
        noRecordText = rootView.findViewById(R.id.no_record_text);
        initRecyclerView();
    }

    /**
     * 加载数据
     *
     * @param entities 页面列表
     */
    public void loadData(List<NotePageEntity> entities) {
        // Without an adapter the call is dropped and pageEntities keeps its old contents.
        if (adapter == null) {
            Logger.logError(TAG, "loadData error mThumbnailAdapter is null");
            return;
        }
        Logger.logDebugFormatted(TAG, "loadData");
        pageEntities.clear();
        // A null or empty argument leaves pageEntities empty, which shows the empty-record views
        // below.
        if (!CollectionUtils.isEmpty(entities)) {
            pageEntities.addAll(entities);
        }
        adapter.notifyAllData(pageEntities);
        // While in note search (set by setEditMode) both empty-record views stay hidden even with
        // no items, since no-search handling covers that state.
        if (!adapter.isInNoteSearch()) {
            updateEmptyViews();
        } else {
            noRecordLayout.setVisibility(View.GONE);
            noThumbnailScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新页面
     *
     * @param pageNumber 页码
     */
    public void refreshCurrentPage(final int pageNumber) {
        this.updateCurrentPage(pageNumber);
    }

    /**
     * 刷新数据
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
    }

    /**
     * 消除编辑焦点
     */
    public void clearEditorFocus() {
        if (editorViewRef == null) {
            return;
        }

        EditorView editorView = editorViewRef.get();
        if (editorView == null) {
            return;
        }
        editorView.refreshCurrentPage();
    }

    /**
     * 开始拖拽
     *
     * @param view   拖拽所在的view
     * @param entity 拖拽的item的实体
     */
    public void startDrag(View view, NotePageEntity entity) {
        // Drag is refused while the bookmark filter is on, since filtered positions do not match
        // page order.
        if (isBookmarkFilterOn() || dragViewManager == null) {
            Logger.logDebugFormatted(TAG, "bookmark long click. do nothing");
            return;
        }
        String noteId = adapter.getNotesId();
        // The page count comes from the database for the adapter's note id; every item in range 0
        // to that count is then redrawn with the "REFRESH_DRAG" payload before the drag starts.
        long pageCounts = NotePageDaoImpl.getInstance().queryPageCountsByNoteId(noteId);
        adapter.notifyItemRangeChanged(0, (int) pageCounts, "REFRESH_DRAG");
        dragViewManager.setDraggedPage(entity);
        // DRAG_FLAG_GLOBAL lets the drag cross window boundaries; the shadow comes from
        // dragViewManager, which already holds the dragged page.
        view.startDragAndDrop(null, dragViewManager.createShadowBuilder(view), null, View.DRAG_FLAG_GLOBAL);
        Logger.logDebugFormatted(TAG, "onThumbnailViewLongClick");
    }

    /**
     * 取消注册
     */
    public void unregisterPageNumberListener() {
        // Removal uses the same pageNumberListener instance that setEditorView registered; with no
        // editor, or a collected one, nothing is removed.
        if (editorViewRef == null) {
            return;
        }

        EditorView editorView = editorViewRef.get();
        if (editorView == null) {
            return;
        }
        editorView.removePageChangeCallbackFromThumbnail(pageNumberListener);
    }

    /**
     * 清除选项
     */
    public void clearSelectedItems() {
        // Only unregisters the adapter's thumbnail observer; reloadAdapter registers it again.
        if (this.adapter != null) {
            this.adapter.unRegisterThumbnailObserver();
        }
    }

    /**
     * 将缩略图滚动到当前页
     */
    public void scrollToCurrentPage() {
        // Uses the index in pageEntities, not the bookmark-filtered mapping of scrollToPage, and
        // does nothing when currentPageNumber is unset or not found.
        int currentPagePosition = findCurrentPagePosition();
        Logger.logDebugFormatted(TAG, "scrollToCurrentPagePosition {0}", currentPagePosition);
        if (currentPagePosition == -1) {
            Logger.logWarnWithTag(TAG, "scrollToCurrentPagePosition page position is invalid");
            return;
        }
        // layoutManager is used without a null check; it is set in initRecyclerView from the
        // constructor.
        layoutManager.scrollToPositionWithOffset(currentPagePosition, 0);
    }

    /**
     * 设置全选框状态
     *
     * @param isChecked 是否选中
     */
    public void selectEntities(boolean isChecked) {
        if (adapter != null) {
            adapter.selectEntities(isChecked);
        }
    }

    /**
     * 是否显示尾部
     *
     * @param showFooter 是否显示尾部
     */
    public void setEditEnabled(boolean showFooter) {
        // The flag only controls the adapter's footer.
        if (adapter != null) {
            adapter.setShowFooter(showFooter);
        }
    }

    public void updatePageAttribute(ThumbnailPageAttributeEntity entity) {
        if (adapter != null) {
            // Hands the attribute entity to the adapter without checking for null.
            adapter.setAttribute(entity);
        }
    }

    /**
     * Stored listener is called from updateCheckedEntity after every check change.
     */
    public void setCheckBoxClickListener(CheckBoxClickListener d2bReadModeListener) {
        this.checkBoxClickListener = d2bReadModeListener;
    }

    /**
     * Same path as an editor page change: stores the page, notifies jumpPageCallback, updates the
     * adapter, then scrolls unless itemClicked is set.
     */
    public void setCurrentPageAndNotify(int newPageNumber) {
        Logger.logDebugFormatted(TAG, "setCurrentPageAndNotifyData");
        setCurrentPageAndScroll(newPageNumber);
    }

    public void setEditorView(WeakReference<EditorView> editorViewRef) {
        // The old editor is detached first, so one thumbnail view is never registered with two
        // editors through this path.
        unregisterPageNumberListener();

        this.editorViewRef = editorViewRef;
        // The new reference is stored even when the adapter is missing, but then no listener is
        // registered.
        if (adapter == null || editorViewRef == null) {
            return;
        }

        EditorView editorView = editorViewRef.get();
        if (editorView == null) {
            return;
        }
        editorView.addPageChangeCallbackFromThumbnail(pageNumberListener);
    }

    public void setCheckAllEnabled(boolean enable) {
        if (adapter != null) {
            // Sets the adapter's dragging attribute.
            adapter.setAttributeDragging(enable);
        }
    }

    /**
     * adapter is not null-checked here. The flag is mirrored to the adapter's in-note-search
     * state, which loadData reads to decide whether the empty-record views may show.
     */
    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
        hideNoSearchView();
        adapter.setInNoteSearch(isEdit);
    }

    public void setItemTouchEnabled(boolean enabled) {
        if (itemTouchCallback != null) {
            itemTouchCallback.setLongPressDragEnabled(enabled);
        }
    }

    public void setBatchMode(boolean enable) {
        if (adapter != null) {
            // Sets the adapter's in-note-search attribute, separate from the state set by
            // setEditMode.
            adapter.setAttributeInNoteSearch(enable);
        }
    }

    /**
     * Set before a tap leads to a page change so the following onScrollAction skips its scroll
     * once.
     */
    public void setItemClicked(boolean clicked) {
        itemClicked = clicked;
    }

    public void setNoRecordImage(int resId) {
        if (noRecordImage != null) {
            noRecordImage.setImageResource(resId);
        }
    }

    public void setNoRecordText(int resId) {
        if (noRecordText != null) {
            noRecordText.setText(resId);
        }
    }

    /**
     * Changes the column count of the grid without reloading data.
     */
    public void setSpanCount(int spanCount) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(spanCount);
        }
    }

    public void updateThumbnailBitmaps() {
        if (adapter == null) {
            Logger.logWarnWithTag(TAG, "changBitmapByTemChange -> adapter is null");
            return;
        }
        // Asks the adapter to rebuild every thumbnail bitmap.
        adapter.refreshAllBitmaps();
    }

    public void setBatchDragCallback(ThumbnailBatchDragCallback callback) {
        if (dragViewManager != null) {
            dragViewManager.setBatchDragCallback(callback);
        }
    }

    public void refreshThumbnailAt(final int pageNumber) {
        if (adapter == null) {
            Logger.logWarnWithTag(TAG, "changBitmapByTemChange -> adapter is null");
            return;
        }
        // Regenerates one page's bitmap by its page number, not its list position.
        adapter.changeBitmapByTemplate(pageNumber);
    }

    public void setJumpPageCallback(ThumbnailJumpPageCallback callback) {
        // Called from setCurrentPage with each new page number.
        this.jumpPageCallback = callback;
    }

    public void releaseBitmaps() {
        if (adapter != null) {
            // Forwards to the adapter's enterBatchMode; clearThumbnailCache calls the matching
            // exitBatchMode.
            adapter.enterBatchMode();
        }
    }

    public void setDragTarget(View dragTarget, View recyclerView) {
        if (dragViewManager != null) {
            // The recyclerView parameter is the view passed in, not this class's own list.
            dragViewManager.setDragTargets(dragTarget, recyclerView);
        }
    }

    public void clearThumbnailCache() {
        if (adapter != null) {
            adapter.exitBatchMode();
        }
    }

    /**
     * isNoSearch true hides the text and its layout; false shows them, with the bookmark message
     * only in edit mode on E-ink and the no-notes message otherwise.
     */
    public void updateNoSearchView(boolean isInEditMode, boolean isNoSearch) {
        if (noSearchText == null) {
            Logger.logError(TAG, "mNoSearchText is null");
            return;
        }
        if (isNoSearch) {
            this.noSearchText.setVisibility(View.GONE);
            this.noSearchLayout.setVisibility(View.GONE);
        } else {
            this.noSearchText.setVisibility(View.VISIBLE);
            if (isInEditMode && ScreenUtils.isEInkMode()) {
                this.noSearchText.setText(R.string.hinote_thumbnail_no_book_marks);
            } else {
                this.noSearchText.setText(R.string.hinote_no_notes);
            }
            this.noSearchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Never empty: with no adapter an empty list is wrapped.
     */
    public Optional<List<NotePageEntity>> getSelectedEntities() {
        if (adapter != null) {
            return Optional.of(adapter.getSelectedEntities());
        }
        return Optional.of(CollectionUtils.newArrayList());
    }

    public void resetSelection() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void updateBookMarkView(NotePageEntity entity) {
        // A null entity is logged and ignored; otherwise the adapter redraws that page's bookmark
        // state.
        if (entity == null) {
            Logger.logWarnWithTag(TAG, "upDataBookMarkView -> pageEntity null");
            return;
        }
        if (adapter != null) {
            adapter.notifyBookMarkChanged(entity);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * The adapter is updated first, then checkBoxClickListener is notified; the listener is still
     * notified when the adapter is null.
     */
    public void updateCheckedEntity(NotePageEntity notePageEntity, boolean isChecked) {
        if (notePageEntity == null) {
            Logger.logError(TAG, "updateCheckboxList -> notePageEntity is null");
            return;
        }

        if (isChecked) {
            selectEntity(notePageEntity);
        } else {
            unselectEntity(notePageEntity);
        }

        if (checkBoxClickListener != null) {
            checkBoxClickListener.onCheckedChanged(notePageEntity, isChecked);
        }
    }

    public Optional<View> getMoreMenuView(int position) {
        Logger.logDebugFormatted(TAG, "show popup menu");
        if (recyclerView != null) {
            // findViewHolderForAdapterPosition gives null for a position that is not laid out,
            // which falls through to Optional.empty.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof GenericItemViewHolder) {
                return Optional.of(((GenericItemViewHolder) holder).getThumbnailMoreView());
            } else if (holder instanceof ItemViewHolder) {
                return Optional.of(((ItemViewHolder) holder).getThumbnailMoreView());
            }
        }
        return Optional.empty();
    }

    /**
     * Reloads the selected pages from the database by id and attaches to each its bookmarks; each
     * result is wrapped, never empty, with an empty list when nothing is selected or there is no
     * adapter.
     */
    public Optional<List<NotePageEntity>> getEntitiesWithBookmarks() {
        List<NotePageEntity> emptyList = CollectionUtils.newArrayList();
        if (adapter == null) {
            return Optional.of(emptyList);
        }
        Collection<NotePageEntity> selectedEntities = adapter.getSelectedEntities();
        if (CollectionUtils.isEmpty(selectedEntities)) {
            return Optional.of(emptyList);
        }
        List<String> selectedIds = selectedEntities
                .stream()
                .map(NotePageEntity::getId)
                .collect(Collectors.toList());
        List<NotePageEntity> notePageEntities = AppDatabase
                .getInstance()
                .getNotePageDao()
                .getEntitiesInIds(selectedIds);
        String notesId = adapter.getNotesId();
        // Ids of pages in this note that have bookmarks; a bookmark is attached only if its page
        // id is in this list.
        List<String> pageIdsWithBookMark =
                AppDatabase.getInstance().getBookMarkDao().getPageIdFormEntityByNoteId(notesId);
        List<String> ids = notePageEntities.stream().map(NotePageEntity::getId).collect(Collectors.toList());
        // The ids are split by CollectionUtils.partition with size 800, and each chunk is queried
        // separately, the results merged into allBookMark.
        List<List<String>> partitions = CollectionUtils.partition(ids, 800);
        List<NotePageBookMarkEntity> allBookMark = new ArrayList<>();
        for (List<String> l : partitions) {
            allBookMark.addAll(AppDatabase.getInstance().getBookMarkDao().getEntitiesByPageIds(notesId, l));
        }
        // Each page scans all fetched bookmarks and keeps those whose page id equals its own and
        // is in pageIdsWithBookMark, replacing its bookmark list with that result.
        for (NotePageEntity entity : notePageEntities) {
            String pageId = entity.getId();
            List<NotePageBookMarkEntity>
                    bookMarkFilterByPageId =
                    allBookMark
                            .stream()
                            .filter((item) -> ThumbnailView.isBookMarkOfPage(pageId,
                                    pageIdsWithBookMark,
                                    item))
                            .collect(Collectors.toList());
            entity.setPageBookMarks(bookMarkFilterByPageId);
        }
        return Optional.of(notePageEntities);
    }

    /**
     * Counts the adapter's bookmark entities when inNoteSearch is true and its page entities
     * otherwise; with no adapter the count is 0.
     */
    public int getSelectedCount(boolean inNoteSearch) {
        int selectedCount;
        if (adapter == null) {
            return 0;
        }
        if (inNoteSearch) {
            selectedCount = adapter.getBookmarkEntities().size();
        } else {
            selectedCount = adapter.getPageEntities().size();
        }
        return selectedCount;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public View getRootView() {
        return rootView;
    }

    public void setOnItemOperateListener(OnItemOperateListener onItemOperateListener) {
        if (adapter != null) {
            adapter.setOnItemOperateListener(onItemOperateListener);
        }
    }

    public void hideNoSearchView() {
        // noSearchLayout is used without a null check; it is found in initViews.
        noSearchLayout.setVisibility(View.GONE);
    }

    public void reloadAdapter() {
        if (adapter != null) {
            // Registers the adapter's thumbnail observer again after clearSelectedItems removed
            // it.
            adapter.registerThumbnailObserver();
        }
    }

    /**
     * Reads the adapter's batch-dragging flag, which setBookmarkMode writes; false without an
     * adapter.
     */
    public boolean isBookmarkFilterOn() {
        if (adapter != null) {
            return adapter.isBatchDragging();
        }
        return false;
    }

    /**
     * True when the adapter has no items, whether or not the empty-record views are visible.
     */
    public boolean isNoRecordShown() {
        if (adapter == null) {
            Logger.logWarnWithTag(TAG, "isShowNoRecordView->mThumbnailAdapter is null");
            return false;
        }
        return adapter.getItemCount() == 0;
    }

    public interface CheckBoxClickListener {
        /**
         * 勾选框改变点击事件
         *
         * @param notePageEntity 笔记页实体类型
         * @param isChecked      是否被选中
         */
        void onCheckedChanged(NotePageEntity notePageEntity, boolean isChecked);
    }

    /**
     * In bookmark mode the list holds bookmarked pages only (see isBookmarkFilterOn).
     *
     * @param bookmarkMode whether the list shows bookmarks
     */
    public void setBookmarkMode(boolean bookmarkMode) {
        // Writes the same adapter flag that isBookmarkFilterOn reads, so this switches the
        // position mapping in scrollToPage and blocks startDrag.
        if (adapter != null) {
            adapter.setBatchDragging(bookmarkMode);
        }
    }
}
