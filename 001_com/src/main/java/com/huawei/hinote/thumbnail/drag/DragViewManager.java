/*
 * Reorders a note's selected thumbnail pages by drag and drop. setDragTargets installs one
 * listener on the title bar and the bottom bar, and setDraggedPage must be called before a drag,
 * because the listener rejects events while no dragged page is set. When the drag ends, the title
 * bar's event turns the drop point into an insertion index by hit-testing the on-screen thumbnail
 * views. startBatchMove then shows a loading dialog and hands off to a background thread that
 * reorders, renumbers and saves the pages. A UI-thread step then updates the adapter, notifies the
 * row moves and broadcasts the new current page.
 */
package com.huawei.hinote.thumbnail.drag;

import android.app.Activity;
import android.content.Context;
import android.view.DragEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.edit.message.ThumbnailPageBatchMovedMsg;
import com.huawei.hinote.edit.presenter.EditorPresenter;
import com.huawei.hinote.edit.view.EditorView;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.thumbnail.adapter.ItemViewHolder;
import com.huawei.hinote.thumbnail.adapter.ThumbnailAdapter;
import com.huawei.hinote.thumbnail.callback.ThumbnailBatchDragCallback;
import com.huawei.hinote.thumbnail.message.NotePageChangeMsg;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;

public class DragViewManager {
    private static final String TAG = "DragViewManager";

    private final WeakReference<Context> contextRef;

    private final ThumbnailAdapter adapter;

    private final RecyclerView recyclerView;

    /**
     * Created by setDragTargets; the same instance serves both bars.
     */
    private View.OnDragListener dragListener;

    /**
     * Page the user started the drag from; the drag callbacks and the drop logic return early
     * while it is null.
     */
    private NotePageEntity draggedPage;

    /**
     * 1-based number of the dragged page: read at drop time, overwritten with its number after
     * renumbering, then used as the adapter's current page and in both change messages.
     */
    private int currentPageNumber = 0;

    private ThumbnailBatchDragCallback batchDragCallback;

    public DragViewManager(@NonNull Context context, ThumbnailAdapter adapter, RecyclerView recyclerView) {
        contextRef = new WeakReference<>(context);
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    /**
     * Turns a drop point into a batch move. A point with x or y below 1e-5 counts as a cancelled
     * drag and reports nothing. Missing state or an empty page or selection list is reported as a
     * failed move, and selecting every page leaves nothing to reorder.
     */
    private void handleDrop(float x, float y) {
        if (adapter == null || recyclerView == null || draggedPage == null) {
            Logger.logError(TAG, "param error");
            reportMoveFailed();
            return;
        }

        if (x < 1e-5F || y < 1e-5F) {
            Logger.logWarnWithTag(TAG, "drag cancel");
            return;
        }

        List<NotePageEntity> totalList = adapter.getPageEntities();
        List<NotePageEntity> checkedList = adapter.getSelectedEntities();
        if (CollectionUtils.isEmpty(totalList) || CollectionUtils.isEmpty(checkedList)) {
            Logger.logWarnWithTag(TAG, "batchSort->totalList or checkedList is null");
            reportMoveFailed();
            return;
        }

        currentPageNumber = draggedPage.getPageNumber();
        int selectedPosition = totalList.indexOf(draggedPage);
        int selectedSize = checkedList.size();
        int totalSize = totalList.size();
        if (selectedSize == totalSize) {
            Logger.logDebugFormatted(TAG, "no need to resort");
            return;
        }

        // toPos is the 0-based index after which the block goes: -1 means before the first page
        // and -2 means no valid target.
        int toPos = resolveMoveTarget(totalList, checkedList, x, y, selectedPosition);
        Logger.logDebugFormatted(TAG, "moved to {0}", toPos);
        if (toPos == -2) {
            Logger.logWarnWithTag(TAG, "moved out of range");
            return;
        }
        // Counts the selected pages before the insertion point (0-based index pageNumber - 1 below
        // toPos), since removing them shifts the index down. The early break relies on the
        // selection being in ascending page order. Example: selection pages 2 and 3 with toPos 4
        // gives minPos 2.
        int minPos = 0;
        for (NotePageEntity entity : checkedList) {
            if (entity.getPageNumber() < toPos + 1) {
                minPos++;
            } else {
                break;
            }
        }
        startBatchMove(totalList, toPos, minPos);
    }

    /**
     * Hit-tests the point against the thumbnail image of each unselected item that currently has a
     * bound view holder. It returns the index after which to insert: position - 1 before the
     * item's midpoint, position otherwise, or -2 when no item is hit. Example: an image at screen
     * x 100 with width 200 and a point at x 150 lies before the midpoint 200, so position - 1 is
     * returned.
     */
    private int findTargetPosition(List<NotePageEntity> totalList, List<NotePageEntity> checkedList, float x, float y) {
        boolean isExpend;
        int recyclerViewWidth = recyclerView.getMeasuredWidth();
        for (int position = 0; position < totalList.size(); position++) {
            if (checkedList.contains(totalList.get(position))) {
                continue;
            }
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            if (!(viewHolder instanceof ItemViewHolder)) {
                continue;
            }
            View targetView = ((ItemViewHolder) viewHolder).getView(R.id.thumbnail_image);
            int[] screenLocation = new int[2];
            targetView.getLocationOnScreen(screenLocation);

            // When the list is at least two item widths wide, or narrower than one item, the
            // midpoint is taken horizontally; otherwise it is taken vertically.
            isExpend = recyclerViewWidth < targetView.getMeasuredWidth() || recyclerViewWidth >= targetView.getMeasuredWidth() * 2;
            Logger.logDebugFormatted(TAG, "calculateMoveTo->isExpend={0}", isExpend);
            if (!isPointInView(targetView, screenLocation, x, y)) {
                continue;
            }
            return isExpend
                ? isBeforeMidHorizontal(x, screenLocation[0], targetView.getWidth()) ? position - 1 : position
                : isBeforeMidVertical(y, screenLocation[1], targetView.getHeight()) ? position - 1 : position;

        }
        return -2;
    }

    /**
     * Converts the hit-test result to -2 when the drop would leave the pages where they already
     * are.
     */
    private int resolveMoveTarget(List<NotePageEntity> totalList, List<NotePageEntity> checkedList, float x, float y, int fromPos) {
        int toPos = findTargetPosition(totalList, checkedList, x, y);
        List<Integer> checkedPageNumbers = new ArrayList<>();
        for (NotePageEntity entity : checkedList) {
            checkedPageNumbers.add(entity.getPageNumber());
        }
        // True when toPos is the index of the last selected page, reached from the upper half of
        // the page right after the block, or the index of the page just before the first selected
        // page. Example: with pages 3, 4 and 5 selected, toPos 4 or 1.
        boolean checkedPages = checkedList.get(checkedList.size() - 1).getPageNumber() - 1 == toPos || checkedList.get(0).getPageNumber() - 2 == toPos;
        // 长按位置的下一个和上一个, 并且是连续多选, 此时不允许移动
        if (checkedPages && isRangeSelected(checkedPageNumbers)) {
            Logger.logDebugFormatted(TAG, "toPos is current select page,toPos={0}", toPos);
            // 通过返回-2来标记这种情况
            toPos = -2;
        } else if (fromPos == 0 && toPos == -1 && checkedList.size() == 1) {
            // 从上边移出界
            toPos = -2;
        }
        return toPos;
    }

    private void initDragListener() {
        dragListener = this::onDragEvent;
    }

    /**
     * True when every integer from the first entry to the last entry occurs in the list, so it is
     * a gap-free run with those two as bounds. Example: [2,3,4] passes, [2,4] fails.
     */
    private boolean isRangeSelected(List<Integer> numbers) {
        return IntStream.range(numbers.get(0), numbers.get(numbers.size() - 1) + 1).allMatch(value -> numbers.contains(value));
    }

    /**
     * Inclusive bounds test against the view's on-screen origin and its current size.
     */
    private boolean isPointInView(View view, int[] position, float x, float y) {
        return x >= position[0]
            && x <= position[0] + view.getWidth()
            && y >= position[1]
            && y <= position[1] + view.getHeight();
    }

    private boolean isBeforeMidVertical(float y, int positionY, int height) {
        // Integer halving, so an odd height or width rounds the midpoint down.
        return y < positionY + height / 2;
    }

    private boolean isBeforeMidHorizontal(float x, int positionX, int width) {
        return x < positionX + width / 2;
    }

    private boolean isPageChecked(int position) {
        // Out-of-range positions, such as -1 for insertion before the first page, count as
        // unselected.
        if (position < 0 || position > adapter.getPageEntities().size() - 1) {
            return false;
        }
        return adapter.getSelectedEntities().contains(adapter.getPageEntities().get(position));
    }

    /**
     * Returning true keeps this listener receiving the drag's later events. ENTERED auto-scrolls
     * only for a vertically scrolling layout: to the top from the title bar and to the last page
     * from the bottom bar. EXITED stops the scroll and rebinds the thumbnails.
     */
    private boolean onDragEvent(View view, DragEvent dragEvent) {
        if (draggedPage == null || adapter == null || recyclerView == null) {
            Logger.logWarnWithTag(TAG, "check params is error");
            return false;
        }

        Logger.logDebugFormatted(TAG, "initDragListener->dragEvent={0}", dragEvent.getAction());
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                adapter.setBatchDragging(true);
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                Logger.logDebugFormatted(TAG, "initDragListener->DragEvent.ACTION_DRAG_ENTERED");
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null || !layoutManager.canScrollVertically()) {
                    break;
                }
                if (view.getId() == R.id.thumbnail_title_bar) {
                    recyclerView.smoothScrollToPosition(0);
                }
                if (view.getId() == R.id.thumbnail_batch_bottom_bar) {
                    recyclerView.smoothScrollToPosition(adapter.getPageEntities().size() - 1);
                }
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                Logger.logDebugFormatted(TAG, "initDragListener->DragEvent.ACTION_DRAG_EXITED");
                recyclerView.stopScroll();
                refreshThumbnails("REFRESH_DRAG");
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // ACTION_DRAG_ENDED reaches every listening view, so only the title bar's event
                // runs the drop and the move happens once.
                if (view.getId() == R.id.thumbnail_title_bar) {
                    handleDrop(dragEvent.getX(), dragEvent.getY());
                    refreshThumbnails("REFRESH_RESET_DRAG");
                    adapter.setBatchDragging(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private static void updatePageCount(List<NotePageEntity> totalList, EditorView view) {
        // Passes the new page total to changeCurrentPageStyle.
        view.changeCurrentPageStyle(totalList.size());
    }

    private static void updatePresenterView(List<NotePageEntity> totalList, EditorPresenter presenter) {
        presenter.getView().ifPresent(view -> updatePageCount(totalList, view));
    }

    /**
     * UI-thread completion: applies the move, logs how long that took, closes the loading dialog
     * and reports with type 0, while reportMoveFailed uses type 1.
     */
    private void finishMove(List<Integer> fromPositions, List<Integer> toPositions, List<NotePageEntity> totalList) {
        long startTime = System.currentTimeMillis();
        commitMove(fromPositions, toPositions, totalList);
        long endTime = System.currentTimeMillis();
        Logger.logInfoFormatted(TAG, "moveFinish->total time is {0}ms", endTime - startTime);
        LoadingDialogProcessor.getInstance().dismiss();
        HiNoteReportManager.getInstance().report(369, "{\"type\":%d}", 0);
    }

    /**
     * Runs on the executor; the UI-thread step is posted only when the reorder succeeded.
     */
    private void moveInBackground(List<Integer> fromPositions, List<Integer> toPositions, int ptPos, int minPos, List<NotePageEntity> totalList) {
        boolean isSuccess = removeAndInsertPages(fromPositions, toPositions, ptPos, minPos, totalList);
        if (!isSuccess) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> finishMove(fromPositions, toPositions, totalList));
    }

    /**
     * Reorders the drop's page list in place; commitMove applies it to the adapter on the UI
     * thread. Selected pages are removed, and their old 0-based indices are recorded in selection
     * order. They are then inserted in reverse at one index, so the block keeps its original order.
     */
    private boolean removeAndInsertPages(List<Integer> fromPositions, List<Integer> toPositions, int ptPos, int minPos, List<NotePageEntity> totalList) {
        List<NotePageEntity> tmpPageEntities = totalList;
        List<NotePageEntity> tmpCheckedList = new ArrayList<>(adapter.getSelectedEntities());
        // fromPositions receives each page's old 0-based index in selection order, which
        // commitMove pairs by index with toPositions.
        for (NotePageEntity entity : tmpCheckedList) {
            tmpPageEntities.remove(entity);
            fromPositions.add(entity.getPageNumber() - 1);
        }
        // Reverses a copy, so the adapter's selection stays in ascending page order.
        Collections.reverse(tmpCheckedList);
        // 目标位置本身是选中页时不后移一位
        int offset = isPageChecked(ptPos) ? 0 : 1;
        // Example: 6 pages, pages 2 and 3 selected, ptPos 4 (page 5, unselected): minPos 2, offset
        // 1, addPos 3. [1,4,5,6] becomes [1,4,5,2,3,6], so the block lands after page 5. With
        // ptPos -1, addPos is 0.
        int addPos = ptPos - minPos + offset;
        Logger.logDebugFormatted(TAG, "going to insert at {0}", addPos);
        if (addPos < 0) {
            Logger.logError(TAG, "insert index illegal");
            return false;
        }
        for (NotePageEntity entity : tmpCheckedList) {
            tmpPageEntities.add(addPos, entity);
        }
        // The block fills consecutive indices from addPos, so the i-th removed page moves to
        // addPos + i; in the example, indices 1 and 2 go to 3 and 4.
        for (int i = 0; i < fromPositions.size(); i++) {
            toPositions.add(i + addPos);
        }
        // Renumbers every page from 1, stamps its modified time, sets its cloud sync state to 1
        // and, matching by id, records the dragged page's new number.
        int index = 1;
        for (NotePageEntity entity : tmpPageEntities) {
            entity.setPageNumber(index++);
            entity.setModifiedTime(System.currentTimeMillis());
            entity.setCloudSyncState(1);
            if (Objects.equals(entity.getId(), draggedPage.getId())) {
                currentPageNumber = entity.getPageNumber();
            }
        }
        // Saves the renumbered list before the UI step is posted.
        NotePageDaoImpl.getInstance().updatePages(tmpPageEntities);
        return true;
    }

    /**
     * Applies the reordered list on the UI thread. It updates and saves the adapter pages and
     * makes the dragged page current. It broadcasts the new current page within the note and
     * application-wide, then notifies each recorded row move.
     */
    private void commitMove(List<Integer> fromPositions, List<Integer> toPositions, List<NotePageEntity> totalList) {
        if (adapter == null) {
            Logger.logError(TAG, "moveFinish error");
            return;
        }
        // 刷新UI
        adapter.updateTypeDataList(totalList);
        NoteBookUtil.touchNoteModifiedTime(adapter.getNotesId());
        NotePageDaoImpl.getInstance().updatePages(adapter.getPageEntities());
        adapter.setCurrentPage(currentPageNumber);
        // 通知笔记页
        NotePageChangeMsg msg = NotePageChangeMsg.obtain(currentPageNumber, hashCode());
        msg.sendInNote(adapter.getNotesId());
        msg.sendInApplication();

        for (int i = 0; i < fromPositions.size(); i++) {
            adapter.notifyItemMoved(fromPositions.get(i), toPositions.get(i));
            adapter.notifyExchangeItem(fromPositions.get(i), toPositions.get(i));
        }
        // 通知笔记更新拖动后的position
        ThumbnailPageBatchMovedMsg.obtain(currentPageNumber).sendInNote(adapter.getNotesId());
        // Updates the editor's page count only when an editor presenter exists for this context.
        PresenterHelper.getEditorPresenter(contextRef.get()).ifPresent(presenter -> updatePresenterView(totalList, presenter));
        if (batchDragCallback != null) {
            dragListener = null;
        }
    }

    /**
     * Both position lists start empty and are filled on the executor thread before the UI step
     * reads them. The loading dialog is shown only when the context is an Activity.
     */
    private void startBatchMove(List<NotePageEntity> totalList, int ptPos, int minPos) {
        List<Integer> fromPositions = CollectionUtils.newArrayList();
        List<Integer> toPositions = CollectionUtils.newArrayList();
        Context context = contextRef.get();
        if (context instanceof Activity) {
            LoadingDialogProcessor.getInstance().showLoading((Activity) context, R.string.hinote_moving);
        }
        CommonThreadPoolManager.EXECUTOR.execute(() -> moveInBackground(fromPositions, toPositions, ptPos, minPos, totalList));
    }

    private void refreshThumbnails(String updateType) {
        // Rebinds rows 0 up to the note's stored page count, with updateType as the payload.
        adapter.notifyItemRangeChanged(0, (int) NotePageDaoImpl.getInstance().queryPageCountsByNoteId(draggedPage.getNotesId()), updateType);
    }

    private void reportMoveFailed() {
        HiNoteReportManager.getInstance().report(369, "{\"type\":%d}", 1);
    }

    public void setBatchDragCallback(ThumbnailBatchDragCallback batchDragCallback) {
        this.batchDragCallback = batchDragCallback;
    }

    /**
     * Must run before a drag starts; it creates the listener and installs it on both bars.
     */
    public void setDragTargets(View titleBar, View bottomBar) {
        initDragListener();
        titleBar.setOnDragListener(dragListener);
        bottomBar.setOnDragListener(dragListener);
    }

    public DragViewShadowBuilder createShadowBuilder(View dragView) {
        DragViewShadowBuilder.DragShadowParam param = new DragViewShadowBuilder.DragShadowParam();
        // The shadow's badge count is the current selection size.
        param.setCount(adapter.getSelectedEntities().size());
        param.setView(dragView);
        return new DragViewShadowBuilder(contextRef.get(), param);
    }

    public void setDraggedPage(NotePageEntity draggedPage) {
        this.draggedPage = draggedPage;
    }
}
