/*
 * Lets the user long-press and drag a recording up or down to reorder the list, with swiping
 * turned off. While a drag is in progress, onMove only animates the adapter and remembers where
 * the dragged item started and where it is now. When the item is released (idle state),
 * onSelectedChanged reports one move to the presenter and reloads the adapter from the presenter's
 * reordered list. Dragging is refused, with a toast, while a recording is playing.
 */
package com.huawei.hinote.edit.record;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.view.RecorderView;

public class RecorderItemTouchCallback extends ItemTouchHelper.Callback {
    /**
     * Set once the current drag has recorded its starting position, so later onMove calls keep
     * that origin.
     */
    private boolean isMoved = false;

    private int fromPosition;
    private int toPosition;
    private RecordSettingAdapter adapter;
    private IRecordPresenterCallback presenterCallback;
    private RecorderView recorderView;

    public RecorderItemTouchCallback(RecordSettingAdapter adapter,
            IRecordPresenterCallback presenterCallback, RecorderView recorderView) {
        this.adapter = adapter;
        this.presenterCallback = presenterCallback;
        this.recorderView = recorderView;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder) {
        // The swipe flags are 0, so onSwiped never has work to do.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        if (recorderView != null) {
            // The toast shows each time the helper asks while playback runs, and the drag is
            // refused.
            boolean isUnSortable = recorderView.getPresenter().isPlaying();
            if (isUnSortable) {
                ToastUtils.showShortText(AppGlobalContext.getApplication(),
                        AppGlobalContext.getApplication().getString(R.string.hinote_playing_record_tip_1));
            }
            return !isUnSortable;
        } else {
            return super.isLongPressDragEnabled();
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Example: dragging item 1 past 2 and then 3 gives onMove(1,2), which sets from=1 and
        // to=2, then onMove(2,3), which keeps from=1 and sets to=3. On release, the presenter gets
        // onRecordDrag(1,3).
        int fromPos = source.getAdapterPosition();
        int toPos = target.getAdapterPosition();
        if (adapter != null) {
            if (!isMoved) {
                this.fromPosition = fromPos;
            }
            this.toPosition = toPos;
            isMoved = true;
            // Only moves the row on screen; the data order changes at release, through the
            // presenter.
            adapter.notifyItemMoved(fromPos, toPos);
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Empty method.
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // A drop back at the start position leaves the state unchanged and sends no callback; the
        // next drag start resets isMoved below.
        if ((isMoved) && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            if (fromPosition != toPosition) {
                if (presenterCallback != null) {
                    presenterCallback.onRecordDrag(fromPosition, toPosition);
                }
                // Reloads the adapter from the presenter after the drag so its rows match the
                // stored order.
                adapter.updateData(recorderView.getPresenter().getAudioMetaList());
                adapter.notifyDataSetChanged();
                isMoved = false;
                fromPosition = 0;
                toPosition = 0;
            }
        }
        // A new drag clears isMoved so the first onMove captures this drag's own origin.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            isMoved = false;
        }
    }
}
