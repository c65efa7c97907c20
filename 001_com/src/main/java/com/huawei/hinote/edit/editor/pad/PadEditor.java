/*
 * Shows a note's pages as items of a RecyclerView and keeps that list in step with the page
 * changes reported through the Editor base-class hooks: load, add, delete, move, batch move,
 * refresh and template updates. The constructor wires the recycler with a page animator, a layout
 * manager, the adapter and five item decorations in a fixed order. It also shares one
 * PageMeasureHelper with the adapter and the content layout. Scrolling and page animations drive
 * the visible-area methods, which switch per-page updates off and on, track the lowest visible
 * page number and can exit edit mode and redraw the pages. While text is edited, the content
 * layout is shifted so the focused drag text cursor stays between the toolbar and the soft
 * keyboard.
 */
package com.huawei.hinote.edit.editor.pad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.NavigationBarUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.recycler.NotePageLayoutManager;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.utils.NotePageEntityBuilder;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.constants.AddNotePageType;
import com.huawei.hinote.edit.editor.Editor;
import com.huawei.hinote.edit.editor.pad.measure.PageMeasureHelper;
import com.huawei.hinote.edit.editor.pad.recycler.EditorRecyclerView;
import com.huawei.hinote.edit.editor.pad.recycler.EditorRecyclerViewPool;
import com.huawei.hinote.edit.editor.pad.recycler.NoteContentAdapter;
import com.huawei.hinote.edit.editor.pad.recycler.NoteContentViewHolder;
import com.huawei.hinote.edit.editor.pad.recycler.decoration.FreeMoveDecoration;
import com.huawei.hinote.edit.editor.pad.recycler.decoration.NotePageItemDecoration;
import com.huawei.hinote.edit.editor.pad.recycler.decoration.ScaleTranslationDecoration;
import com.huawei.hinote.edit.editor.pad.recycler.decoration.SoftInputTranslationDecoration;
import com.huawei.hinote.edit.editor.pad.recycler.decoration.ThumbnailTranslationDecoration;
import com.huawei.hinote.edit.editor.page.IPageEditor;
import com.huawei.hinote.edit.editor.page.element.ITextEditor;
import com.huawei.hinote.edit.editor.thumbnail.EditorNoteThumbnailSupplier;
import com.huawei.hinote.edit.editor.thumbnail.ThumbnailCacheProxy;
import com.huawei.hinote.edit.editor.thumbnail.ThumbnailSupplierProxy;
import com.huawei.hinote.edit.jump.ShowOrHideJumpViewCallback;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.view.DragTextView;
import com.huawei.hinote.edit.view.animator.NotePageAnimator;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;

import java.util.List;
import java.util.Optional;

/**
 * 平板编辑器，以RecyclerView分页展示笔记页面
 */
public class PadEditor extends Editor implements IKeyboardCoordinate {
    private ShowOrHideJumpViewCallback jumpViewCallback;
    private EditorNoteThumbnailSupplier thumbnailSupplier;
    private final PadContentLayout contentLayout;
    private NoteContentAdapter contentAdapter;
    private EditorRecyclerView recyclerView;
    private NotePageAnimator pageAnimator;
    private ThumbnailTranslationDecoration thumbnailDecoration;
    /**
     * Set by onDeletePageView so that the next onItemFocused call runs in full even if the page
     * number looks unchanged; onItemFocused clears it.
     */
    private boolean pageDeleted = false;
    /**
     * Page editor last reported as focused by onItemFocused; its page number is compared there to
     * skip repeated focus events for the same page.
     */
    private IPageEditor currentPageEditor;

    /** 用于标识可视区域是否在移动中 */
    private boolean visibleAreaChanging;

    /** 记录历史事件到达次数 */
    private int historyEventCount;

    /** 记录上次事件处理时间 */
    private long lastVisibleAreaChangeTime;

    /** 暂停可视区域处理回调 */
    private boolean visibleAreaSuspended;

    /** 当前可见的最小页码 */
    private int visibleFirstPage;

    /**
     * Added to the recycler at decoration index 4. setReadOnly switches it on and off, and
     * setLocked turns it off only for the duration of a layout switch.
     */
    private final FreeMoveDecoration freeMoveDecoration = new FreeMoveDecoration();

    /**
     * One instance is shared by the adapter and the content layout, so setLocked must update its
     * orientation and continuity together with the layout manager.
     */
    private PageMeasureHelper measureHelper;

    /**
     * PadEditor
     *
     * @param context context
     * @param layout layout
     */
    public PadEditor(@NonNull Context context, @NonNull PadContentLayout layout) {
        // super runs first because initRecyclerView relies on getContext() and isReadOnly(), which
        // this class inherits.
        super(context, layout);
        // contentLayout must be set before initRecyclerView: getLayoutOrientation reads the
        // EditContext through it, and the measure helper is handed to it at the end of setup.
        contentLayout = layout;
        initRecyclerView(layout);
    }

    /**
     * If rootView is null, this returns before recyclerView, contentAdapter, pageAnimator and
     * measureHelper are created, so those fields stay null.
     */
    private void initRecyclerView(View rootView) {
        if (rootView == null) {
            Logger.logWarnWithTag("Editor-pad", "rootView is null");
            return;
        }
        // The cast requires the view with id note_content_list to be an EditorRecyclerView; any
        // other type throws ClassCastException here.
        recyclerView = (EditorRecyclerView) rootView.findViewById(R.id.note_content_list);
        // With splitting off, a second finger is dispatched to the same child that received the
        // first pointer rather than to another page.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setItemViewCacheSize(1);
        // Adapter changes are declared not to change the recycler's own size, so item inserts and
        // removals do not force a relayout of its parent.
        recyclerView.setHasFixedSize(true);

        // The pool is built with the read-only state at construction time; destroy clears it only
        // while it is still an EditorRecyclerViewPool.
        RecyclerView.RecycledViewPool recycledViewPool = new EditorRecyclerViewPool(isReadOnly());
        // At most five recycled views of view type 1 are kept in the pool.
        recycledViewPool.setMaxRecycledViews(1, 5);
        recyclerView.setRecycledViewPool(recycledViewPool);

        pageAnimator = new NotePageAnimator();
        // Add and remove animations both start at 250 ms. onAddPageView later sets removal to 0
        // and onDeletePageView sets it back to 250.
        pageAnimator.setAddDuration(250L);
        pageAnimator.setRemoveDuration(250L);
        recyclerView.setItemAnimator(pageAnimator);

        // The value is vertical when the EditContext scrolling-direction flag is enabled and
        // horizontal otherwise. The same value goes to the measure helper below.
        int layoutOrientation = getLayoutOrientation();
        LinearLayoutManager layoutManager = new NotePageLayoutManager(getContext(), layoutOrientation);
        // Children are returned to the recycled pool when the recycler is detached from its
        // window.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

        contentAdapter = new NoteContentAdapter(getContext());
        contentAdapter.setPadEditor(this);

        // The explicit indices fix the order in which the decorations are applied. The thumbnail
        // and free-move decorations are kept as fields so they can be updated later.
        recyclerView.addItemDecoration(new NotePageItemDecoration(), 0);
        recyclerView.addItemDecoration(new ScaleTranslationDecoration(), 1);
        recyclerView.addItemDecoration(new SoftInputTranslationDecoration(), 2);
        thumbnailDecoration = new ThumbnailTranslationDecoration();
        recyclerView.addItemDecoration(thumbnailDecoration, 3);

        recyclerView.addItemDecoration(freeMoveDecoration, 4);

        // The free-move decoration starts enabled when page flip mode is on in the EditContext.
        freeMoveDecoration.setEnabled(isFreeMoveEnabled());
        recyclerView.setAdapter(contentAdapter);

        // Listeners are bound only after the adapter and the recycler exist, because both are
        // dereferenced there.
        bindListeners();
        registerPageAnimatorListener();

        measureHelper = new PageMeasureHelper();
        measureHelper.setLayoutOrientation(getLayoutOrientation());
        // The one continuity flag goes to both the measure helper and the recycler, so page
        // measuring and page turning agree.
        boolean continues = isPageTurningContinues();
        measureHelper.setContinuous(continues);
        recyclerView.setPageTurningContinues(continues);

        contentAdapter.setMeasureHelper(measureHelper);
        contentLayout.setMeasureHelper(measureHelper);
    }

    /**
     * The recycler's item selection drives onItemFocused, and its add-new-page request drives
     * addPageAtLast.
     */
    private void bindListeners() {
        contentAdapter.setNotePageLifeListener(createPageLifeListener());

        recyclerView.setItemSelectedListener(this::onItemFocused);
        recyclerView.setAddNewPageListener(this::addPageAtLast);
    }

    private void registerPageAnimatorListener() {
        // When an animation starts, visible-area handling begins and is then suspended, so any
        // onVisibleAreaChangeEnd call during the animation returns early.
        NotePageAnimator.PageAnimatorListener listener = new NotePageAnimator.PageAnimatorListener() {
            @Override
            public void onAnimationStart() {
                onVisibleAreaChangeBegin();
                PadEditor.this.visibleAreaSuspended = true;
            }

            @Override
            public void onAnimationEnd(boolean isUpdateView) {
                // The suspension must be lifted before the end call; otherwise
                // onVisibleAreaChangeEnd would return at once and leave page updates disabled.
                PadEditor.this.visibleAreaSuspended = false;
                onVisibleAreaChangeEnd(isUpdateView);
            }
        };
        pageAnimator.setPageAnimatorListener(listener);
    }

    @NonNull
    private NoteContentAdapter.NotePageLifeListener createPageLifeListener() {
        // Page attach and detach events are forwarded to the inherited pageChangeListener. It is
        // checked for null on every event because it may be unset.
        return new NoteContentAdapter.NotePageLifeListener() {
            @Override
            public void onPageAttached(IPageEditor pageEditor) {
                if (PadEditor.this.pageChangeListener != null) {
                    PadEditor.this.pageChangeListener.onPageAdded(pageEditor);
                }
            }

            @Override
            public void onPageDetached(IPageEditor pageEditor) {
                if (PadEditor.this.pageChangeListener != null) {
                    PadEditor.this.pageChangeListener.onPageRemoved(pageEditor);
                }
            }
        };
    }

    /**
     * The new page copies the notes id, colour, ratio, orientation and background of the current
     * last page. It does nothing when the page list is empty or no presenter is set.
     */
    private void addPageAtLast() {
        Logger.logInfoFormatted("Editor-pad", "addPageAtLast");
        if (CollectionUtils.isEmpty(this.pageEntities)) {
            Logger.logWarnWithTag("Editor-pad", "addPageAtLast: page size error");
            return;
        }
        if (presenter == null) {
            Logger.logWarnWithTag("Editor-pad", "presenter is null");
            return;
        }
        NotePageEntity lastPage = pageEntities.get(pageEntities.size() - 1);
        NotePageEntity newPage = new NotePageEntityBuilder().setNotesId(lastPage.getNotesId())
                .setPageColor(lastPage.getPageColor())
                .setPageRatio(lastPage.getPageRatio())
                .setPageOrientation(lastPage.getPageOrientation())
                .setBackground(lastPage.getBackground())
                .build();
        // The presenter receives the current page number together with TO_LAST, and the note's
        // modified time is then touched by its id.
        presenter.addPage(getCurrentPageNumber(), AddNotePageType.TO_LAST, newPage);
        NoteBookUtil.touchNoteModifiedTime(noteEntity.getId());
    }

    private void endVisibleAreaChangeWithUpdate() {
        onVisibleAreaChangeEnd(true);
    }

    /**
     * Posted by onPageEntityUpdated after a full relayout. It aligns the list to the last page,
     * then ends the visible-area change without a view update.
     */
    private void refreshAfterLayout() {
        recyclerView.postAlignToLastPage();
        onVisibleAreaChangeEnd(false);
    }

    /**
     * itemIndex is the zero-based adapter position and pageNumber is one-based; for example,
     * itemIndex 2 gives page 3.
     */
    private void onItemFocused(int itemIndex, boolean withAnim) {
        int pageNumber = itemIndex + 1;

        // True only when the cached editor already reports the page that is being focused.
        boolean hasUpdateCurrentEditor = currentPageEditor != null
                && currentPageEditor.getPageNumber() == pageNumber;
        // Skips the refocus when the page number, the cached editor and the deletion flag all show
        // no change; only the editor's onPause runs in that case.
        if (pageNumber == getCurrentPageNumber() && !pageDeleted && hasUpdateCurrentEditor) {
            Logger.logDebugFormatted("Editor-pad", "onItemFocused itemIndex={0}, no change", itemIndex);
            if (currentPageEditor != null) {
                currentPageEditor.onPause();
            }
            return;
        }

        // The flag is cleared here, so only the first focus event after a deletion is forced
        // through.
        pageDeleted = false;

        Logger.logInfoFormatted("Editor-pad", "onItemFocused,itemIndex={0}", itemIndex);

        // The recycler's current page is used, not the index, so the cached editor is whatever
        // page the recycler now treats as current, or null if there is none.
        Optional<IPageEditor> holder = recyclerView.getCurrentPage();
        if (holder.isPresent()) {
            onPageFocused(pageNumber, holder.get());
            currentPageEditor = holder.get();
        } else {
            onPageFocused(pageNumber, null);
            currentPageEditor = null;
        }
        // The view model's page number is set after onPageFocused has received the new page.
        getViewModel().getPageNumber().setValue(pageNumber);

        // withAnim is passed as the isUpdateView flag, so an animated focus change also exits edit
        // mode and redraws the pages.
        onVisibleAreaChangeEnd(withAnim);

        if (currentPageEditor != null) {
            currentPageEditor.onPause();
        }
    }

    /**
     * The parameter pageOffset hides the field. The field receives nextCoordinateY, while both
     * comparisons below use the parameter.
     */
    @Override
    public void updateCoordinate(int position, int nextCoordinateY, int pageOffset) {
        this.pageOffset = nextCoordinateY;
        // Example: position 3 with parameter offset 40 resets the layout translation and redoes
        // the drag text layout. Position 8 with next 120 and parameter 100 goes to
        // refreshTextViewLocation, which reads the field that is now 120.
        if (position <= 5 && pageOffset != 0) {
            contentLayout.resetTranslationY();
            refreshTextDrag();
            updateDragTextTranslation();
        } else if (nextCoordinateY != pageOffset) {
            refreshTextViewLocation();
        }
    }

    private void refreshTextViewLocation() {
        // Nothing is done while the stored offset is zero.
        if (pageOffset == 0) {
            return;
        }
        DragTextView textView = findDragTextView();
        if (textView == null) {
            Logger.logWarnWithTag("Editor-pad", "refreshTextViewLocation->dragText is null");
            return;
        }
        // The translation is recomputed through attachDragView, then the decorations are redrawn
        // to match.
        attachDragView(textView);
        invalidateItemDecorationsSafely();
    }

    /**
     * Invalidating decorations while the recycler computes a layout throws IllegalStateException,
     * so the call is posted to run after the current pass.
     */
    private void invalidateItemDecorationsSafely() {
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(this::invalidateItemDecorations);
        } else {
            invalidateItemDecorations();
        }
    }

    /**
     * Negative positions are rejected before notifying. An IllegalStateException from the adapter
     * is only logged, and no update is retried.
     */
    private void notifyItemInsertedSafely(int position) {
        if (contentAdapter == null || position < 0) {
            Logger.logWarnWithTag("Editor-pad", "notifyItemInsertedSafely: condition not meet.");
            return;
        }
        try {
            contentAdapter.notifyItemInserted(position);
        } catch (IllegalStateException e) {
            Logger.logWarnWithTag("Editor-pad", "notifyItemInsertedSafely: exception happened, notify failed.");
        }
    }

    /**
     * The adapter change is notified with the range given; a failure is logged and not retried.
     */
    private void notifyItemRangeChangedSafely(int positionStart, int itemCount) {
        if (contentAdapter == null) {
            return;
        }
        try {
            contentAdapter.notifyItemRangeChanged(positionStart, itemCount);
        } catch (IllegalStateException e) {
            Logger.logWarnWithTag("Editor-pad", "notifyItemRangeChanged: exception happened, notify failed.");
        }
    }

    /**
     * Removal is notified at the given position; a failure is logged and not retried.
     */
    private void notifyItemRemovedSafely(int position) {
        if (contentAdapter == null) {
            return;
        }
        try {
            contentAdapter.notifyItemRemoved(position);
        } catch (IllegalStateException e) {
            Logger.logWarnWithTag("Editor-pad", "notifyItemRemovedSafely failed.");
        }
    }

    /**
     * The move is notified with zero-based positions; a failure is logged and not retried.
     */
    private void notifyItemMovedSafely(int fromPosition, int toPosition) {
        if (contentAdapter == null) {
            return;
        }
        try {
            contentAdapter.notifyItemMoved(fromPosition, toPosition);
        } catch (IllegalStateException e) {
            Logger.logWarnWithTag("Editor-pad", "notifyItemMoved failed.");
        }
    }

    /**
     * Like the decoration refresh, a full data change is deferred with post while a layout is
     * being computed.
     */
    private void notifyDataSetChangedSafely() {
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(this::runNotifyDataSetChanged);
        } else {
            notifyDataSetChangedNow();
        }
    }

    /**
     * Used as the posted Runnable target; it only delegates to notifyDataSetChangedNow.
     */
    private void runNotifyDataSetChanged() {
        notifyDataSetChangedNow();
    }

    private void notifyDataSetChangedNow() {
        if (contentAdapter == null) {
            Logger.logWarnWithTag("Editor-pad", "notifyDataSetChanged adapter null");
            return;
        }
        try {
            contentAdapter.notifyDataSetChanged();
        } catch (IllegalStateException e) {
            Logger.logWarnWithTag("Editor-pad", "notifyDataSetChanged failed.");
        }
    }

    /**
     * 刷新列表装饰，布局计算期间的异常只记录日志
     */
    private void invalidateItemDecorations() {
        // recyclerView stays null if construction returned early, so the check prevents a
        // NullPointerException here.
        if (recyclerView == null) {
            Logger.logWarnWithTag("Editor-pad", "mRecyclerView is null.");
            return;
        }
        try {
            recyclerView.invalidateItemDecorations();
        } catch (IllegalStateException e) {
            Logger.logWarnWithTag("Editor-pad", "Cannot invalidate item decorations during a scroll or layout.");
        }
    }

    /**
     * 可视区域变化，100ms内的连续事件仅计数
     */
    public void onVisibleAreaChange() {
        // Sets the flag read by isEditing; only onVisibleAreaChangeEnd clears it.
        if (!visibleAreaChanging) {
            visibleAreaChanging = true;
        }
        // 若距离上次小于100ms，仅计数
        if (System.currentTimeMillis() - lastVisibleAreaChangeTime <= 100L) {
            historyEventCount++;
        } else {
            // Example: with events at 0, 50, 90 and 150 ms, the 0 ms event is handled, 50 and 90
            // only raise the count to 2, and 150 logs that count and resets it.
            Logger.logDebugFormatted("Editor-pad", "onVisibleAreaChange, historyEventCnt={0}", historyEventCount);
            // Updates are switched off on every attached page's edit container;
            // onVisibleAreaChangeEnd switches them back on.
            for (NoteContentViewHolder holder : contentAdapter.getAttachedHolders()) {
                holder.getEditContainer().setUpdateEnabled(false);
            }
            lastVisibleAreaChangeTime = System.currentTimeMillis();
            historyEventCount = 0;
        }
    }

    /**
     * onVisibleAreaChangeBegin
     *
     */
    public void onVisibleAreaChangeBegin() {
        // Each attached page editor is asked to update its thumbnail when a visible-area change
        // starts, and the changing flag is set.
        Logger.logDebugFormatted("Editor-pad", "onVisibleAreaChangeBegin");
        visibleAreaChanging = true;
        for (NoteContentViewHolder holder : contentAdapter.getAttachedHolders()) {
            holder.getPageEditor().updateThumbnail();
        }
    }

    /**
     * onVisibleAreaChangeEnd
     *
     * @param isUpdateView need update view
     */
    public void onVisibleAreaChangeEnd(boolean isUpdateView) {
        // The flag is cleared before the suspension check, so isEditing reports no change even
        // while end handling is suspended.
        visibleAreaChanging = false;
        // While suspended, the edit containers keep updates disabled and visibleFirstPage is not
        // recomputed.
        if (visibleAreaSuspended) {
            return;
        }
        Logger.logDebugFormatted("Editor-pad", "onVisibleAreaChangeEnd isUpdateView={0}", isUpdateView);
        List<NoteContentViewHolder> holders = contentAdapter.getAttachedHolders();
        Rect intersect = new Rect();
        // The edit-mode exit and redraw are requested before updates are re-enabled below.
        if (isUpdateView) {
            executeUpdateView();
        }

        // Integer.MAX_VALUE serves as the start value. If no attached page is visible with a
        // positive page number, visibleFirstPage ends up as MAX_VALUE. For visible pages 4 and 5,
        // it becomes 4.
        int newVisibleFirstPage = Integer.MAX_VALUE;
        for (NoteContentViewHolder holder : holders) {
            // Updates are re-enabled on every attached holder, including those that fail the
            // visibility check below.
            holder.getEditContainer().setUpdateEnabled(true);
            // getGlobalVisibleRect returns false when no part of the container is on screen; such
            // pages are not counted.
            if (!holder.getEditContainer().getGlobalVisibleRect(intersect)) {
                continue;
            }
            int pageNumber = holder.getPageEditor().getPageNumber();
            if (pageNumber <= 0) {
                continue;
            }
            newVisibleFirstPage = Math.min(pageNumber, newVisibleFirstPage);
        }
        visibleFirstPage = newVisibleFirstPage;
    }

    /**
     * 刷新焦点变更
     */
    public void refreshFocusPage() {
        // The current holder's layout position is used as the item index, with no update flag.
        // Nothing happens when there is no current holder.
        Logger.logInfoFormatted("Editor-pad", "refreshFocusPage");
        recyclerView.getCurrentHolder().ifPresent(viewHolder -> onItemFocused(viewHolder.getLayoutPosition(), false));
    }

    /**
     * setVisibleAreaSuspended
     *
     * @param suspended enable listener
     */
    public void setVisibleAreaSuspended(boolean suspended) {
        // Besides the page animator listener, callers can pause onVisibleAreaChangeEnd through
        // this flag until they clear it.
        visibleAreaSuspended = suspended;
    }

    /**
     * 设置适配器的全屏状态
     *
     * @param isFullWindow isFullWindow
     */
    public void setAdapterFlag(boolean isFullWindow) {
        // The adapter is null only when construction returned early.
        if (contentAdapter != null) {
            contentAdapter.setFullWindow(isFullWindow);
        }
    }

    /**
     * 更新文本拖动框所需偏移
     */
    protected void updateDragTextTranslation() {
        // The translation runs only while the inherited textEditing flag is set.
        if (!textEditing) {
            return;
        }
        Optional<IPageEditor> holder = getCurrentPageEditor();
        // The chain runs from the current page to its element editor and then to the focused drag
        // text view; an empty step at any point yields no view.
        Optional<DragTextView> textDragView = holder.map(IPageEditor::getElementEditor)
                .flatMap(ITextEditor::getFocusedDragTextView);

        if (textDragView.isPresent()) {
            doTranslationToMatrix(textDragView.get());
            return;
        } else {
            Logger.logWarnWithTag("Editor-pad", "can not find dragTextView.");
        }
    }

    /**
     * 根据偏移量设置文本编辑框显示位置
     *
     * @param view 文本编辑框
     */
    private void doTranslationToMatrix(DragTextView view) {
        // topHeight is the 100dp dimension plus the status bar. The cursor bottom is the smaller
        // of the view's window cursor bottom and computeTextBottom, plus topHeight. The soft-input
        // limit is the screen height minus the navigation bar, reduced by the stored pageOffset.
        int statusBarHeight = NavigationBarUtils.getStatusBarHeight(getContext());
        int topHeight = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_100dp) + statusBarHeight;
        int cursorBottomInWindow = view.getCursorBottomInWindow();
        int textViewTopMargin = view.getCursorTopInWindow();
        // Integer.MIN_VALUE means that no translation is needed and the layout offset is left
        // unchanged.
        int translateVariationY = Integer.MIN_VALUE;
        int toolBarHeight = getToolBarHeight();

        final int cursorBottom = Math.min(cursorBottomInWindow, computeTextBottom(view)) + topHeight;

        int maxSoftInputTop = ScreenUtils.getScreenHeight(getContext())
                - NavigationBarUtils.getNavigationBarHeight(getContext());
        // Example: screen 2000, navigation bar 100 and pageOffset 800 give a limit of 1100. A
        // cursor bottom of 1250 shifts by -150. Otherwise, a cursor top of 50 under a toolbar of
        // 120 shifts by +70.
        if (cursorBottom > maxSoftInputTop - pageOffset) {
            translateVariationY = maxSoftInputTop - pageOffset - cursorBottom;
        } else if (textViewTopMargin < toolBarHeight) {
            translateVariationY = toolBarHeight - textViewTopMargin;
        }

        // No shift is applied in portrait multi-window mode.
        if (translateVariationY != Integer.MIN_VALUE && !ScreenUtils.isPortraitInMultiWindow(getContext())) {
            Logger.logDebugFormatted("Editor-pad", "doTranslationToMatrix -> bottomLimit {0} translateVariationY:{1}",
                    cursorBottom, translateVariationY);
            // The view's focus lock is held only while the layout offset changes. The popup window
            // is then updated for the new position.
            view.setFocusLocked(true);
            contentLayout.setTranslationOffsetY(translateVariationY);
            view.setFocusLocked(false);
            view.updatePopupWindow();
        }
        // This editor is always registered as the view's keyboard coordinate, whether or not a
        // translation was applied.
        view.setKeyboardCoordinate(this);
    }

    /**
     * Returns 0 when the context is not an EditActivity.
     */
    private int getToolBarHeight() {
        if (getContext() instanceof EditActivity) {
            EditActivity activity = (EditActivity) getContext();
            return activity.getOneAndSecondToolBarHeight();
        }
        return 0;
    }

    @Override
    public void attachDragView(DragTextView textView) {
        Logger.logInfoFormatted("Editor-pad", "start refresh by text view");
        if (textView == null) {
            Logger.logWarnWithTag("Editor-pad", "the drag text view is null");
            return;
        }
        doTranslationToMatrix(textView);
    }

    @Override
    public boolean isDirty() {
        return contentLayout.isInHandwriting();
    }

    @Override
    public boolean supportsLock() {
        return true;
    }

    @Override
    public void refreshBackground() {
        recyclerView.getCurrentPage().ifPresent(IPageEditor::loadContent);
    }

    @Override
    public void setSelectedElementType(NoteElement.Type type) {
        super.setSelectedElementType(type);
        if (contentAdapter != null) {
            contentAdapter.applyElementType(type);
        }
    }

    @Override
    public void attachView(View thumbnailViewHolder) {
        if (thumbnailViewHolder == null) {
            Logger.logWarnWithTag("Editor-pad", "setThumbnailViewHolder null");
            return;
        }

        thumbnailViewHolder.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onThumbnailLayoutChange(v, left, top, right, bottom,
                oldLeft, oldTop, oldRight, oldBottom));
    }

    private void onThumbnailLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                         int oldRight, int oldBottom) {
        // Example: left 0 and right 320 give 320. Decorations are invalidated only when this
        // differs from the current value, so an unchanged layout triggers no redraw.
        int translationRight = Math.abs(left - right);
        int currentTranslationRight = thumbnailDecoration.getTranslationRight();
        if (translationRight != currentTranslationRight) {
            Logger.logDebugFormatted("Editor-pad", "thumbnailViewHolder changed {0}->{1}",
                    currentTranslationRight, translationRight);
            thumbnailDecoration.setTranslationRight(translationRight);
            invalidateItemDecorationsSafely();
        }
    }

    @Override
    public void setAmplifierEnabled(boolean isVipUser) {
        super.setAmplifierEnabled(isVipUser);
        contentLayout.setAmplifierStatus(isVipUser);
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        Logger.logInfoFormatted("Editor-pad", "updateFreeMove {0}->{1}", freeMoveDecoration.isEnabled(),
                readOnly);
        if (freeMoveDecoration.isEnabled() == readOnly) {
            return;
        }
        if (readOnly) {
            freeMoveDecoration.setEnabled(true);
        } else {
            freeMoveDecoration.reset();
            freeMoveDecoration.setEnabled(false);
            invalidateItemDecorationsSafely();
            recyclerView.post(() -> endVisibleAreaChangeWithUpdate());
        }
    }

    /**
     * Based on the page flip mode being on, unlike isPageTurningContinues, which reads whether
     * page flip mode is enabled.
     */
    private boolean isFreeMoveEnabled() {
        return EditContext.fromContext(getContext()).isPageFlipModeOn();
    }

    @Override
    public void setEnabled(boolean visible) {
        super.setEnabled(visible);
        contentAdapter.setNoFooter(visible);
    }

    @Override
    public void setPageThumbnail(int pageNum, Bitmap bitmap) {
        contentAdapter.setPageThumbnail(pageNum, bitmap);
    }

    /**
     * onRefreshCache
     *
     * @param keys keys
     */
    @Override
    public void removePages(List<String> keys) {
        if (contentAdapter == null) {
            Logger.logWarnWithTag("Editor-pad", "onRefreshCache->mNoteContentAdapter is null");
            return;
        }
        contentAdapter.refreshCache(keys);
    }

    /**
     * loadNote
     *
     * @param noteEntity noteEntity
     * @param pageNo pageNo
     */
    @Override
    public void loadNote(NoteMainEntity noteEntity, int pageNo) {
        // The base load runs first because bindThumbnailSupplier reads the loaded noteEntity's id.
        super.loadNote(noteEntity, pageNo);
        bindThumbnailSupplier();
        contentLayout.setEditor(this);
    }

    /**
     * The first load creates and registers a supplier under the note id. Later loads unregister
     * it, reset its note id and register it again, so this editor keeps one supplier, registered
     * under the current note.
     */
    private void bindThumbnailSupplier() {
        if (thumbnailSupplier == null) {
            thumbnailSupplier = new EditorNoteThumbnailSupplier(noteEntity.getId());
            ThumbnailSupplierProxy.getRegister().registerSupplier(noteEntity.getId(), thumbnailSupplier);
        } else {
            ThumbnailSupplierProxy.getRegister().unregisterSupplier(thumbnailSupplier);
            thumbnailSupplier.resetNoteId(noteEntity.getId());
            ThumbnailSupplierProxy.getRegister().registerSupplier(noteEntity.getId(), thumbnailSupplier);
        }
    }

    @Override
    protected void onPagesLoaded() {
        NoteMainEntity entity = this.noteEntity;
        if (entity == null) {
            Logger.logWarnWithTag("Editor-pad", "mNoteEntity is null");
            return;
        }
        Logger.logDebugFormatted("Editor-pad", "onNoteDataLoaded noteId={0}", entity.getId());
        contentAdapter.setPageEntities(this.pageEntities);
        notifyDataSetChangedSafely();
        getViewModel().getPageCount().setValue(this.pageEntities.size());
        if (thumbnailSupplier != null) {
            thumbnailSupplier.clearAllCache();
        }
    }

    @Override
    public boolean isEditing() {
        if (isEditingTextView()) {
            Logger.logDebugFormatted("Editor-pad", "isVisibleAreaChanging->isEditingTextView is true");
            return false;
        }
        return visibleAreaChanging;
    }

    private boolean isEditingTextView() {
        // A zero stored offset always means not editing; otherwise the answer depends on the
        // focused drag text view's current state.
        if (pageOffset == 0) {
            return false;
        }
        DragTextView textView = findDragTextView();
        if (textView == null) {
            Logger.logWarnWithTag("Editor-pad", "isEditingTextView->dragTextView is null");
            return false;
        }
        return textView.getCurrentState() == 2;
    }

    @Override
    public void setPageSelected(int pageNumber, boolean immediately) {
        Logger.logInfoFormatted("Editor-pad", "showPage pageNumber={0}", pageNumber);

        ensurePagesLoaded();
        int clampedPageNumber = getClampedPageNumber(pageNumber);
        recyclerView.scrollToPageChecked(clampedPageNumber - 1, immediately);
    }

    @Override
    protected void onPageEntityUpdated(NotePageEntity pageEntity) {
        if (pageEntity == null) {
            Logger.logWarnWithTag("Editor-pad", "updateTemplateSub entity is null");
            return;
        }
        Logger.logDebugFormatted("Editor-pad", "updateTemplateSub");
        contentAdapter.setPageEntities(this.pageEntities);
        NoteContentViewHolder holder = null;
        List<NoteContentViewHolder> viewHolders = contentAdapter.getAttachedHolders();

        for (NoteContentViewHolder viewHolder : viewHolders) {
            // Ratios go through PageAttr.ratioEquals, and orientations are compared as ints.
            if (!StringUtils.isEqual(viewHolder.getPageEditor().getPageId(), pageEntity.getId())) {
                continue;
            }
            holder = viewHolder;
        }

        if (holder == null) {
            Logger.logWarnWithTag("Editor-pad", "updateTemplateSub cannot find current viewHolder");
            return;
        }

        PageContext pageContext = holder.getPageEditor().getPageContext();
        if (pageContext == null) {
            Logger.logWarnWithTag("Editor-pad", "updateTemplateSub pageContext null");
            return;
        }

        // 页面比例和方向未变时只更新背景，否则重新布局
        if (PageAttr.ratioEquals(pageContext.getAttrFloatValue(), pageEntity.getPageRatio())
                && pageContext.getAttrIntValue() == pageEntity.getPageOrientation()) {
            Logger.logInfoFormatted("Editor-pad", "updateTemplateSub pageContext not changed");
            holder.getPageEditor().insertText(pageEntity.getBackground(), pageEntity.getPageColor());
        } else {
            Logger.logInfoFormatted("Editor-pad", "updateTemplateSub pageContext changed");
            // The holder's layout position is stored as pending before the full refresh, and
            // refreshAfterLayout is posted to run after the layout.
            contentAdapter.setPendingPosition(holder.getLayoutPosition());
            notifyDataSetChangedSafely();
            contentLayout.post(this::refreshAfterLayout);
        }

        // Runs on both branches once a holder has been found.
        contentLayout.setCurrentPageColor(pageEntity.getPageColor());
    }

    @Override
    protected void onPageListChanged() {
        Logger.logDebugFormatted("Editor-pad", "updateAllTemplateSub");
        contentAdapter.setPageEntities(this.pageEntities);
        getCurrentPage().ifPresent(this::applyPageColorToAll);
    }

    /**
     * onRefreshAllHolder
     *
     * @param pageEntity entity
     */
    private void applyPageColorToAll(NotePageEntity pageEntity) {
        List<NoteContentViewHolder> viewHolders = contentAdapter.getAttachedHolders();
        viewHolders.stream()
            .map(NoteContentViewHolder::getPageEditor)
            .forEach(pager -> applyPageBackground(pageEntity, pager));
        contentLayout.setCurrentPageColor(pageEntity.getPageColor());
    }

    /**
     * updateTemplate
     *
     * @param noteholder pager
     * @param pageEntity pageEntity
     */
    private static void applyPageBackground(NotePageEntity pageEntity, IPageEditor noteholder) {
        noteholder.insertText(pageEntity.getBackground(), pageEntity.getPageColor());
    }

    @Override
    protected void onAddPageView(int pageNumber) {
        Logger.logInfoFormatted("Editor-pad", "onAddPageSub,pageNumber={0}", pageNumber);

        if (pageAnimator != null) {
            pageAnimator.setRemoveDuration(0L);
            pageAnimator.setPageOrientation(noteEntity.getPageOrientation());
            pageAnimator.setAddingPage(true);
        }

        contentAdapter.setPageEntities(this.pageEntities);
        int index = pageNumber - 1;
        notifyItemInsertedSafely(index);
        int itemCount = this.pageEntities.size();
        // The new page count goes to both the EditContext and the view model.
        EditContext.fromContext(getContext()).setPageCount(itemCount);
        notifyItemRangeChangedSafely(index, itemCount + 1);
        invalidateItemDecorationsSafely();
        getViewModel().getPageCount().setValue(itemCount);
    }

    @Override
    protected void onDeletePageView(int pageNumber, String pageId) {
        Logger.logInfoFormatted("Editor-pad", "onDeletePageSub,pageNumber={0},pageId={1}", pageNumber, pageId);
        pageDeleted = true;
        if (null != pageAnimator) {
            pageAnimator.setRemoveDuration(250L);
        }
        contentAdapter.setPageEntities(this.pageEntities);
        int itemCount = this.pageEntities.size();
        int deletedPosition = pageNumber - 1;
        if (deletedPosition == itemCount && null != pageAnimator) {
            pageAnimator.setRemovingLastPage(true);
        }
        EditContext.fromContext(getContext()).setPageCount(itemCount);
        // The adapter drops the page by id before the removal is notified at its zero-based
        // position.
        contentAdapter.deletePage(pageId);
        notifyItemRemovedSafely(deletedPosition);
        notifyItemRangeChangedSafely(deletedPosition, itemCount + 1);
        invalidateItemDecorationsSafely();
        getViewModel().getPageCount().setValue(itemCount);
    }

    @Override
    protected void onRefreshPageViews() {
        contentAdapter.setPageEntities(this.pageEntities);
        int itemCount = this.pageEntities.size();
        EditContext.fromContext(getContext()).setPageCount(itemCount);
        invalidateItemDecorationsSafely();
        getViewModel().getPageCount().setValue(itemCount);
        contentAdapter.getBoundHolders().forEach(holder -> refreshPageNumber(holder));
        notifyDataSetChangedSafely();
    }

    @Override
    protected void onMovePageView(int fromPageNo, int toPageNo) {
        if (pageEntities == null) {
            Logger.logWarnWithTag("Editor-pad", "onPageMovedSub got null entities");
            return;
        }
        contentAdapter.setPageEntities(pageEntities);
        notifyItemMovedSafely(fromPageNo - 1, toPageNo - 1);
        contentAdapter.getBoundHolders().forEach(holder -> updatePageNumberAfterMove(holder));
        invalidateItemDecorationsSafely();
    }

    @Override
    protected void onBatchMoveDone() {
        if (pageEntities == null || contentAdapter == null || recyclerView == null) {
            Logger.logWarnWithTag("Editor-pad", "onPageBatchMovedSub->params is error");
            return;
        }
        contentAdapter.setPageEntities(pageEntities);
        contentAdapter.getBoundHolders().forEach(holder -> updatePageNumberAfterBatchMove(holder));
        invalidateItemDecorationsSafely();
    }

    /**
     * A holder whose page id is no longer in the list keeps its old index; the lookup failure is
     * only logged.
     */
    private void updatePageNumberAfterMove(RecyclerView.ViewHolder viewHolder) {
        if (!(viewHolder instanceof NoteContentViewHolder)) {
            return;
        }

        IPageEditor pager = ((NoteContentViewHolder) viewHolder).getPageEditor();
        NotePageEntity pageEntity = findPageEntityById(pager.getPageId());
        if (pageEntity == null) {
            Logger.logWarnWithTag("Editor-pad", "onPageMovedSub get null page entity");
            return;
        }
        pager.setPageIndex(pageEntity.getPageNumber());
    }

    private void updatePageNumberAfterBatchMove(RecyclerView.ViewHolder viewHolder) {
        if (!(viewHolder instanceof NoteContentViewHolder)) {
            return;
        }

        IPageEditor pager = ((NoteContentViewHolder) viewHolder).getPageEditor();
        NotePageEntity pageEntity = findPageEntityById(pager.getPageId());
        if (pageEntity == null) {
            Logger.logWarnWithTag("Editor-pad", "onPageBatchMovedSub get null page entity");
            return;
        }
        pager.setPageIndex(pageEntity.getPageNumber());
    }

    /**
     * Linear search that returns the first entity with a matching id, or null when none matches.
     */
    private NotePageEntity findPageEntityById(String pageId) {
        return pageEntities.stream().filter(pageEntity -> isSameEntityId(pageId, pageEntity)).findFirst()
            .orElse(null);
    }

    private static boolean isSameEntityId(String pageId, NotePageEntity pageEntity) {
        return StringUtils.isEqual(pageEntity.getId(), pageId);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        contentAdapter.getBoundHolders().forEach(PadEditor::forceLayoutItemView);
        invalidateItemDecorationsSafely();
    }

    /**
     * Same lookup as after a move, but used by onRefreshPageViews before the full data change.
     */
    private void refreshPageNumber(RecyclerView.ViewHolder viewHolder) {
        if (!(viewHolder instanceof NoteContentViewHolder)) {
            return;
        }

        IPageEditor pager = ((NoteContentViewHolder) viewHolder).getPageEditor();
        NotePageEntity pageEntity = findPageEntityById(pager.getPageId());
        if (pageEntity == null) {
            Logger.logWarnWithTag("Editor-pad", "onRefreshSub get null page entity");
            return;
        }
        pager.setPageIndex(pageEntity.getPageNumber());
    }

    private static void forceLayoutItemView(RecyclerView.ViewHolder holder) {
        holder.itemView.forceLayout();
    }

    private boolean isPageTurningContinues() {
        return EditContext.fromContext(getContext()).isPageFlipModeEnabled();
    }

    /**
     * 瀑布流切换布局
     *
     * @param isVertical 是否垂直排列
     * @param isContinues 是否连续滑动
     */
    @Override
    public void setLocked(boolean isVertical, boolean isContinues) {
        Logger.logInfoFormatted("Editor-pad", "updatePageTurningSetting iv={0},ic={1}", isVertical,
                isContinues);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof NotePageLayoutManager)) {
            Logger.logError("Editor-pad", "layoutManager type error");
            return;
        }
        boolean isFreeEnabled = freeMoveDecoration.isEnabled();
        if (isFreeEnabled) {
            freeMoveDecoration.setEnabled(false);
        }
        NotePageLayoutManager glm = (NotePageLayoutManager) layoutManager;
        contentAdapter.getBoundHolders().forEach(PadEditor::forceLayoutItem);
        glm.setOrientation(isVertical ? NotePageLayoutManager.VERTICAL : NotePageLayoutManager.HORIZONTAL);
        measureHelper.setLayoutOrientation(isVertical ? NotePageLayoutManager.VERTICAL : NotePageLayoutManager.HORIZONTAL);
        measureHelper.setContinuous(isContinues);
        recyclerView.setPageTurningContinues(isContinues);
        contentLayout.resetScale();
        if (isFreeEnabled) {
            freeMoveDecoration.reset();
            freeMoveDecoration.setEnabled(true);
        }
    }

    private static void forceLayoutItem(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.forceLayout();
    }

    /**
     * Each page's stylus view is asked to refresh, using the holder list captured by
     * executeUpdateView.
     */
    private static void refreshViewHolders(List<NoteContentViewHolder> holders) {
        holders.forEach(holder -> holder.getPageEditor().getStylusView().refreshView());
    }

    /**
     * Non-Activity contexts never count as finishing.
     */
    private boolean isActivityFinishing() {
        Context context = getContext();
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

    /**
     * Skipped while the activity finishes. Attached pages leave edit mode now, and their stylus
     * views are refreshed on the next posted frame.
     */
    private void executeUpdateView() {
        if (isActivityFinishing()) {
            return;
        }

        List<NoteContentViewHolder> holders = contentAdapter.getAttachedHolders();
        holders.forEach(viewHolder -> viewHolder.getPageEditor().exitEditMode());
        Logger.logDebugFormatted("Editor-pad", "executeUpdateView");
        recyclerView.post(() -> refreshViewHolders(holders));
    }

    @Override
    public void setJumpViewCallback(ShowOrHideJumpViewCallback callback) {
        jumpViewCallback = callback;
    }

    /**
     * getJumpListener
     *
     * @return jumpViewCallback
     */
    public ShowOrHideJumpViewCallback getJumpViewCallback() {
        return jumpViewCallback;
    }

    @Override
    public void setAutoSave(boolean autoSave) {
    }

    @Override
    public Optional<IPageEditor> getCurrentPageEditor() {
        return recyclerView.getCurrentPage();
    }

    @Override
    public void setSaveMode(int pageNumber) {
        contentAdapter.setFooterVisibility(pageNumber);
    }

    @Override
    public void destroy() {
        super.destroy();

        if (thumbnailSupplier != null) {
            ThumbnailSupplierProxy.getRegister().unregisterSupplier(thumbnailSupplier);
            thumbnailSupplier = null;
        }
        Optional.ofNullable(recyclerView)
            .map(RecyclerView::getRecycledViewPool)
            .filter(EditorRecyclerViewPool.class::isInstance)
            .map(EditorRecyclerViewPool.class::cast)
            .ifPresent(PadEditor::clearPool);
        if (contentAdapter != null) {
            contentAdapter.onDestroy();
        }
    }

    @Override
    public ThumbnailCacheProxy getThumbnailCache() {
        return thumbnailSupplier;
    }

    /**
     * 清空回收池
     *
     * @param pool pool
     */
    private static void clearPool(EditorRecyclerViewPool pool) {
        pool.clear();
    }

    /**
     * findTextView
     *
     * @return dragTextView
     */
    @Nullable
    private DragTextView findDragTextView() {
        // Returns null outside TEXT edit mode and when the current page has no focused drag text
        // view.
        NoteEditMode editMode = getViewModel().getEditMode().getValue();
        if (editMode != NoteEditMode.TEXT) {
            Logger.logDebugFormatted("Editor-pad", "not text mode.");
            return null;
        }
        Optional<DragTextView> textDragView = getCurrentPageEditor()
                .map(IPageEditor::getElementEditor)
                .flatMap(ITextEditor::getFocusedDragTextView);

        if (!textDragView.isPresent()) {
            Logger.logWarnWithTag("Editor-pad", "can not find dragTextView.");
            return null;
        }
        return textDragView.get();
    }

    @Override
    public PadContentLayout getPadContentLayout() {
        return contentLayout;
    }

    /**
     * The value is read through the EditContext of contentLayout, so it must not be called before
     * contentLayout is set.
     */
    public int getLayoutOrientation() {
        final boolean isVertical = EditContext.fromView(contentLayout).isScrollingDirectionEnabled();
        return isVertical ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
    }
}
