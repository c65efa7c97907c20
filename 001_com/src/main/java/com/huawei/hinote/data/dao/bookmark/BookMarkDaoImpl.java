/*
 * Process-wide singleton that copies a bookmark between note pages through the Room BookMarkDao.
 * It also exposes a shared flag, mJustLoadBookMarkData, that callers read and set across threads.
 */
package com.huawei.hinote.data.dao.bookmark;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NotePageBookMarkEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BookMarkDaoImpl {

    private static final String TAG = "BookMarkDaoImpl";

    /**
     * Starts false; getJustLoadBookMarkData returns the AtomicBoolean itself, so callers may also
     * call compareAndSet on it.
     */
    private final AtomicBoolean mJustLoadBookMarkData = new AtomicBoolean(false);

    public static BookMarkDaoImpl getInstance() {
        return BookMarkDaoImpl.InstanceHolder.getInstance();
    }

    public AtomicBoolean getJustLoadBookMarkData() {
        return mJustLoadBookMarkData;
    }

    public void setJustLoadBookMarkData(boolean justLoad) {
        mJustLoadBookMarkData.set(justLoad);
    }

    /**
     * Reads the bookmarks whose note_page_id equals toNoteId and copies only the first one, under
     * a new id, to page fromNoteId of note noteId; for example, page A with two bookmarks yields
     * one new row on page B.
     */
    public void copyBookMark(final String toNoteId, final String fromNoteId, final String noteId) {
        if (fromNoteId == null || toNoteId == null || noteId == null) {
            Logger.logError(TAG,"copyBookMark :: params is null");
            return;
        }
        Logger.logDebugFormatted(TAG,"start copyBookMark");

        // 复制源页面的第一个书签到目标页面
        List<NotePageBookMarkEntity> entities = AppDatabase.getInstance().getBookMarkDao().getEntitiesByPageId(toNoteId);
        // If the source page has no bookmarks, nothing is inserted and the end log is skipped.
        if (entities != null && entities.size() > 0) {
            NotePageBookMarkEntity newEntity = entities.get(0).copy();
            // A fresh UUID keeps the REPLACE insert from overwriting the source bookmark row.
            newEntity.setId(StringUtils.generateUuid());
            newEntity.setNoteId(noteId);
            newEntity.setNotePageId(fromNoteId);
            AppDatabase.getInstance().getBookMarkDao().insertOrReplace(newEntity);
            Logger.logDebugFormatted(TAG,"end copyBookMark");
        }
    }

    /**
     * 单例模式
     *
     */
    private static class InstanceHolder {
        /**
         * The holder class delays creation until the first getInstance call, and JVM class
         * initialization runs it exactly once.
         */
        private static final BookMarkDaoImpl INSTANCE = new BookMarkDaoImpl();

        static BookMarkDaoImpl getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }
    private BookMarkDaoImpl() {}
}
