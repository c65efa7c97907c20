/*
 * Checks every page's index in batches of PAGE_SIZE ids. Each batch of pages is loaded, and
 * checkPages sends a create message when a page has no owner-type-3 row and an update message when
 * that row is older than the page. The ids of all pages loaded across the batches then go to
 * deleteIndexesByOwnerIds for owner type 3, and the returned row count is logged.
 */
package com.huawei.hinote.search.fwk.worker.scanner;

import com.huawei.hinote.common.message.DataChangeMessage;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.search.dao.FTSDao;
import com.huawei.hinote.search.dao.impl.FTSDaoImpl;
import com.huawei.hinote.search.entity.IndexEntity;
import com.huawei.hinote.search.fwk.IndexesWorkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class PageIndexScanner implements IndexScanner {
    private final FTSDao ftsDao = FTSDaoImpl.getInstance();
    /**
     * Number of page ids fetched per query, and the step by which the offset advances.
     */
    private static final int PAGE_SIZE = 100;

    private DataChangeMessage buildChangeMessage(NotePageEntity entity, int operate) {
        return new DataChangeMessage(0, operate, entity.getNotesId(), entity.getId());
    }

    private void checkPages(List<NotePageEntity> entities) {
        for (NotePageEntity entity : entities) {
            // No doc type is given, so a page with any owner-type-3 row, from text or sketch,
            // counts as indexed.
            Optional<IndexEntity> entityOptional = ftsDao.findIndexByOwnerId(3, entity.getId());
            if (!entityOptional.isPresent()) {
                DataChangeMessage builder = buildChangeMessage(entity, 0);
                IndexesWorkManager.getInstance().onDataChange(builder);
            } else {
                Long modifiedTime = entityOptional.get().getModifiedTime();
                long databaseModifiedTime = entity.getModifiedTime();
                if (modifiedTime < databaseModifiedTime) {
                    DataChangeMessage builder = buildChangeMessage(entity, 1);
                    IndexesWorkManager.getInstance().onDataChange(builder);
                }
            }
        }
    }

    public void scanPages() {
        AppDatabase appDatabase = AppDatabase.getInstance();
        NotePageDaoImpl notePageDao = NotePageDaoImpl.getInstance();
        int limit = PAGE_SIZE;
        long totalCount = appDatabase.getNotePageDao().countAll();
        // 除不尽进一位
        int totalPage = (int) Math.ceil((double) totalCount / limit);
        int offset = 0;
        List<String> allPageIds = new ArrayList<>();
        for (int currentPage = 0; currentPage < totalPage; currentPage++) {
            Logger.logDebugFormatted("PageIndexScanner", "fullScan progress: {0}%", (float) (currentPage + 1) / totalPage * 100);
            List<String> pageIds = appDatabase.getNotePageDao().getPageIdsByLimitAndOffset(limit, offset);
            List<NotePageEntity> pageEntities = notePageDao.findByIds(pageIds);
            // Only ids that findByIds actually returned are collected, and these are what the
            // final delete call receives.
            allPageIds.addAll(pageEntities.stream()
                    .map(NotePageEntity::getId).collect(Collectors.toList()));
            checkPages(pageEntities);
            offset += limit;
        }
        Logger.logDebugFormatted("PageIndexScanner", "delete indexes whose owner not existed, delete rows {0}",
                ftsDao.deleteIndexesByOwnerIds(3, allPageIds));
    }
}
