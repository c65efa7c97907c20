/*
 * Base for the search result fragments. Subclasses decide how content is shown or hidden, how the
 * container width is applied and how results are replaced. This class keeps the current query text
 * and opens folder screens. jumpToNoteFolder and jumpToHmwFolder build the same intent from the
 * item's title and id and differ only in the target activity.
 */
package com.huawei.hinote.search.fragment;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.hmwnoteshelf.activity.HmwFolderActivity;
import com.huawei.hinote.noteshelf.activity.NoteFolderActivity;
import com.huawei.hinote.search.SearchActivity;
import com.huawei.hinote.search.model.AbstractSearchItem;

import java.util.List;

public abstract class BaseSearchFragment extends Fragment {
    /**
     * Holds whatever setSearchText last stored and stays null until then; subclasses pass it along
     * when opening a note.
     */
    protected String searchText;

    /**
     * show searching list view.
     */
    public abstract void showContent();

    /**
     * hide searching list view.
     */
    public abstract void hideContent();

    /**
     * get note can be edited or not.
     *
     * @return true or false to show note can be edited or not.
     */
    public boolean isNoteEditable(NoteMainEntity note) {
        return NoteUtils.isNoteUnavailable(note);
    }

    protected void jumpToNoteFolder(SearchActivity activity, NoteItem item) {
        // A null activity or item only logs and returns, so no activity is started.
        if (activity == null || item == null) {
            Logger.logDebugFormatted("BaseSearchFragment", "jumpToFolderActivity -> activity or item is null");
            return;
        }
        Intent intent = new Intent(activity, NoteFolderActivity.class);
        // Both extras come from the item: its title under note_group_instance and its id under
        // note_group.
        intent.putExtra("note_group_instance", item.getNoteTitle());
        intent.putExtra("note_group", item.getId());
        ActivityUtils.startActivitySafely(activity, intent);
    }

    protected void jumpToHmwFolder(SearchActivity activity, NoteItem item) {
        // Uses the same null guard and log text as jumpToNoteFolder.
        if (activity == null || item == null) {
            Logger.logDebugFormatted("BaseSearchFragment", "jumpToFolderActivity -> activity or item is null");
            return;
        }
        Intent intent = new Intent(activity, HmwFolderActivity.class);
        // Uses the same extra keys as jumpToNoteFolder so that both folder activities receive
        // identical data.
        intent.putExtra("note_group_instance", item.getNoteTitle());
        intent.putExtra("note_group", item.getId());
        ActivityUtils.startActivitySafely(activity, intent);
    }

    public abstract void setContainerWidth(int width);

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public abstract void updateResults(List<AbstractSearchItem> dataList);
}
