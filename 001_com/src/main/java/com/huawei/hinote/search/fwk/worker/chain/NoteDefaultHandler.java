/*
 * Keeps the full-text index of a note's title, and the status of the note's page rows, in step
 * with the note table. handle calls handleNoteTask and then next. handleNoteTask loads the note:
 * if it no longer exists, its title rows, page rows and awaiting tasks are removed; otherwise an
 * add or update goes to indexNote and a delete goes to deleteNoteIndexes. indexNote works out the
 * note's current flags and path and pushes them to the page rows when they differ from the stored
 * title index. It then replaces the title rows with one row per split word.
 */
package com.huawei.hinote.search.fwk.worker.chain;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.IndexTaskEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.search.entity.IndexEntity;
import com.huawei.hinote.search.fwk.processor.WordSplitProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * default index action for index task of note
 *
 */
public class NoteDefaultHandler extends AbstractIndexHandler {
    /**
     * The stored title index is copied through copyIndexEntity so both sides are normalised alike
     * before the comparison. Page rows are touched only when a flag or the folder path changed:
     * favoriting a note updates its pages, while a title-only edit does not. When no title index
     * is stored yet, the pages are left as they are.
     */
    private boolean indexNote(@NonNull NoteMainEntity noteMainEntity) {
        String noteId = noteMainEntity.getId();
        IndexEntity currentIndexEntity = buildNoteIndexEntity(noteMainEntity);
        Optional<IndexEntity> optionalOriginIndexEntity = ftsDao.findIndexByTypeAndOwnerId(2, 1, noteId);
        if (optionalOriginIndexEntity.isPresent()) {
            IndexEntity originIndex = optionalOriginIndexEntity.get();
            originIndex = copyIndexEntity(originIndex);
            boolean hasIndexStatusChanged = isIndexChanged(originIndex, currentIndexEntity);
            if (hasIndexStatusChanged) {
                updatePageIndexes(noteId, currentIndexEntity);
            }
        }
        List<String> splitWords = WordSplitProcessor.getInstance().splitWords(noteMainEntity.getNoteTitle());
        // When the splitter returns nothing, the whole title is indexed as one word so the note
        // still has a title row. This adds to the returned list, so that list must be mutable.
        if (splitWords.isEmpty()) {
            splitWords.add(noteMainEntity.getNoteTitle());
        }
        List<IndexEntity> indexEntities = new ArrayList<>();
        for (String word : splitWords) {
            IndexEntity indexEntity = buildTitleIndex(noteMainEntity, currentIndexEntity, word);
            indexEntities.add(indexEntity);
        }

        // The old title rows are removed only now, after the comparison above has read them, and
        // right before the new rows are inserted.
        ftsDao.deleteByTypesAndOwnerIds(2, 1, Stream.of(noteMainEntity.getId()).collect(Collectors.toList()));
        ftsDao.insertIndexes(indexEntities);
        return true;
    }

    @NonNull
    private IndexEntity buildTitleIndex(@NonNull NoteMainEntity noteMainEntity, IndexEntity currentIndexEntity, String word) {
        IndexEntity indexEntity = new IndexEntity();
        indexEntity.setContent(word);
        indexEntity.setCreateTime(noteMainEntity.getCreateTime());
        indexEntity.setModifiedTime(noteMainEntity.getModifiedTime());
        indexEntity.setOwnerType(2);
        indexEntity.setOwnerFavorite(currentIndexEntity.isOwnerFavorite());
        indexEntity.setOwnerDeleted(currentIndexEntity.isOwnerDeleted());
        indexEntity.setOwnerLocked(currentIndexEntity.isOwnerLocked());
        indexEntity.setOwnerUnclassified(currentIndexEntity.isOwnerUnclassified());
        indexEntity.setDocType(1);
        indexEntity.setDocId(noteMainEntity.getId());
        indexEntity.setOwnerId(noteMainEntity.getId());
        indexEntity.setFolderIds(currentIndexEntity.getFolderIds());
        return indexEntity;
    }

    /**
     * Page rows are removed by page id with owner type 3 before the note's own rows are removed.
     * The page id list must not be null, because isEmpty is called on it. The method always
     * reports success.
     */
    private boolean deleteNoteIndexes(@NonNull String noteId) {
        List<String> pageIdsList = NotePageDaoImpl.getInstance().getNotePageIds(noteId);
        if (!pageIdsList.isEmpty()) {
            Logger.logDebugFormatted("NoteDefaultHandler", "delete {0} pages indexes, deleted rows {1}", pageIdsList.size(),
                    ftsDao.deleteByOwnerIds(3, pageIdsList));
        }
        Logger.logDebugFormatted("NoteDefaultHandler", "indexes of note deleted rows {0}",
                ftsDao.deleteIndexesByOwnerId(2, 1, noteId));
        return true;
    }

    private boolean handleNoteTask(@NonNull IndexTaskEntity indexTaskEntity) {
        String dataId = indexTaskEntity.getDataId();
        // When the note is missing, its rows and awaiting tasks are cleaned up, and the value
        // returned from this branch comes from next alone.
        NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(dataId);
        if (noteMainEntity == null) {
            Logger.logWarnWithTag("NoteDefaultHandler", "Note not exists. Its indexes and task record will be deleted.");
            deleteNoteIndexes(dataId);
            indexTaskDao.deleteAwaitTasksByDataId(dataId);
            return next == null || next.handle(indexTaskEntity);
        }
        boolean isSuccessIndex;
        // operate 0: add, 1: update, 2: delete
        switch (indexTaskEntity.getOperate()) {
            case 0:
            case 1:
                isSuccessIndex = indexNote(noteMainEntity);
                break;
            case 2:
                isSuccessIndex = deleteNoteIndexes(noteMainEntity.getId());
                break;
            default:
                Logger.logWarnWithTag("NoteDefaultHandler", "operate {0} not support.");
                isSuccessIndex = false;
        }

        // For an existing note, next is not called here; handle calls it after this method
        // returns.
        return isSuccessIndex;
    }

    /**
     * note has changed. Then we need to modify page indexes.
     *
     * @param noteId noteId
     * @param currentIndexEntity current index entity
     */
    private void updatePageIndexes(String noteId, IndexEntity currentIndexEntity) {
        // Nothing is updated when the note has no pages. updateStatusForPages receives the whole
        // current entity, with both its flags and its path.
        List<String> pageIdsList = NotePageDaoImpl.getInstance().getNotePageIds(noteId);
        if (pageIdsList.isEmpty()) {
            Logger.logWarnWithTag("NoteDefaultHandler", "note page ids is empty.");
            return;
        }
        ftsDao.updateStatusForPages(pageIdsList, currentIndexEntity);
        Logger.logDebugFormatted("NoteDefaultHandler", "updated page index rows");
    }

    @Override
    public boolean handle(IndexTaskEntity indexTaskEntity) {
        if (indexTaskEntity == null) {
            Logger.logWarnWithTag("NoteDefaultHandler", "index task is null.");
            return false;
        }
        boolean isSuccess = handleNoteTask(indexTaskEntity);
        // The non-short-circuit & keeps next running even when this handler failed, while the task
        // still reports false.
        return isSuccess & (next == null || next.handle(indexTaskEntity));
    }
}
