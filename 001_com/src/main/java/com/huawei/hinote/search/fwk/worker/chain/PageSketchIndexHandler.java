/*
 * Keeps the full-text index rows for a page's handwriting attachment in step with that attachment,
 * as one link in a chain of index handlers. handle looks up the page named by the task and, by
 * operate code, either reindexes it through indexSketchPage or deletes its rows, then passes the
 * task on to the next handler if there is one. indexSketchPage compares the stored row's modified
 * time with the attachment's and takes one queued orientation-or-ratio flag. Only when either
 * shows a change does it run recognizeSketch, turn each valid word into a row with
 * buildSketchIndex and replace the page's rows.
 */
package com.huawei.hinote.search.fwk.worker.chain;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.IndexTaskEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.editor.Editor;
import com.huawei.hinote.edit.recognize.WritingToTextHelper;
import com.huawei.hinote.lock.util.NoteLockUtil;
import com.huawei.hinote.search.entity.IndexEntity;
import com.huawei.hinote.search.model.BoundingBox;
import com.huawei.hinote.search.model.SketchRecognizeResult;
import com.huawei.hinote.search.model.Word;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 页面手写/画笔检索处理类
 */
public class PageSketchIndexHandler extends AbstractIndexHandler {
    /**
     * Returns true on every path. Works on rows with owner type 3 and doc type 4, the same pair
     * that buildSketchIndex writes.
     */
    private boolean indexSketchPage(@NonNull NotePageEntity currentPage) {
        Optional<AttachmentEntity> attachmentOpt = NotePageDaoImpl.getInstance().findSketchAttachmentByPageId(currentPage.getId());
        NoteMainEntity noteEntity = NotesMainDaoImpl.getInstance().getNote(currentPage.getNotesId());
        // With no owning note nothing is built or deleted, so any existing rows for the page stay
        // as they are.
        if (noteEntity == null) {
            Logger.logWarnWithTag("PageSketchIndexHandler", "page's note not exist. return");
            return true;
        }
        // 3: 页面归属, 4: 手写附件
        Optional<IndexEntity> indexTypeSketch = ftsDao.findIndexByTypeAndOwnerId(3, 4, currentPage.getId());
        if (!attachmentOpt.isPresent()) {
            // 当页不存在手写笔记时，页不索引手写笔记
            Logger.logWarnWithTag("PageSketchIndexHandler", "page has not sketch.");
            // The delete runs only when a row was found, so a page that never had a sketch costs
            // one lookup.
            if (indexTypeSketch.isPresent()) {
                return deleteSketchIndex(currentPage.getId());
            }
            return true;
        }
        AttachmentEntity attachmentEntity = attachmentOpt.get();
        if (indexTypeSketch.isPresent()) {
            // 索引表中当页已存在手写笔记索引时，比较归属内容时间来确认是否重建
            IndexEntity expectedEntity = buildNoteIndexEntity(noteEntity);
            IndexEntity currentEntry = indexTypeSketch.get();
            IndexEntity pageEntry = copyIndexEntity(currentEntry);
            Long indexModifiedTime = currentEntry.getModifiedTime();
            long lastModifiedTime = attachmentEntity.getModifiedTime();
            // 校验画笔方向或比例是否变化
            LinkedList<Boolean> pollFirst = Editor.orientationMap.get(currentPage.getId());
            boolean isOrientationOrRatioChanged = false;
            if (!CollectionUtils.isEmpty(pollFirst)) {
                isOrientationOrRatioChanged = Boolean.TRUE.equals(pollFirst.pollFirst());
            }
            Logger.logDebugFormatted("PageSketchIndexHandler", "isOrientationOrRatioChanged: {0}", isOrientationOrRatioChanged);
            // Example: stored time 500, attachment time 500 and flag false land here, and only
            // owner fields are refreshed through updateStatus, with no recognition. An attachment
            // time of 620 or a true flag falls through to a rebuild.
            if (indexModifiedTime.equals(lastModifiedTime) && !isOrientationOrRatioChanged) {
                if (isIndexChanged(pageEntry, expectedEntity)) {
                    Logger.logDebugFormatted("PageSketchIndexHandler", "updated page index rows {0}", ftsDao.updateStatus(3,
                            4, currentPage.getId(), expectedEntity));
                }
                return true;
            }
        }
        Logger.logDebugFormatted("PageSketchIndexHandler", "rebuild index start");
        // 索引不存在、修改时间不一致或方向比例变化时，删除重建
        List<IndexEntity> entities = buildSketchIndexes(noteEntity, currentPage, attachmentEntity);
        ftsDao.deleteByOwnerId(3, 4, currentPage.getId());
        ftsDao.insertIndexes(entities);
        return true;
    }

    /**
     * Returns a new empty list when the result or its word list is null or empty, so the caller
     * can loop without checks.
     */
    private List<Word> getValidWords(SketchRecognizeResult recognizeResult) {
        if (recognizeResult == null) {
            Logger.logWarnWithTag("PageSketchIndexHandler", "sketchRecognizeResult is null.");
            return new ArrayList<>();
        }
        List<Word> words = recognizeResult.getValidWords();
        if (CollectionUtils.isEmpty(words)) {
            Logger.logInfoFormatted("PageSketchIndexHandler", "words is empty.");
            return new ArrayList<>();
        }
        return words;
    }

    /**
     * 识别页面手写内容并构建索引
     *
     * @param noteEntity 笔记信息
     * @param currentPage 页面信息
     * @param attachment 手写/画笔 附属信息
     * @return List<IndexEntity>
     */
    private List<IndexEntity> buildSketchIndexes(NoteMainEntity noteEntity, NotePageEntity currentPage, AttachmentEntity attachment) {
        Logger.logDebugFormatted("PageSketchIndexHandler", "buildIndexesForSketch: pageId {0}", currentPage.getId());
        SketchRecognizeResult recognizeResult = recognizeSketch(attachment, currentPage);
        if (recognizeResult == null) {
            Logger.logWarnWithTag("PageSketchIndexHandler", "buildIndexesForSketch: sketch recognize result is null.");
            return new ArrayList<>();
        }
        // Words that buildSketchIndex rejects for lacking a bounding box are skipped, so the
        // result can be shorter than the word list, or empty.
        List<IndexEntity> indexEntities = new ArrayList<>();
        List<Word> validWords = getValidWords(recognizeResult);
        for (Word word : validWords) {
            IndexEntity indexEntity = buildSketchIndex(currentPage, attachment, noteEntity, word);
            if (indexEntity == null) {
                continue;
            }
            indexEntities.add(indexEntity);
        }
        Logger.logDebugFormatted("PageSketchIndexHandler", "buildIndexesForSketch end, indexes size {0}", indexEntities.size());
        return indexEntities;
    }

    private boolean deleteSketchIndex(@NonNull String pageId) {
        Logger.logDebugFormatted("PageSketchIndexHandler", "delete sketch rows {0}", ftsDao.deleteByOwnerId(3, 4, pageId));
        return true;
    }

    @Nullable
    private IndexEntity buildSketchIndex(NotePageEntity currentPage, AttachmentEntity attachment, NoteMainEntity noteEntity, Word word) {
        // Owner fields are read straight from the note. A category id equal to the unclassified
        // constant marks the row unclassified.
        IndexEntity indexEntity = new IndexEntity();
        indexEntity.setOwnerType(3);
        indexEntity.setOwnerLocked(NoteLockUtil.isNoteLocked(noteEntity.getId()));
        indexEntity.setOwnerUnclassified("system_category_uuid_unclassified".equals(noteEntity.getCategoryId()));
        indexEntity.setOwnerDeletedValue(noteEntity.getDeleteTag());
        indexEntity.setOwnerFavoriteValue(noteEntity.getIsFavorite());
        indexEntity.setOwnerId(currentPage.getId());
        indexEntity.setContent(word.getLabel());
        // 无包围盒时不建立索引
        BoundingBox boundingBox = word.getBoundingBox();
        if (boundingBox == null) {
            return null;
        }
        // Rects from the new recognition engine are stored as they are, and others are converted
        // through getPixelRects. If that returns nothing, the row is still returned without a
        // rect.
        if (word.isFromNewRecEngine()) {
            indexEntity.setRect(boundingBox.getRectF());
        } else {
            List<RectF> rects = WritingToTextHelper.getInstance().getPixelRects(Stream.of(boundingBox.getRectF()).collect(Collectors.toList()));
            if (!rects.isEmpty()) {
                indexEntity.setRect(rects.get(0));
            }
        }
        indexEntity.setDocId(attachment.getId());
        indexEntity.setFolderIds(buildNotePath(noteEntity));
        indexEntity.setDocType(4);
        // Storing the attachment's modified time is what lets indexSketchPage later find equal
        // times and skip the rebuild.
        indexEntity.setModifiedTime(attachment.getModifiedTime());
        indexEntity.setCreateTime(attachment.getCreateTime());
        return indexEntity;
    }

    private SketchRecognizeResult recognizeSketch(AttachmentEntity attachment, NotePageEntity currentPage) {
        // 当前页面画笔文件识别获取字符
        PageAttr pageAttr = PageAttr.obtain(currentPage.getPageOrientation(), currentPage.getPageRatio());
        // Width and height come from the page's orientation and ratio through PageAttr. The
        // recognizer's string output is then parsed into words.
        String recognizeFile = WritingToTextHelper.getInstance().recognizeFile(attachment.getFilePath(), pageAttr.getWidth(), pageAttr.getHeight());
        return WritingToTextHelper.getInstance().parseSketchResult(recognizeFile);
    }

    @Override
    public boolean handle(IndexTaskEntity task) {
        boolean handled = false;
        // A null task returns false and the chain stops here.
        if (task == null) {
            Logger.logWarnWithTag("PageSketchIndexHandler", "index task is null.");
            return handled;
        }
        String dataId = task.getDataId();
        NotePageDaoImpl notePageDao = NotePageDaoImpl.getInstance();
        NotePageEntity currentPage = notePageDao.getPageInfo(dataId);
        // With the page row gone, its sketch rows and pending tasks for this data id are removed.
        // The result is then that of the rest of the chain, or true when this is the last handler.
        if (currentPage == null) {
            deleteSketchIndex(dataId);
            Logger.logWarnFormatted("PageSketchIndexHandler", "page note exist, delete task record, affected rows {0}", indexTaskDao.deleteAwaitTasksByDataId(dataId));
            handled = (next == null) || next.handle(task);
            return handled;
        }
        int operate = task.getOperate();
        boolean mHandled;
        // 0/1: 新建或更新索引, 2: 删除索引
        switch (operate) {
            case 0:
            case 1:
                mHandled = indexSketchPage(currentPage);
                break;
            case 2:
                mHandled = deleteSketchIndex(currentPage.getId());
                break;
            default:
                Logger.logWarnFormatted("PageSketchIndexHandler", "operate {0} not support.", operate);
                mHandled = handled;
                break;
        }
        // The non-short-circuit & still runs the next handler when this one returned false, as it
        // does for an unsupported operate code. The result is true only if both succeed.
        handled = mHandled & ((next == null) || next.handle(task));
        return handled;
    }
}
