/*
 * Shows note pages in a RecyclerView, tracks which page is current, and maps RecyclerView
 * scroll-state changes onto its own state machine (idle, dragging, auto scrolling, finish). When
 * scrolling stops, handleIdle runs after a post. If the adapter reports loading complete, it asks
 * a listener to add a page. Otherwise it aligns to the last page and recomputes the current index.
 * Either way it then tells each ScrollListener the scroll is idle and clears the accumulated
 * offsets. onScrolled accumulates shifts, reports fast scrolling and drives the adapter's footer
 * and load progress, while dispatchTouchEvent can lock vertical movement at the end of the list.
 * Adapter and layout manager are cached only when they have the note-specific types, and many
 * methods do nothing while those caches are null.
 */
package com.huawei.hinote.edit.editor.pad.recycler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.recycler.NotePageLayoutManager;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.editor.pad.recycler.item.PageItemLayout;
import com.huawei.hinote.edit.editor.page.IPageEditor;
import com.huawei.hinote.edit.ui.NotePageFitWindowLayout;
import com.huawei.hinote.edit.view.animator.NotePageAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class EditorRecyclerView extends RecyclerView {
    private static final String TAG = "EditorRecyclerView";

    /**
     * A single onScrolled shift of at least 20 on either axis counts as a fast step in
     * updateFastScroll.
     */
    private static final int SCROLL_SPEED_THRESHOLD = 20;

    /**
     * Fast scrolling is reported once the step counter reaches 3.
     */
    private static final int IS_SCROLL_OVER_SPEED_THRESHOLD = 3;

    /**
     * Upper bound of the step counter. At the cap of 4, two slow steps are needed before the
     * counter drops below the threshold of 3.
     */
    private static final int MAX_SCROLL_OVER_SPEED_COUNT = 4;

    /**
     * Used both as the delay before idle handling when returning to the first page and as the
     * duration of the smooth alignment scroll.
     */
    private static final int IDLE_SCROLL_ANIMATION_DURATION = 150;

    /**
     * scrollToPageChecked uses a plain scrollToPosition when the adapter holds exactly this plus
     * one, that is 3, items.
     */
    private static final int NOTICED_PAGE_COUNT = 2;

    private final Context context;

    /**
     * Filled only through setScrollListener. Every entry is notified of start, shift and idle.
     */
    private final List<ScrollListener> scrollListeners = new ArrayList<>();

    /**
     * Attached only while page turning is not continuous; see setPageTurningContinues.
     */
    private final MyPagerSnapHelper snapHelper = new MyPagerSnapHelper();

    /**
     * 记录当前页的索引
     */
    private int currentIndex;

    /**
     * Ranges from 0 to MAX_SCROLL_OVER_SPEED_COUNT. It is reset to 0 when a scroll finishes.
     */
    private int fastScrollCount = 0;

    /**
     * Running sum of horizontal shifts since the last idle. It is cleared by resetOffsets and
     * passed to the page animator as the add-page offset when scrolling is horizontal.
     */
    private int accumulatedDx;

    /**
     * Vertical counterpart of accumulatedDx, used as the add-page offset when the
     * scrolling-direction flag is on.
     */
    private int accumulatedDy;

    /**
     * True from the start of a drag that begins in IDLE or FINISH until finishScrollStateUpdate.
     * Fast scrolling is only reported while it is set.
     */
    private boolean scrollStarted;

    /**
     * Set by requestUpdateView and consumed by the next handleIdle, which then reports
     * isUpdateView as true.
     */
    private boolean updateRequested;

    private NotePageLayoutManager layoutManager;

    private NoteContentAdapter adapter;

    private OnItemSelectedListener itemSelectedListener;

    private AddNewPageListener addPageListener;

    /**
     * This view's own scroll state, separate from RecyclerView's integer scroll state.
     */
    private EnumScrollState scrollState = EnumScrollState.STATE_IDLE;

    /**
     * When true, the snap helper is detached and handleIdle takes the result of refreshAfterIdle
     * as isUpdateView.
     */
    private boolean pageTurningContinues;

    /**
     * Kept only for the transition log in onScrollStateChanged.
     */
    private int lastScrollState;

    /**
     * False only inside forceScrollBy, so that forced scrolls do not update the adapter's load
     * progress.
     */
    private boolean normalScrolling = true;

    /**
     * Y of the previous event with an unknown tool type, used to tell the direction of movement in
     * handleScrollLimit.
     */
    private float lastTouchY = 0;

    /**
     * Last dy seen in onScrolled. A value below -1 at idle, with the first item visible, delays
     * idle handling.
     */
    private int lastScrollDy;

    public EditorRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public EditorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EditorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 更新快速滚动计时器
     *
     * @param dx 水平滚动距离
     * @param dy 垂直滚动距离
     * @return true 为快速滚动状态
     */
    private boolean updateFastScroll(int dx, int dy) {
        // Only the larger axis counts. For example, dx 5 and dy -25 give 25, which is at least 20,
        // so the counter goes up.
        int scrollDistance = Math.max(Math.abs(dx), Math.abs(dy));
        if (scrollDistance >= SCROLL_SPEED_THRESHOLD) {
            fastScrollCount = Math.min(fastScrollCount + 1, MAX_SCROLL_OVER_SPEED_COUNT);
        } else {
            fastScrollCount = Math.max(fastScrollCount - 1, 0);
        }
        // Starting from 0, three fast steps in a row give counts 1, 2, 3, and the third one
        // returns true.
        return fastScrollCount >= IS_SCROLL_OVER_SPEED_THRESHOLD;
    }

    /**
     * 加页
     */
    private void addNewPage() {
        // Scrolling is switched off before the listener is told, and this method does not switch
        // it back on.
        Logger.logInfoFormatted(TAG, "doAddPage");
        setCanScrollOrNot(false);
        notifyAddNewPage();
    }

    /**
     * 滚动到最底下的页面
     *
     * @return 是否滚动
     */
    private boolean snapToCurrentPage() {
        // 滚动到最后一页
        boolean isForceScrollToLastPage = scrollToLastPage(true);

        // 获取当前页面信息（索引和视图）
        int viewIndex = getSnapViewByHelper();
        // The index is chosen from the snap helper's view first, then from the first completely
        // visible item, and finally from the existing currentIndex. For example, a helper result
        // of -1 and a visibility result of 4 give 4.
        int positionIndex = getSnapViewByVisibility();
        int targetIndex = viewIndex;
        if (targetIndex < 0) {
            targetIndex = positionIndex >= 0 ? positionIndex : currentIndex;
        }

        // The chosen target is then clamped to the data range. With 10 data pages, a target of 12
        // becomes 9. After that, a value of 1 or 0 for the scrolling-direction flag is reported.
        Logger.logInfoFormatted(TAG, "viewIndex:{0},{1},{2},{3}",
            viewIndex, positionIndex, currentIndex, targetIndex);

        // 更新当前页索引，确保在有效范围内
        setCurrentIndex(MathUtils.clamp(targetIndex, 0, adapter.getDataCount() - 1), false);

        // 上报数据到 HiNoteReportManager
        HiNoteReportManager.getInstance().report(
            251,
            "{\"ori\":%d}",
            EditContext.fromContext(context).isScrollingDirectionEnabled() ? 1 : 0
        );

        // scrollToLastPage returns false only when it started a scroll, so this is true when no
        // alignment scroll was started.
        return isForceScrollToLastPage;
    }

    /**
     * Returns true only on the snap branch, and only when no alignment scroll was started.
     */
    private boolean refreshAfterIdle() {
        boolean isDeviceLandscape = EditContext.fromContext(context).isScrollingDirectionEnabled();
        boolean updateView = false;

        // When loading is complete, the footer is hidden, a page is requested, and the animator
        // gets the offset on the active axis. Otherwise the view snaps and the add-page animation
        // is disabled.
        if (adapter != null && adapter.isLoadComplete()) {
            adapter.setFooterVisibility(View.INVISIBLE);
            addNewPage();
            if (getItemAnimator() instanceof NotePageAnimator) {
                NotePageAnimator pageAnimator = (NotePageAnimator) getItemAnimator();
                // For example, with the scrolling-direction flag on and a drag totalling 120 down,
                // the animator gets 120.
                pageAnimator.setAddPageOffset(isDeviceLandscape ? accumulatedDy : accumulatedDx);
                pageAnimator.setAddPageEnabled(true);
            }
        } else {
            updateView = snapToCurrentPage();
            if (getItemAnimator() instanceof NotePageAnimator) {
                ((NotePageAnimator) getItemAnimator()).setAddPageEnabled(false);
            }
        }

        return updateView;
    }

    private void dispatchScrollState(int scrollState) {
        switch (scrollState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // 滚动到第一页的处理
                int delay = 0;
                // Returning to the first page while moving toward the start (dy below -1) waits
                // 150 before idle handling. Otherwise the delay is 0, but handling still runs
                // after the current message.
                if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0
                    && lastScrollDy < -1) {
                    delay = IDLE_SCROLL_ANIMATION_DURATION;
                }
                // Because handleIdle is posted, a new drag can change scrollState before it runs.
                postDelayed(this::handleIdle, delay);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                handleDragging();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                handleSettling();
                break;
            default:
                Logger.logDebugFormatted(TAG, "scroll state change: unknown");
        }
    }

    /**
     * Only a drag that begins from IDLE or FINISH counts as a new scroll. A drag that interrupts
     * auto scrolling keeps scrollStarted and the fast-step counter.
     */
    private void handleDragging() {
        Logger.logInfoFormatted(TAG, "handleStateDragging mMyScrollState = {0}->{1}",
            scrollState, "STATE_DRAGGING");

        if (scrollState == EnumScrollState.STATE_AUTO_SCROLLING) {
            Logger.logInfoFormatted(TAG, "handleStateDragging, drag another");
        }

        if (scrollState == EnumScrollState.STATE_FINISH ||
            scrollState == EnumScrollState.STATE_IDLE) {
            snapHelper.markNotFling();
            notifyScrollStart();
        }

        scrollState = EnumScrollState.STATE_DRAGGING;

        // Each time dragging begins, the current page leaves edit mode.
        notifyCurrentPageChanged();
    }

    /**
     * Example: with state DRAGGING, updateRequested true and continuous turning off, isUpdateView
     * becomes true, refreshAfterIdle still runs, and its result is ignored.
     */
    private void handleIdle() {
        Logger.logInfoFormatted(TAG, "handleStateIdle mMyScrollState={0},mIsRequestUpdate={1}",
            scrollState, updateRequested);

        // 已处于结束状态时总是更新视图
        boolean isUpdateView = scrollState == EnumScrollState.STATE_FINISH;

        if (updateRequested || pageTurningContinues) {
            isUpdateView = true;
            updateRequested = false;
        }

        // A second idle after FINISH skips the refresh and only notifies listeners again.
        if (scrollState != EnumScrollState.STATE_FINISH) {
            boolean originalValue = refreshAfterIdle();
            if (pageTurningContinues) {
                isUpdateView = originalValue;
            }
            scrollState = EnumScrollState.STATE_FINISH;
        }

        Logger.logInfoFormatted(TAG, "handleStateIdle isUpdateView={0}", isUpdateView);

        // Listeners are told about idle before the offsets are cleared. They received the totals
        // earlier through onScrollShift.
        finishScrollStateUpdate(isUpdateView);

        resetOffsets();
    }

    private void handleSettling() {
        Logger.logInfoFormatted(TAG, "handleStateSettling mMyScrollState = {0}->{1}",
            scrollState, "STATE_AUTO_SCROLLING");
        scrollState = EnumScrollState.STATE_AUTO_SCROLLING;
    }

    /**
     * Realigns to the last page only when the scrolling-direction flag is on and the context is an
     * Activity shown as a floating window.
     */
    private void handleScreenSizeChange() {
        Context mContext = getContext();
        EditContext editContext = EditContext.fromContext(mContext);

        if (!editContext.isScrollingDirectionEnabled() || !(mContext instanceof Activity)) {
            return;
        }

        if (ScreenUtils.isFloatingWindow((Activity) mContext)) {
            postAlignToLastPage();
        }
    }

    /**
     * Compares with getItemCount, which can differ from the getDataCount used for page indices.
     */
    private boolean isLastItemVisible() {
        return adapter != null && layoutManager != null
            && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1;
    }

    private static void notifyIdleListener(boolean isUpdateView, ScrollListener listener) {
        listener.onScrollIdle(isUpdateView);
    }

    private static void notifyScrolledListener(int dx, int dy, ScrollListener listener) {
        listener.onScrollShift(dx, dy);
    }

    /**
     * Jumps without animation. The boolean result is not used.
     */
    private void alignToLastPage() {
        boolean scrollToBottom = false;
        scrollToLastPage(scrollToBottom);
    }

    /**
     * Aligns without animation, then selects the page with the listener's second argument set to
     * false.
     */
    private void selectPage(int index) {
        boolean smooth = false;
        scrollToLastPage(smooth);
        setCurrentIndex(index, false);
    }

    private void ensureLastPageVisible() {
        boolean smooth = false;
        scrollToLastPage(smooth);
    }

    /**
     * Like selectPage, but the caller chooses the value passed as the listener's second argument.
     */
    private void selectPageNotify(int index, boolean notify) {
        scrollToLastPage(false);
        setCurrentIndex(index, notify);
    }

    /**
     * Uses the view's layout position, which can lag the adapter position while adapter updates
     * are pending.
     */
    private void onItemClick(View item) {
        ViewGroup.LayoutParams params = item.getLayoutParams();
        if (!(params instanceof RecyclerView.LayoutParams)) {
            Logger.logWarnWithTag(TAG, "item layoutParam error");
            return;
        }
        // 对应 item 在 ‘adapter 全量 page 中的索引’
        int itemIndex = ((RecyclerView.LayoutParams) params).getViewLayoutPosition();
        Logger.logInfoFormatted(TAG, "click item, index={0}", itemIndex);
        setCurrentIndex(itemIndex, false);
    }

    private void notifyAddNewPage() {
        if (addPageListener == null) {
            Logger.logWarnWithTag(TAG, "addPageListener is null.");
            return;
        }

        addPageListener.onAddNewPage();
    }

    /**
     * 结束滚动状态更新
     *
     * @param shouldUpdate 是否更新视图
     */
    private void finishScrollStateUpdate(boolean shouldUpdate) {
        // Clears the start flag and fast-step counter, turns off the adapter's fast flag, and then
        // notifies each listener.
        scrollStarted = false;
        fastScrollCount = 0;
        adapter.setScrollOverSpeed(false);
        scrollListeners.forEach(listener -> notifyIdleListener(shouldUpdate, listener));
    }

    /**
     * Listeners receive running totals, not per-call deltas. Shifts of 10 then 15 are reported as
     * 10 then 25.
     */
    private void accumulateOffset(int dx, int dy) {
        accumulatedDx += dx;
        accumulatedDy += dy;
        notifyScrolledDelta(accumulatedDx, accumulatedDy);
    }

    /**
     * Returns -1 when the helper finds no view or there is no layout manager.
     */
    private int getSnapViewByHelper() {
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView != null && layoutManager != null) {
            return layoutManager.getPosition(snapView);
        }
        return -1;
    }

    /**
     * Returns 0 without a layout manager. Otherwise it returns whatever the layout manager gives
     * as the first completely visible position. The page count is only logged.
     */
    private int getSnapViewByVisibility() {
        if (layoutManager == null) {
            return 0;
        }

        int firstVisibleIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleIndex = layoutManager.findLastCompletelyVisibleItemPosition();

        if (firstVisibleIndex != lastVisibleIndex) {
            int showPageCount = (lastVisibleIndex - firstVisibleIndex) + 1;
            Logger.logInfoFormatted(TAG, "showPageNumber={0}", showPageCount);
        }

        return firstVisibleIndex;
    }

    private void notifyScrollStart() {
        scrollStarted = true;
        scrollListeners.forEach(listener -> listener.onScrollStart());
    }

    /**
     * Handles only events whose first pointer has an unknown tool type. For any other tool type
     * the lock is cleared on every event.
     */
    private void handleScrollLimit(MotionEvent event) {
        if (layoutManager == null || adapter == null) {
            return;
        }

        boolean smoothScrollbarEnabled = layoutManager.isSmoothScrollbarEnabled();
        boolean verticalLocked = false;
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            float distance = event.getY() - lastTouchY;
            Logger.logDebugFormatted(TAG, "handleScrollLimit lastVisibleItemPosition={0},"
                    + "itemCount={1},distance={2},smoothScrollbarEnabled={3}",
                lastVisibleItemPosition, adapter.getItemCount(), distance, smoothScrollbarEnabled);
            // The lock holds when the last item is visible, Y dropped since the previous such
            // event, and the action is MOVE. For example, a previous Y of 500 and a current Y of
            // 480 give a distance of -20.
            verticalLocked = lastVisibleItemPosition == adapter.getItemCount() - 1
                && distance < 0
                && event.getActionMasked() == MotionEvent.ACTION_MOVE;
            lastTouchY = event.getY();
            Logger.logDebugFormatted(TAG, "handleScrollLimit{0}", verticalLocked);
        }

        // This runs before super.dispatchTouchEvent, so the lock applies to the same event.
        layoutManager.setVerticalLocked(verticalLocked);
    }

    private void notifyScrolledDelta(int dx, int dy) {
        scrollListeners.forEach(listener -> notifyScrolledListener(dx, dy, listener));
    }

    /**
     * Returns true without scrolling when managers are missing, the last item is not visible,
     * page-flip mode is on, or the smooth path cannot find the last view. It returns false after a
     * scroll starts.
     */
    private boolean scrollToLastPage(boolean smooth) {
        if (layoutManager == null || adapter == null) {
            return true;
        }

        if (layoutManager.findLastVisibleItemPosition() != adapter.getItemCount() - 1
            || EditContext.fromView(this).isPageFlipModeOn()) {
            return true;
        }

        // The scrolling-direction flag picks the axis: height with vertical movement, width with
        // horizontal movement.
        int availableSpace = EditContext.fromView(this).isScrollingDirectionEnabled() ? getHeight() : getWidth();
        stopScroll();
        if (smooth) {
            View lastItemView = layoutManager.findViewByPosition(adapter.getItemCount() - 1);
            if (lastItemView == null) {
                return true;
            }
            boolean isDeviceLandscape = EditContext.fromContext(context).isScrollingDirectionEnabled();
            layoutManager.setScrollEnable(true);
            if (isDeviceLandscape) {
                // Example: a last-item top of 1800 with a height of 1600 scrolls by 200, which
                // puts that top exactly on the bottom edge.
                int scrollDistance = lastItemView.getTop() - availableSpace;
                smoothScrollBy(0, scrollDistance, new LinearInterpolator(),
                    IDLE_SCROLL_ANIMATION_DURATION);
            } else {
                int scrollDistance = lastItemView.getLeft() - availableSpace;
                smoothScrollBy(scrollDistance, 0, new LinearInterpolator(),
                    IDLE_SCROLL_ANIMATION_DURATION);
            }
        } else {
            // The jump places the last item's start at the far edge, matching where the smooth
            // path ends.
            layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, availableSpace);
        }
        return false;
    }

    /**
     * Examples: with 5 items, 7 gives 4 and -2 gives 0. With no adapter or no items, the result is
     * -1. It uses getAdapter, so it works for any adapter type.
     */
    private int clampPosition(int scrollTo) {
        Logger.logDebugFormatted(TAG, "correctedPosition position:{0}", scrollTo);

        // 获取 adapter 并检查数据集
        Adapter<?> adapterForPosition = getAdapter();
        if (adapterForPosition == null || adapterForPosition.getItemCount() <= 0) {
            return -1;
        }

        // 调整 position 使其在有效范围内
        if (scrollTo < 0) {
            return 0;
        } else if (scrollTo >= adapterForPosition.getItemCount()) {
            return adapterForPosition.getItemCount() - 1;
        } else {
            return scrollTo;
        }
    }

    /**
     * 重置偏移
     */
    private void resetOffsets() {
        accumulatedDx = 0;
        accumulatedDy = 0;
    }

    /**
     * The old page must leave edit mode before currentIndex changes, because getCurrentPage reads
     * currentIndex. Swapping the order would act on the new page instead.
     */
    private void setCurrentIndex(int scrollTo, boolean animated) {
        Logger.logInfoFormatted(TAG, "currentIndex:{0}", scrollTo);

        if (currentIndex != scrollTo) {
            getCurrentPage().ifPresent(page -> {
                IPageEditor pageEditor = page;
                pageEditor.exitEditMode();
            });
        }

        currentIndex = scrollTo;
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(currentIndex, animated);
        }
    }

    /**
     * Also toggles normalScrolling, so onScrolled skips load-progress updates while forcing is on.
     */
    private void setForceScroll(boolean forceScroll) {
        if (layoutManager != null) {
            layoutManager.setForceScrollY(forceScroll);
        }

        normalScrolling = !forceScroll;
    }

    /**
     * 通知当前页面变化
     */
    public void notifyCurrentPageChanged() {
        // Has no effect if the current page's holder is not laid out.
        getCurrentPage().ifPresent(IPageEditor::exitEditMode);
    }

    /**
     * 强制垂直滚动
     *
     * @param y 偏移值
     */
    public void forceScrollBy(int y) {
        // The flag is restored after the scroll. An IllegalArgumentException from the scroll is
        // caught and logged, so the reset still runs.
        setForceScroll(true);

        try {
            super.scrollBy(0, y);
        } catch (IllegalArgumentException e) {
            Logger.logWarnWithTag(TAG, "force scroll fail");
        }

        setForceScroll(false);
    }

    public void setAdapterIdle() {
        if (adapter != null) {
            adapter.setFooterVisibility(View.INVISIBLE);
        }
    }

    public boolean isPageTurningContinues() {
        return pageTurningContinues;
    }

    /**
     * @param velocityX x 值
     * @param velocityY y 值
     * @return 是否已消费
     */
    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        // Any positive load progress consumes the fling, so it is not offered to nested parents.
        if (adapter != null && adapter.getLoadProgress() > 0) {
            // 已消费
            return true;
        }

        return super.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }

        // Returning true claims multi-pointer events while input is locked, so children and
        // scrolling never see them.
        if (ev.getPointerCount() > 1 && EditContext.fromView(this).isInputLocked()) {
            // 锁定时忽略多指操作
            return true;
        }

        handleScrollLimit(ev);

        return super.dispatchTouchEvent(ev);
    }

    public List<NoteContentViewHolder> getAttachedViewHolder() {
        // Returns a new empty list when no adapter is cached.
        return adapter == null ? new ArrayList<>() : adapter.getAttachedHolders();
    }

    public Optional<NoteContentViewHolder> getCurrentHolder() {
        // Finds a holder only if the page at currentIndex is currently laid out.
        ViewHolder holder = findViewHolderForAdapterPosition(currentIndex);
        if (holder instanceof NoteContentViewHolder) {
            return Optional.of((NoteContentViewHolder) holder);
        }

        return Optional.empty();
    }

    public PageItemLayout getCurrentItemLayout() {
        return getCurrentHolder()
            .map(NoteContentViewHolder::getItemLayout)
            .orElse(null);
    }

    /**
     * 获取当前页面编辑器
     * <p>若不存在, 相关操作无效.</p>
     *
     * @return Optional.of(editor) 或 Optional.empty()
     */
    public Optional<IPageEditor> getCurrentPage() {
        Optional<NoteContentViewHolder> currentHolderOpt = getCurrentHolder();
        if (currentHolderOpt.isPresent()) {
            return currentHolderOpt
                .map(NoteContentViewHolder::getPageEditor);
        }

        Logger.logWarnWithTag(TAG, "getCurrentPage got empty");
        return Optional.empty();
    }

    public NotePageFitWindowLayout getCurrentPageFitWindowLayout() {
        return getCurrentHolder()
            .map(NoteContentViewHolder::getFitWindowLayout)
            .orElse(null);
    }

    /**
     * 获取最先可见的 Item
     * <p>可能为空</p>
     *
     * @return Item 或 null
     */
    public PageItemLayout getFirstVisibleItem() {
        if (layoutManager == null) {
            Logger.logWarnWithTag(TAG, "mLayoutManager is null");
            return null;
        }

        // Tries the layout manager's first visible position first, then scans the attached holders
        // in list order for any with a visible rectangle. Unlike getFirstVisibleViewHolder, the
        // first holder is accepted without checking its rectangle.
        ViewHolder holder = findViewHolderForAdapterPosition(
            layoutManager.findFirstVisibleItemPosition());
        if (holder instanceof NoteContentViewHolder) {
            return ((NoteContentViewHolder) holder).getItemLayout();
        }
        // 遍历 Attache 的 ViewHolder
        List<NoteContentViewHolder> holders = adapter.getAttachedHolders();
        Rect item = new Rect();
        for (NoteContentViewHolder holderItem : holders) {
            if (holderItem.getItemLayout().getGlobalVisibleRect(item)) {
                return holderItem.getItemLayout();
            }
        }

        Logger.logWarnWithTag(TAG, "getFirstVisibleViewHolder got null");
        return null;
    }

    /**
     * 获取最先可见的 ViewHolder
     * <p>可能为空</p>
     *
     * @return ViewHolder 或 null
     */
    public NoteContentViewHolder getFirstVisibleViewHolder() {
        if (layoutManager == null) {
            Logger.logWarnWithTag(TAG, "mLayoutManager is null");
            return null;
        }

        // Here the first holder is accepted only if its item layout has a visible global
        // rectangle.
        ViewHolder holder = findViewHolderForAdapterPosition(
            layoutManager.findFirstVisibleItemPosition());

        Rect item = new Rect();
        if (holder instanceof NoteContentViewHolder
            && ((NoteContentViewHolder) holder).getItemLayout().getGlobalVisibleRect(item)) {
            return (NoteContentViewHolder) holder;
        }

        // 遍历 Attache 的 ViewHolder
        List<NoteContentViewHolder> holders = adapter.getAttachedHolders();
        for (NoteContentViewHolder holderItem : holders) {
            if (holderItem.getItemLayout().getGlobalVisibleRect(item)) {
                return holderItem;
            }
        }

        Logger.logWarnWithTag(TAG, "getFirstVisibleViewHolder got null");
        return null;
    }

    /**
     * Falls back to VERTICAL when no layout manager is cached.
     */
    public int getLayoutOrientation() {
        if (layoutManager == null) {
            return LinearLayoutManager.VERTICAL;
        }
        return layoutManager.getOrientation();
    }

    /**
     * Counts data pages through getDataCount, not the adapter's item count.
     */
    public int getPageItemCount() {
        return adapter == null ? 0 : adapter.getDataCount();
    }

    public void shiftChildrenHorizontal(int dx) {
        if (adapter == null) {
            Logger.logWarnWithTag(TAG, "mAdapter is null");
            return;
        }
        // The footer ignores the offset only during this shift, and the flag is cleared right
        // after.
        adapter.setFooterIgnoreOffset(true);
        super.offsetChildrenHorizontal(dx);
        adapter.setFooterIgnoreOffset(false);
    }

    public void shiftChildrenVertical(int dy) {
        if (adapter == null) {
            Logger.logWarnWithTag(TAG, "mAdapter is null");
            return;
        }
        adapter.setFooterIgnoreOffset(true);
        super.offsetChildrenVertical(dy);
        adapter.setFooterIgnoreOffset(false);
    }

    public void requestUpdateView() {
        Logger.logInfoFormatted(TAG, "requestUpdateView");
        updateRequested = true;
    }

    public void postAlignToLastPage() {
        // Posted so that the alignment runs after the pending layout pass.
        post(this::alignToLastPage);
    }

    /**
     * 滚动到指定页
     *
     * @param scrollTo 页索引
     */
    public void scrollToPageChecked(int scrollTo, boolean notify) {
        // Pending layout and the three-item case use a plain scrollToPosition. Otherwise the page
        // is placed at offset 0 on the leading edge. The clamped index is selected after a post.
        int pageIndex = clampPosition(scrollTo);
        if (pageIndex == -1) {
            Logger.logWarnWithTag(TAG, "scrollToPosition error");
            return;
        }

        if (layoutManager == null || adapter == null) {
            Logger.logWarnWithTag(TAG, "scrollToPosition error, layoutManager is null");
            return;
        }

        Logger.logInfoFormatted(TAG, "scrollToPosition isLayoutRequested={0} position={1}",
            isLayoutRequested(), pageIndex);

        if (isLayoutRequested()) {
            super.scrollToPosition(pageIndex);
        } else if (adapter != null && adapter.getItemCount() == NOTICED_PAGE_COUNT + 1) {
            super.scrollToPosition(pageIndex);
        } else {
            layoutManager.scrollToPositionWithOffset(scrollTo, 0);
        }

        post(() -> selectPageNotify(pageIndex, notify));
    }

    /**
     * 覆写该方法处理滚动状态
     *
     * @param state mode
     */
    @Override
    public void onScrollStateChanged(int state) {
        // While input is locked, state changes reach the base class only, and lastScrollState is
        // not updated.
        super.onScrollStateChanged(state);

        if (EditContext.fromView(this).isInputLocked()) {
            return;
        }

        Logger.logInfoFormatted(TAG, "onScrollStateChanged {0}->{1}", lastScrollState, state);

        dispatchScrollState(state);

        lastScrollState = state;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        Logger.logDebugFormatted(TAG, "onScrolled dy:{0}, dx:{1}", dy, dx);

        // Recorded before the lock check, so dispatchScrollState sees dy even for locked scrolls.
        lastScrollDy = dy;
        super.onScrolled(dx, dy);

        if (EditContext.fromView(this).isInputLocked()) {
            return;
        }

        // Fast scrolling is reported only during a scroll that began with a drag.
        adapter.setScrollOverSpeed(scrollStarted && updateFastScroll(dx, dy));
        accumulateOffset(dx, dy);

        if (adapter == null) {
            Logger.logError(TAG, "mAdapter is null.");
            return;
        }
        if (dx == 0 && dy == 0) {
            return;
        }

        // A downward fling that reaches the last item hides the footer, and it is stopped unless
        // page-flip mode is on.
        if (dy > 0 && getScrollState() == SCROLL_STATE_SETTLING && isLastItemVisible()) {
            adapter.setFooterVisibility(View.INVISIBLE);
            if (!EditContext.fromContext(getContext()).isPageFlipModeOn()) {
                stopScroll();
            }
            return;
        }

        // Moving back up while the footer is hidden at the end leaves the load progress unchanged.
        if (dy < 0 && adapter.getFooterVisibility() == View.INVISIBLE && isLastItemVisible()) {
            return;
        }

        // A rightward fling that reaches the last item is stopped.
        if (dx > 0 && getScrollState() == SCROLL_STATE_SETTLING && isLastItemVisible()) {
            stopScroll();
            return;
        }

        if (normalScrolling) {
            adapter.updateLoadProgress(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the floating-window case realigns; see handleScreenSizeChange.
        handleScreenSizeChange();
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (layoutManager == null || adapter == null) {
            Logger.logWarnWithTag(TAG, "scrollToPositionWithOffset error, layoutManager is null");
            return;
        }

        layoutManager.scrollToPositionWithOffset(position, offset);
        // After the jump, a post realigns to the last page if the last item ended up visible.
        post(this::ensureLastPageVisible);
    }

    /**
     * 滚动到指定页
     * <p>同步显示</p>
     *
     * @param index 索引(位于 Adapter 中的 Page 索引)
     */
    @Override
    public void scrollToPosition(int index) {
        // Clamps like clampPosition, jumps, and selects the page after a post so the selection
        // sees the new layout.
        int position = clampPosition(index);
        if (position == -1) {
            Logger.logWarnWithTag(TAG, "scrollToPosition error");
            return;
        }
        super.scrollToPosition(position);
        post(() -> selectPage(position));
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The base class always gets the adapter. A non-note adapter leaves the previously cached
        // one in place.
        super.setAdapter(adapter);
        if (!(adapter instanceof NoteContentAdapter)) {
            Logger.logError(TAG, "adapter expected");
            return;
        }

        this.adapter = (NoteContentAdapter) adapter;
        // Routes item clicks to onItemClick, which makes the clicked page current.
        this.adapter.setOnItemClickListener(this::onItemClick);
    }

    public void setAddNewPageListener(AddNewPageListener listener) {
        if (listener == null) {
            Logger.logError(TAG, "AddNewPageListener is null.");
            return;
        }

        // A null listener is rejected, and the previous listener is kept.
        addPageListener = listener;
    }

    public void setCanScrollOrNot(boolean enable) {
        if (layoutManager == null) {
            Logger.logWarnWithTag(TAG, "setCanScrollOrNot layoutManager is null");
            return;
        }

        // The layout manager is reinstalled only when setScrollEnable reports a change.
        if (layoutManager.setScrollEnable(enable)) {
            Logger.logInfoFormatted(TAG, "setCanScrollOrNot: changed=>{0}", enable);
            setLayoutManager(layoutManager);
        }
    }

    /**
     * 设置条目选中响应
     *
     * @param listener 监听
     */
    public void setItemSelectedListener(OnItemSelectedListener listener) {
        if (listener == null) {
            Logger.logError(TAG, "listener is null.");
            return;
        }

        Logger.logInfoFormatted(TAG, "setItemSelectedListener");
        itemSelectedListener = listener;
    }

    /**
     * set layout manager
     *
     * @param layout layout
     */
    @Override
    public void setLayoutManager(@Nullable RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        // Any other layout manager type is passed to the base class but leaves the cached one
        // unchanged.
        if (layout instanceof NotePageLayoutManager) {
            layoutManager = (NotePageLayoutManager) layout;
        }
    }

    /**
     * 设置翻页跟随手势连续或断开
     */
    public void setPageTurningContinues(boolean pageTurningContinues) {
        if (snapHelper == null) {
            Logger.logWarnWithTag(TAG, "snapHelper is null");
            return;
        }

        this.pageTurningContinues = pageTurningContinues;
        // Continuous turning detaches the snap helper so pages follow the gesture without
        // snapping. Otherwise the helper is attached.
        if (this.pageTurningContinues) {
            snapHelper.attachToRecyclerView(null);
        } else {
            snapHelper.attachToRecyclerView(this);
        }
    }

    /**
     * 设置页面滚动监听
     *
     * @param listener 监听
     */
    public void setScrollListener(ScrollListener listener) {
        // Null is ignored, and adding the same listener twice makes it receive every callback
        // twice.
        if (listener != null) {
            scrollListeners.add(listener);
        }
    }

    /**
     * STATE_IDLE is only the initial value. After the first idle handling, the state returns to
     * STATE_FINISH instead.
     */
    enum EnumScrollState {
        STATE_IDLE,
        STATE_DRAGGING,
        STATE_AUTO_SCROLLING,
        STATE_FINISH,
    }

    /**
     * onScrollShift receives the totals since the last idle, and onScrollIdle receives the value
     * computed in handleIdle.
     */
    public interface ScrollListener {
        void onScrollStart();

        void onScrollShift(int shiftX, int shiftY);

        void onScrollIdle(boolean isUpdateView);
    }

    /**
     * The second argument receives the flag passed to setCurrentIndex.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int indexOfPage, boolean selectedOrCancel);
    }

    /**
     * Called from the idle path when the adapter reports loading complete, after scrolling has
     * been disabled.
     */
    public interface AddNewPageListener {
        void onAddNewPage();
    }
}
