/*
 * Shows note items in a RecyclerView grid, picking a folder layout or a note card layout for each
 * item and handing per-row binding to holders that implement the nested OnBindNoteViewHolder
 * interface. The adapter holds the item list, the selection-mode flag, the set of selected ids and
 * a function list derived from the current category. onBindViewHolder passes these to the holder
 * in three calls (item, selection, click listeners) and then sets the cloud sync icon itself. The
 * constructor registers a password-auth listener tied to this adapter, and releasePasswordAuth
 * unregisters it. updateNoteItems refills the list in place and picks change notifications by
 * comparing the old and new sizes.
 */
package com.huawei.hinote.hmwnoteshelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.listener.PopBubbleListener;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.NoteListFunctionHelper;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.hmwnoteshelf.common.ViewAdapterPasswordAuthListener;
import com.huawei.hinote.noteshelf.callback.NoteItemClickCallback;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GridNoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Ids checked in selection mode. The set is final and setSelectedNoteIds only refills it, so
     * holders always receive the same instance.
     */
    private final Set<String> selectedNoteIds = new HashSet<>();

    private Context context;

    /**
     * Kept by reference from the constructor, and updateNoteItems clears and refills this same
     * list, so the caller's list changes with it. A null list counts as zero items.
     */
    private List<NoteItem> noteItems;

    private ViewAdapterPasswordAuthListener passwordAuthListener;

    private NoteItemClickCallback itemClickCallback;

    /**
     * Function identifiers for the current category's page type. They are recomputed on each
     * updateNoteItems and decide which badges and actions the holders show.
     */
    private List<String> functionList;

    private boolean selectionMode;

    public GridNoteAdapter(Context context, List<NoteItem> noteItems, NoteItemClickCallback itemClickCallback,
        boolean selectionMode, boolean addPushTop) {
        this.context = context;
        this.noteItems = noteItems;
        this.itemClickCallback = itemClickCallback;
        this.selectionMode = selectionMode;
        this.functionList =
            NoteListFunctionHelper.getFunctionsByPageType(NotebookContainer.getInstance().getCurrentCategoryId(),
                addPushTop);
        // The listener is given this adapter and is registered at once; releasePasswordAuth is the
        // matching unregister.
        this.passwordAuthListener = new ViewAdapterPasswordAuthListener(context, this);
        this.passwordAuthListener.register();
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(noteItems) ? 0 : noteItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position falls back to RecyclerView's default type 0, which is the note
        // card layout.
        if (!CollectionUtils.isValidIndex(noteItems, position)) {
            return super.getItemViewType(position);
        }

        if (noteItems.get(position).isFolder()) {
            return 1;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!CollectionUtils.isValidIndex(noteItems, position)) {
            return;
        }
        // Holders that do not implement OnBindNoteViewHolder are left unbound.
        if (!(holder instanceof OnBindNoteViewHolder)) {
            return;
        }
        OnBindNoteViewHolder viewHolder = (OnBindNoteViewHolder) holder;
        NoteItem item = noteItems.get(position);
        viewHolder.bindItem(item, itemClickCallback, functionList);
        // For GridNoteViewHolder this runs after bindItem, so hiding the menu in selection mode
        // overrides the menu visibility that bindItem just set.
        viewHolder.bindSelection(item, selectionMode, selectedNoteIds);
        viewHolder.bindClickListeners(item, selectionMode, itemClickCallback, functionList);
        // The icon is looked up on itemView so the same code serves both layouts. If the id is
        // absent the view is null and bindCloudSyncStatus only logs.
        ImageView cloudSyncStatusView = holder.itemView.findViewById(R.id.iv_cloud_sync_status);
        bindCloudSyncStatus(cloudSyncStatusView, item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view =
                LayoutInflater.from(context).inflate(R.layout.hinote_hmw_note_item_folder, parent, false);
            return new NoteFolderViewHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.hmw_item_grid_view, parent, false);
        return new GridNoteViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (!(holder instanceof OnBindNoteViewHolder)) {
            return;
        }
        ImageView photoView = ((OnBindNoteViewHolder) holder).getPhotoView();
        if (photoView == null) {
            return;
        }
        // Cancels any pending Glide load into this view and drops its image, so a late load for
        // the old note cannot appear once the row is reused.
        Glide.with(AppGlobalContext.getApplication()).clear(photoView);
        photoView.setImageDrawable(null);
    }

    public List<NoteItem> getNoteItems() {
        return noteItems;
    }

    public void releasePasswordAuth() {
        this.passwordAuthListener.unregister();
    }

    /**
     * A null list is ignored and the previous selection stays. Neither this method nor
     * setSelectionMode notifies the adapter, so visible rows keep their old state until they are
     * rebound.
     */
    public void setSelectedNoteIds(List<String> selectedNoteIds) {
        if (selectedNoteIds == null) {
            return;
        }
        this.selectedNoteIds.clear();
        this.selectedNoteIds.addAll(selectedNoteIds);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Example: with 5 old items and 3 new ones, the list is cleared, notifyItemRangeRemoved(0, 5)
     * is sent, 3 items are added, then notifyItemRangeInserted(0, 3). With 4 old and 4 new items,
     * only notifyItemRangeChanged(0, 4) is sent.
     */
    public void updateNoteItems(List<NoteItem> noteItems, boolean isPushTop) {
        functionList =
            NoteListFunctionHelper.getFunctionsByPageType(NotebookContainer.getInstance().getCurrentCategoryId(),
                isPushTop);

        if (CollectionUtils.isEmpty(noteItems)) {
            // A null or empty input becomes a fresh empty list, so the code below never
            // dereferences null. Updating an empty adapter with nothing ends in a changed range of
            // (0, 0).
            noteItems = CollectionUtils.newEmptyArrayList();
        }

        if (this.noteItems == null) {
            // With no list held yet, the incoming list is adopted by reference and all of it is
            // reported as inserted.
            this.noteItems = noteItems;
        } else {
            final int oldSize = this.noteItems.size();
            boolean isSizeChanged = noteItems.size() != oldSize;
            this.noteItems.clear();
            if (isSizeChanged) {
                this.notifyItemRangeRemoved(0, oldSize);
            }
            this.noteItems.addAll(noteItems);
            // With equal sizes the rows are rebound in place, so changed content shows at once.
            if (!isSizeChanged) {
                this.notifyItemRangeChanged(0, oldSize);
                return;
            }
        }

        this.notifyItemRangeInserted(0, getItemCount());
    }

    /**
     * Sync status -1 or delete tag 1 hides the icon. The image is set even when the icon is
     * hidden.
     */
    public static void bindCloudSyncStatus(ImageView cloudSyncStatusView, NoteItem noteItem) {
        if (cloudSyncStatusView == null || noteItem == null) {
            Logger.logDebugFormatted("GridNoteAdapter", "bindCloudSyncStatus params is null");
            return;
        }
        boolean isNoteItemNotDeleted = noteItem.getDeleteTag() != 1;
        boolean showCloudStatus = isNoteItemNotDeleted;
        // Hidden for notes without cloud sync and for deleted notes
        cloudSyncStatusView.setVisibility(
            noteItem.getSyncStatus() == -1 || !showCloudStatus
                ? View.GONE
                : View.VISIBLE);
        // In RTL layouts, status 1 uses a mirrored drawable. If none is found, orElse(null) clears
        // the image.
        if (ViewUtils.isRtlLayout() && noteItem.getSyncStatus() == 1) {
            cloudSyncStatusView.setImageDrawable(
                ViewUtils.getSupportRtlDrawableById(NoteBookUtil.getSyncImageOfStatus(noteItem.getSyncStatus()))
                    .orElse(null));
        } else {
            cloudSyncStatusView.setImageResource(NoteBookUtil.getSyncImageOfStatus(noteItem.getSyncStatus()));
        }
        // Only status 2 gets a bubble with the upload fault tip. Setting null for every other
        // status removes a listener left over from a note bound earlier.
        cloudSyncStatusView.setOnClickListener(
            noteItem.getSyncStatus() != 2
                ? null
                : new PopBubbleListener(
                    AppGlobalContext.getApplication().getString(R.string.hinote_note_upload_fault_tips)));
    }

    /**
     * Contract between the adapter and its row holders. On each bind the adapter calls bindItem,
     * bindSelection and bindClickListeners in that order. getPhotoView may return null, in which
     * case recycling skips clearing the image.
     */
    public interface OnBindNoteViewHolder {
        void bindItem(NoteItem noteItem, NoteItemClickCallback itemClickCallback, List<String> functionList);

        void bindSelection(NoteItem noteItem, boolean selectionMode, Set<String> selectedNoteIds);

        void bindClickListeners(
            NoteItem noteItem, boolean selectionMode, NoteItemClickCallback itemClickCallback, List<String> functionList);

        ImageView getPhotoView();
    }
}
