/*
 * Walks every note returned by getAllNote and sends IndexesWorkManager a create message when the
 * note has no row with owner type 2 and doc type 1. It sends an update message when that row's
 * modified time is older than the note's. Finally it passes the ids of all scanned notes to
 * deleteIndexesByOwnerIds for owner type 2 and logs the row count returned.
 */
package com.huawei.hinote.search.fwk.worker.scanner;

import com.huawei.hinote.common.message.DataChangeMessage;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.search.dao.FTSDao;
import com.huawei.hinote.search.dao.impl.FTSDaoImpl;
import com.huawei.hinote.search.entity.IndexEntity;
import com.huawei.hinote.search.fwk.IndexesWorkManager;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class NoteIndexScanner implements IndexScanner {
    private final FTSDao ftsDao = FTSDaoImpl.getInstance();

    private DataChangeMessage buildChangeMessage(NoteMainEntity noteEntity, int operate) {
        // Operate is 0 to create and 1 to update. The note's category id and its own id go with
        // it.
        return new DataChangeMessage(0, operate, noteEntity.getCategoryId(), noteEntity.getId());
    }

    public void scanNotes() {
        NotesMainDaoImpl notesMainDao = NotesMainDaoImpl.getInstance();
        List<NoteMainEntity> allNotes = notesMainDao.getAllNote();
        for (NoteMainEntity noteEntity : allNotes) {
            Optional<IndexEntity> entityOptional = ftsDao.findIndexByTypeAndOwnerId(2, 1, noteEntity.getId());
            if (!entityOptional.isPresent()) {
                // 索引不存在，新建
                DataChangeMessage builder = buildChangeMessage(noteEntity, 0);
                IndexesWorkManager.getInstance().onDataChange(builder);
                continue;
            }
            Long modifiedTime = entityOptional.get().getModifiedTime();
            long databaseModifiedTime = noteEntity.getModifiedTime();
            // Only a strictly older index triggers an update. Index time 100 with note time 150
            // sends operate 1, while equal or later times send nothing.
            if (modifiedTime < databaseModifiedTime) {
                // 索引比笔记旧，更新
                DataChangeMessage builder = buildChangeMessage(noteEntity, 1);
                IndexesWorkManager.getInstance().onDataChange(builder);
            }
        }
        Logger.logDebugFormatted("NoteIndexScanner", "delete indexes whose owner id not existed, delete rows {0}",
                ftsDao.deleteIndexesByOwnerIds(2, allNotes.stream()
                        .map(NoteMainEntity::getId).collect(Collectors.toList())));
    }
}
