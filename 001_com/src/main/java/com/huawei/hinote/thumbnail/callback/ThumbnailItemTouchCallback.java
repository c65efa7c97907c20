/*
 * Lets the user reorder thumbnail pages by dragging them in a RecyclerView. When a drag starts,
 * ItemTouchHelper calls onSelectedChanged, which records the start position. It then calls onMove
 * each time the item passes another, which renumbers and reorders the adapter's page list in
 * memory and tracks the latest end position. When the drag goes idle, onSelectedChanged saves the
 * reordered pages, updates the note's modified time and sends messages so the editor shows the
 * moved page. startPosition, endPosition and finalPageNum carry state between these calls, so
 * onMove relies on a drag having started through onSelectedChanged.
 */
package com.huawei.hinote.thumbnail.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.message.ThumbnailPageMovedMsg;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.thumbnail.adapter.FooterViewHolder;
import com.huawei.hinote.thumbnail.adapter.ThumbnailAdapter;
import com.huawei.hinote.thumbnail.message.NotePageChangeMsg;

import java.util.List;
import java.util.function.Function;

/**
 * 缩略图拖拽排序实现
 *
 */
public class ThumbnailItemTouchCallback extends ItemTouchHelper.Callback {
    private int startPosition;// 记录拖拽的起始位置
    private int endPosition;// 记录拖拽的结束位置
    private int finalPageNum;// 记录拖拽结束后的pageNum
    private final ThumbnailAdapter adapter;// 缩略图适配器
    private boolean longPressDragEnabled = true;// 开启长按滑动
    /**
     * Optional listener told each time a drag begins; when it is null, nobody is notified.
     */
    private ThumbnailExchangeCallback exchangeCallback;

    public ThumbnailItemTouchCallback(@NonNull ThumbnailAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 设置是否开启长按拖动
     */
    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    public void setExchangeCallback(ThumbnailExchangeCallback exchangeCallback) {
        this.exchangeCallback = exchangeCallback;
    }

    /**
     * Footer rows get no flags, so they can't be picked up. Grids with more than one column allow
     * dragging in all four directions, while single-column grids and other layout managers allow
     * only up and down. Swipe flags are always 0.
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder holder) {
        // 如果是FooterViewHolder，则不执行ItemTouch
        if (holder instanceof FooterViewHolder) {
            return makeMovementFlags(0, 0);
        }
        final int dragFlags;
        // 定义拖拽方向
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = (((GridLayoutManager) layoutManager).getSpanCount());
            dragFlags = spanCount > 1 ? ItemTouchHelper.DOWN | ItemTouchHelper.UP
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                    : ItemTouchHelper.DOWN | ItemTouchHelper.UP;
        } else {
            dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    /**
     * 是否允许长按拖动
     *
     * @return 是否允许
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    /**
     * ItemTouchHelper calls this each time the dragged item passes over another. It sets
     * endPosition to the target's index, moves the page in the list and notifies the adapter,
     * returning true only when the move was applied. A footer target, a null adapter, an empty
     * page list or an out-of-range target each return false.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                        @NonNull RecyclerView.ViewHolder viewHolder,
                        @NonNull RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        // Passing over the footer resets endPosition to the item's current index, so the item is
        // not moved onto the footer.
        if (target instanceof FooterViewHolder) {
            endPosition = fromPosition;
            return false;
        }
        if (adapter == null) {
            return false;
        }
        List<NotePageEntity> pageEntities = adapter.getPageEntities();
        if (CollectionUtils.isEmpty(pageEntities)) {
            return false;
        }
        int toPosition = target.getAdapterPosition();
        if (!CollectionUtils.isValidIndex(pageEntities, toPosition)) {
            return false;
        }
        NotePageEntity endPage = pageEntities.get(toPosition);
        endPosition = toPosition;
        if (endPage != null) {
            // finalPageNum keeps the target's page number as it was before movePage renumbers the
            // range; onSelectedChanged later uses it to select and announce the page.
            finalPageNum = endPage.getPageNumber();
        }
        // movePage reads endPosition, so endPosition must be assigned above before this call.
        movePage(fromPosition, pageEntities);
        adapter.notifyItemMoved(fromPosition, endPosition);
        return true;
    }

    /**
     * Shifts the page number of each item between the two indices by one toward the vacated slot.
     * It then moves the dragged entity to endPosition with page number endPosition + 1 and hands
     * the list back to the adapter. Equal or out-of-range indices leave the list untouched.
     */
    private void movePage(int fromPosition, List<NotePageEntity> pageEntities) {
        Logger.logDebugFormatted("ThumbnailItemTouchCallback",
                "start move page from: {0}, to: {1}", fromPosition, endPosition);
        if (fromPosition == endPosition) {
            Logger.logDebugFormatted("ThumbnailItemTouchCallback", "the position is same, do nothing");
            return;
        }
        if (!CollectionUtils.isValidIndex(pageEntities, fromPosition)
                || !CollectionUtils.isValidIndex(pageEntities, endPosition)) {
            Logger.logError("ThumbnailItemTouchCallback", "index is invalid");
            return;
        }
        // 假设原有对象为1234567 将2拖动到5的位置, 则fromPos =1, toPos = 4
        // 从小的位置下标开始
        int min = Math.min(fromPosition, endPosition);
        // 到大的位置下标结束
        int max = Math.max(fromPosition, endPosition);
        // 如果起始位置小于结束位置, 说明是从左到右移动
        Function<Integer, Integer> needChangeFunc = fromPosition < endPosition
                ? (index) -> index - 1 : (index) -> index + 1;
        // Example with pages 1 to 7 at indices 0 to 6, dragging index 1 to index 4: indices 1 to 4
        // hold pages 2, 3, 4 and 5, which become 1, 2, 3 and 4. The dragged item is then removed
        // from index 1, set to page 5 and inserted at index 4, so the list reads 1 to 7 again in
        // the new order.
        for (; min <= max; min++) {
            // 区间内的元素页码整体平移
            NotePageEntity item = pageEntities.get(min);
            int pageNumber = item.getPageNumber();
            Integer targetIndex = needChangeFunc.apply(pageNumber);
            if (pageNumber != targetIndex) {
                item.setPageNumber(targetIndex);
                // Each renumbered page also gets a fresh modified time and an updated cloud sync
                // state.
                item.setModifiedTime(System.currentTimeMillis());
                item.setCloudSyncState(1);
            }
        }
        // 拖动元素
        NotePageEntity tempEntity = pageEntities.remove(fromPosition);
        // The loop shifted the dragged item's number as well, so it is overwritten here with its
        // 1-based target index.
        tempEntity.setPageNumber(endPosition + 1);
        pageEntities.add(endPosition, tempEntity);
        if (adapter != null) {
            adapter.updateTypeDataList(pageEntities);
        }
    }

    /**
     * getMovementFlags always returns 0 swipe flags, so no swipe reaches this method.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    // 拖动结束时自动调用
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * Handles both ends of a drag: a non-idle state with a holder marks the start, and the idle
     * state ends the drag and commits the result.
     */
    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            startPosition = viewHolder.getAdapterPosition();
            // endPosition starts equal to startPosition, so a drag that never moves is seen as
            // unchanged when it ends.
            endPosition = startPosition;
            if (exchangeCallback != null) {
                exchangeCallback.onThumbnailExchange();
            }
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            // 拖拽结束
            Logger.logDebugFormatted("ThumbnailItemTouchCallback",
                    "mStartPosition/mEndPosition is {0}/{1}", startPosition, endPosition);
            // A drag that ends where it began writes nothing and sends no messages.
            if (startPosition == endPosition) {
                Logger.logDebugFormatted("ThumbnailItemTouchCallback", "no need update");
                return;
            }
            // 记录缩略图移动操作, 从起始id到目标id位置, 页码+1
            LogCollectHelper.getInstance().logUpdate(UpdateNoteType.CHANGE_PAGE,
                OperaLogUtil.getLogMsg("noteId:%s sPageN:%d ePageN:%d",
                    OperaLogUtil.getMaskId(adapter.getNotesId()), startPosition + 1, endPosition + 1));
            HiNoteReportManager.getInstance().report(209, "{\"otype\":%d}", 7);
            if (adapter == null) {
                return;
            }
            Logger.logDebugFormatted("ThumbnailItemTouchCallback", "mFinalPageNum is {0}", finalPageNum);
            // Saving happens here rather than in onMove, so a drag across many items writes the
            // adapter's final page list to the database once.
            NoteBookUtil.touchNoteModifiedTime(adapter.getNotesId());
            // 设置页码排序,刷数据库
            NotePageDaoImpl.getInstance().updatePages(adapter.getPageEntities());
            // The adapter and the editor are pointed at finalPageNum, and the moved message
            // carries the 1-based start and end positions.
            adapter.setCurrentPage(finalPageNum);
            NotePageChangeMsg pageChangeMsg = NotePageChangeMsg.obtain(finalPageNum, hashCode());
            // 通知Edit更新显示特定页
            pageChangeMsg.sendInNote(adapter.getNotesId());
            pageChangeMsg.sendInApplication();
            // 通知页面从startPosition移动到endPosition
            ThumbnailPageMovedMsg.obtain(startPosition + 1, endPosition + 1).sendInNote(adapter.getNotesId());
            // The adapter is told about the net move of the whole drag, from the first start
            // position to the last end position.
            adapter.notifyExchangeItem(startPosition, endPosition);
        }
    }
}
