/*
 * Holds the current batch selection as a list of ids plus two select-all flags, and stores ids
 * rather than item objects. Ids are added once each by setItemSelected or setIdsSelected. They are
 * turned into items only when getSelectedNoteItems looks them up in NotebookContainer.
 */
package com.huawei.hinote.noteshelf.helper;

import android.content.Context;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 笔记批量处理的状态和结果管理类，统一管理状态和处理结果，如全选、普通点击等。
 */
public class BatchManageStateHelper {
    private static final String TAG = "BatchManageStateHelper";

    /**
     * Copy-on-write, so it can be iterated while ids are added or removed. Both add paths check
     * for an id before adding it, so duplicates stay out and the list keeps the order of
     * selection.
     */
    private List<String> selectedIds = new CopyOnWriteArrayList<String>();
    private boolean selectAllNotes;
    private boolean selectAllFolders;

    /**
     * Ids that NotebookContainer cannot resolve are skipped, so the result can be shorter than
     * getSelectedIds.
     */
    public List<NoteItem> getSelectedNoteItems(Context context) {
        List<NoteItem> selectedNoteItems = CollectionUtils.newEmptyArrayList();
        for (String id : selectedIds) {
            NotebookContainer.getInstance().getNoteOrCategory(id, context).ifPresent(selectedNoteItems::add);
        }

        return selectedNoteItems;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change the selection
     * itself.
     */
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    public boolean isSelectAllNotes() {
        return selectAllNotes;
    }

    public boolean isSelectAllFolders() {
        return selectAllFolders;
    }

    /**
     * Resets both select-all flags along with the ids.
     */
    public void clearSelection() {
        selectAllNotes = false;
        selectAllFolders = false;
        selectedIds.clear();
    }

    public void setSelectAllNotes(boolean selectAllNotes) {
        this.selectAllNotes = selectAllNotes;
    }

    public void setSelectAllFolders(boolean selectAllFolders) {
        this.selectAllFolders = selectAllFolders;
    }

    /**
     * A null item is ignored, and selecting an id that is already present leaves the list
     * unchanged.
     */
    public void setItemSelected(NoteItem item, boolean selected) {
        if (item == null) {
            return;
        }
        if (selected) {
            if (!selectedIds.contains(item.getId())) {
                selectedIds.add(item.getId());
            }
        } else {
            selectedIds.remove(item.getId());
        }
    }

    /**
     * An empty collection is logged and ignored. Deselecting removes every listed id, and
     * selecting adds each id that is missing.
     */
    public void setIdsSelected(Collection<String> uuids, boolean selected) {
        if (CollectionUtils.isEmpty(uuids)) {
            Logger.logWarnWithTag(TAG, "uuidList is empty.");
            return;
        }

        if (selected) {
            uuids.forEach(this::addSelectedId);
        } else {
            selectedIds.removeAll(uuids);
        }
    }

    private void addSelectedId(String id) {
        if (!selectedIds.contains(id)) {
            selectedIds.add(id);
        }
    }
}
