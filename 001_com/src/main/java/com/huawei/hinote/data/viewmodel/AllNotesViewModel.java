/*
 * Serves note lists and counts for a category id and routes single-note deletes to DelNoteManager,
 * keeping no state between calls. getNotes turns each fixed marker id for a built-in view into its
 * own NotesMainDaoImpl query. Any other id is treated as a real category id. getNoteCount always
 * passes the id straight through without marker mapping.
 */
package com.huawei.hinote.data.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.viewmodel.BaseViewModel;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.delnote.DelNoteManager;
import com.huawei.hinote.data.entity.NoteMainEntity;

import java.util.List;

public class AllNotesViewModel extends BaseViewModel {
    /**
     * 构造方法
     *
     * @param application 全局上下文
     */
    public AllNotesViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 获取note
     *
     * @param categoryId categoryId
     * @return 便签列表
     */
    public List<NoteMainEntity> getNotes(String categoryId) {
        List<NoteMainEntity> data;
        // Markers are tested in order; an id that matches none, such as a user category's uuid,
        // falls to the last branch, which filters by that id and leaves out deleted notes.
        if (StringUtils.isEqual(categoryId, "allNoteCategoryUuid")) {
            Logger.logInfo("get all notes");
            data = NotesMainDaoImpl.getInstance().getAllNote();
        } else if (StringUtils.isEqual(categoryId, "unclassifiedCategoryUuid")) {
            Logger.logInfo("get unclassified notes");
            data = NotesMainDaoImpl.getInstance().getUnclassifiedNotes();
        } else if (StringUtils.isEqual(categoryId, "favoriteCategoryUuid")) {
            Logger.logInfo("get favorite notes");
            data = NotesMainDaoImpl.getInstance().getFavoriteNotes();
        } else if (StringUtils.isEqual(categoryId, "lockedCategoryUuid")) {
            Logger.logInfo("get locked notes");
            data = NotesMainDaoImpl.getInstance().getLockedNotes();
        } else if (StringUtils.isEqual(categoryId, "readBookCategoryUuid")) {
            Logger.logInfo("get read book notes");
            data = NotesMainDaoImpl.getInstance().getReadNotes();
        } else if (StringUtils.isEqual(categoryId, "recentDelCategoryUuid")) {
            Logger.logInfo("get recent delete notes");
            data = NotesMainDaoImpl.getInstance().getRecentDelNotes();
        } else {
            Logger.logInfo("get user notes");
            data = NotesMainDaoImpl.getInstance().getNotesByCategoryIdExcludeDel(categoryId);
        }
        return data;
    }

    /**
     * 获取数量
     *
     * @param categoryId 标签id
     * @return 便签数量
     */
    public int getNoteCount(String categoryId) {
        // There is no marker mapping here: a marker such as "favoriteCategoryUuid" reaches
        // getNoteSizeByCategory as-is, unlike in getNotes.
        return NotesMainDaoImpl.getInstance().getNoteSizeByCategory(categoryId);
    }

    /**
     * 删除
     *
     * @param noteMain 便签
     */
    public void deleteNote(NoteMainEntity noteMain) {
        // Null is ignored; otherwise the delete goes through DelNoteManager rather than the note
        // DAO directly.
        if (noteMain == null) {
            return;
        }
        DelNoteManager.getInstance().deleteNote(noteMain);
    }
}
