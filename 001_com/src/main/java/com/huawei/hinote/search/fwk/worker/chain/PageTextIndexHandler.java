/*
 * Keeps one full-text index row for each text element of a page, as a link in the chain of index
 * handlers. handle resolves the page from the task and, by operate code, reindexes it through
 * indexTextPage or deletes its text rows, then passes the task on. indexTextPage uses
 * isIndexOutdated to choose between rebuilding every row of the page and only refreshing the owner
 * fields of the stored rows.
 */
package com.huawei.hinote.search.fwk.worker.chain;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.IndexTaskEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.search.entity.IndexEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面文本检索处理类
 */
public class PageTextIndexHandler extends AbstractIndexHandler {
    /**
     * When no elements or no owning note are found, the page's existing rows are dropped through
     * clearPageIndex. Rows built here carry owner type 3 and doc type 5.
     */
    private boolean indexTextPage(@NonNull NotePageEntity currentPage) {
        List<PageElementEntity> textElementList = AppDatabase.getInstance().getPageElementDao().getTextElementList(currentPage.getId());
        // 3: 页面归属
        List<IndexEntity> indexTextList = ftsDao.findDistinctTextIndexesByDocId(3, currentPage.getId());
        if (textElementList.isEmpty()) {
            Logger.logWarnWithTag("PageTextIndexHandler", "page has no text elements.");
            return clearPageIndex(indexTextList, currentPage);
        }
        NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(currentPage.getNotesId());
        if (noteMainEntity == null) {
            Logger.logWarnWithTag("PageTextIndexHandler", "page's note not exists. return.");
            return clearPageIndex(indexTextList, currentPage);
        }
        IndexEntity expectedEntity = buildNoteIndexEntity(noteMainEntity);
        // A rebuild deletes all text rows of the page and then inserts a fresh row for each
        // element. Otherwise only the owner fields of the stored rows are compared and updated.
        if (isIndexOutdated(textElementList, indexTextList)) {
            List<IndexEntity> indexEntityList = new ArrayList<>();
            ScreenUtils.isEInkMode();
            for (PageElementEntity textElementEntity : textElementList) {
                IndexEntity indexEntity = buildTextIndex(currentPage, expectedEntity, textElementEntity);
                indexEntityList.add(indexEntity);
            }
            ftsDao.deleteTextIndexes(3, currentPage.getId());
            ftsDao.insertIndexes(indexEntityList);
        } else {
            // get(0) never meets an empty list here, because isIndexOutdated returns true when no
            // rows exist. The first row stands for all of them, since buildTextIndex gives every
            // row of a page the same owner fields.
            IndexEntity pageEntry = copyIndexEntity(indexTextList.get(0));
            if (isIndexChanged(pageEntry, expectedEntity)) {
                Logger.logDebugFormatted("PageTextIndexHandler", "updated page index rows {0}", ftsDao.updateTextStatus(3, currentPage.getId(), expectedEntity));
            }
        }
        return true;
    }

    /**
     * 构建页面文本组件的索引
     *
     * @param currentPage      当前页面
     * @param expectedEntity   基础索引实例
     * @param textElementEntity 页面组件
     * @return IndexEntity
     */
    @NonNull
    private IndexEntity buildTextIndex(@NonNull NotePageEntity currentPage, IndexEntity expectedEntity,
                                       PageElementEntity textElementEntity) {
        // Doc id is the element id and modified time is the element's, which are exactly what
        // isIndexOutdated matches on. Owner flags and folder ids are copied from the note-level
        // expectedEntity.
        IndexEntity indexEntity = new IndexEntity();
        indexEntity.setContent(textElementEntity.getContentText());
        indexEntity.setOwnerType(3);
        indexEntity.setDocType(5);
        indexEntity.setDocId(textElementEntity.getId());
        indexEntity.setOwnerId(currentPage.getId());
        indexEntity.setCreateTime(textElementEntity.getCreateTime());
        indexEntity.setModifiedTime(textElementEntity.getModifiedTime());
        indexEntity.setOwnerUnclassified(expectedEntity.isOwnerUnclassified());
        indexEntity.setOwnerLocked(expectedEntity.isOwnerLocked());
        indexEntity.setOwnerFavorite(expectedEntity.isOwnerFavorite());
        indexEntity.setOwnerDeleted(expectedEntity.isOwnerDeleted());
        indexEntity.setFolderIds(expectedEntity.getFolderIds());
        return indexEntity;
    }

    private boolean deleteTextIndex(@NonNull String pageId) {
        Logger.logDebugFormatted("PageTextIndexHandler", "deleted text index rows: {0}", ftsDao.deleteTextIndexes(3, pageId));
        return true;
    }

    /**
     * Sends a delete only when rows were found, and returns true either way.
     */
    private boolean clearPageIndex(List<IndexEntity> indexTextList, @NonNull NotePageEntity currentPage) {
        if (!indexTextList.isEmpty()) {
            return deleteTextIndex(currentPage.getId());
        }
        return true;
    }

    /**
     * 判断页面文本索引是否需要重建：
     * 索引不存在、数量与组件不一致、组件缺少索引或索引修改时间与组件不一致
     *
     * @param textElementList 页面中的页面组件集合
     * @param indexTextList   页面归属的全部检索索引
     * @return 索引是否过期
     */
    private boolean isIndexOutdated(List<PageElementEntity> textElementList, List<IndexEntity> indexTextList) {
        if (indexTextList.isEmpty()) {
            // 索引内容不存在
            return true;
        }
        if (textElementList.size() != indexTextList.size()) {
            // 组件数量与索引数量不一致
            return true;
        }
        // 按组件ID比对索引修改时间
        Map<String, IndexEntity> textIndexEntityMap = new HashMap<>(indexTextList.size());
        for (IndexEntity indexEntity : indexTextList) {
            textIndexEntityMap.put(indexEntity.getDocId(), indexEntity);
        }
        for (PageElementEntity textElement : textElementList) {
            IndexEntity indexEntity = textIndexEntityMap.get(textElement.getId());
            if (indexEntity == null) {
                return true;
            }
            // Any difference counts, older or newer. Example: elements at times 10 and 20 with
            // rows for the same ids at 10 and 15 pass the checks above and return true at the
            // second element.
            if (!(indexEntity.getModifiedTime().equals(textElement.getModifiedTime().longValue()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handle(IndexTaskEntity task) {
        boolean handled = false;
        // A null task returns false and the chain stops here.
        if (task == null) {
            Logger.logWarnWithTag("PageTextIndexHandler", "index task is null.");
            return handled;
        }
        String dataId = task.getDataId();
        NotePageDaoImpl notePageDao = NotePageDaoImpl.getInstance();
        NotePageEntity currentPage = notePageDao.getPageInfo(dataId);
        // With the page gone, its text rows and pending tasks for this data id are removed. The
        // result is that of the rest of the chain, or true when this is the last handler.
        if (currentPage == null) {
            deleteTextIndex(dataId);
            Logger.logWarnFormatted("PageTextIndexHandler", "page not exist, delete task record, affected rows {0}", indexTaskDao.deleteAwaitTasksByDataId(dataId));
            handled = (next == null) || next.handle(task);
            return handled;
        }
        int operate = task.getOperate();
        boolean mHandled;
        // 0/1: 新建或更新索引, 2: 删除索引
        switch (operate) {
            case 0:
            case 1:
                mHandled = indexTextPage(currentPage);
                break;
            case 2:
                mHandled = deleteTextIndex(currentPage.getId());
                break;
            default:
                Logger.logWarnFormatted("PageTextIndexHandler", "operate {0} not supported.", operate);
                mHandled = handled;
                break;
        }
        // The & still calls the next handler when this one returned false. The result is true only
        // if both succeed.
        handled = mHandled & ((next == null) || next.handle(task));
        return handled;
    }
}
