/*
 * Turns a list of recent notes into tab views and keeps them in step with one shared LiveData that
 * announces the open note. Each bound holder observes that LiveData, with the context as lifecycle
 * owner, and stays tracked in a list until recycled, so width changes reach every live tab. Each
 * created tab view gets a layout helper that reads the adapter's current max width and note count
 * at measure time.
 */
package com.huawei.hinote.edit.multitab.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.multitab.data.RecentNote;
import com.huawei.hinote.edit.multitab.data.TabListInfo;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TitleTabAdapter extends RecyclerView.Adapter<TitleTabViewHolder> {
    private final Context context;
    /**
     * Shared by all bound holders; postTabInfo publishes into it, and each observing holder
     * decides whether it is the open tab.
     */
    private final MutableLiveData<TabListInfo> openedNote = new MutableLiveData<>();
    private final List<RecentNote> recentNotes = new ArrayList<>();
    /**
     * Holders that are bound and not yet recycled; setTabMaxWidth walks this list to trigger a
     * relayout.
     */
    private final List<TitleTabViewHolder> holders = new ArrayList<>();
    /**
     * Kept in dp and converted only when a tab measures itself through the helper.
     */
    private int tabMaxWidth = 180;
    private RecyclerView recyclerView;
    private boolean editMode;
    private TabEventListener tabEventListener;

    public TitleTabAdapter(Context context) {
        this.context = context;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setTabEventListener(TabEventListener tabEventListener) {
        this.tabEventListener = tabEventListener;
    }

    public void setTabMaxWidth(int width) {
        this.tabMaxWidth = width;
        for (TitleTabViewHolder holder : holders) {
            holder.itemView.requestLayout();
        }
    }

    public void clearPadding() {
        // Depends on recyclerView, which is set only in onAttachedToRecyclerView, so it needs the
        // adapter to be attached first.
        recyclerView.setPadding(0, 0, 0, 0);
    }

    @Override
    public int getItemCount() {
        return recentNotes.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public List<RecentNote> getRecentNotes() {
        // Returns the backing list itself, so changes made through it skip any adapter
        // notification.
        return recentNotes;
    }

    @Override
    public void onBindViewHolder(@NonNull TitleTabViewHolder holder, int position) {
        if (recentNotes.size() <= position) {
            Logger.logWarn("NoteTabAdapter", "error");
            return;
        }
        Logger.logDebugFormatted("NoteTabAdapter", "onBindViewHolder {0}", position);
        holder.bind(recentNotes.get(position), editMode, getItemCount());
        holder.setListener(tabEventListener);
        // When a value has been posted, an observer that becomes active receives the latest one at
        // once, so a freshly bound tab picks up its selected state.
        if (context instanceof LifecycleOwner) {
            openedNote.observe((LifecycleOwner) context, holder);
        } else {
            Logger.logWarn("NoteTabAdapter", "context is not LifecycleOwner, can not observe openedNote");
        }
        holders.add(holder);
    }

    @NonNull
    @Override
    public TitleTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.note_tab_item_view, parent, false);
        // Only a TitleTabView root gets the helper. Both helper methods read adapter fields at
        // call time, so later setTabMaxWidth or replaceNotes calls take effect at the next
        // measure.
        if (item instanceof TitleTabView) {
            ((TitleTabView) item).setNoteTabLayoutHelper(new TitleTabView.NoteTabLayoutHelper() {
                @Override
                public int getTabMaxWidth() {
                    return UiUtils.dpToPx(tabMaxWidth);
                }

                @Override
                public int getTabCount() {
                    return recentNotes.size();
                }
            });
        }
        return new TitleTabViewHolder(item);
    }

    /**
     * 重排序
     *
     * @param fromPosition 原位置
     * @param toPosition   目标位置
     */
    public void moveItem(int fromPosition, int toPosition) {
        Logger.logInfoFormatted("NoteTabAdapter", "onMove {0}->{1}", fromPosition, toPosition);
        // Moves by adjacent swaps. Moving from 1 to 3 swaps 1 with 2, then 2 with 3, so the item
        // ends at 3 and the two between shift back one. A single notifyItemMoved covers the whole
        // shift.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(recentNotes, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(recentNotes, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onViewRecycled(@NonNull TitleTabViewHolder holder) {
        super.onViewRecycled(holder);
        // Undoes what binding set up: the listener, the selection and menu state, the LiveData
        // observer and the tracking entry.
        holder.setListener(null);
        holder.reset();
        openedNote.removeObserver(holder);
        holders.remove(holder);
    }

    public void postTabInfo(String key) {
        // postValue hands the value to the main thread; if several posts land before it runs,
        // observers see only the last one.
        openedNote.postValue(new TabListInfo(recentNotes.size(), key));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void replaceNotes(List<RecentNote> notes) {
        if (notes == null) {
            Logger.logWarn("NoteTabAdapter", "setData null");
            return;
        }
        Logger.logInfoFormatted("NoteTabAdapter", "setData size={0}", notes.size());
        // The given list's elements are copied in, so later changes to the caller's list do not
        // reach the adapter.
        recentNotes.clear();
        recentNotes.addAll(notes);
        try {
            // Calling this during a layout or scroll throws IllegalStateException; the exception
            // is caught and logged, and the refresh is posted to run afterwards.
            notifyDataSetChanged();
        } catch (IllegalStateException illegalStateException) {
            Logger.logWarn("NoteTabAdapter", "illStaErr");
            recyclerView.post(this::notifyDataSetChanged);
        }
    }
}
