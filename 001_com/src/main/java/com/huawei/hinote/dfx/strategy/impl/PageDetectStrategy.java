/*
 * Flags pages whose note row no longer exists and records them as type 2 dirty data. detect
 * refreshes the record table with the current scan and takes the records older than seven days. It
 * then keeps only the pages whose note id has a delete record from DataDeleteRecorder. Aged pages
 * whose note was never recorded as deleted are not returned and stay in the table.
 */
package com.huawei.hinote.dfx.strategy.impl;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.audit.AuditDbHelper;
import com.huawei.hinote.data.audit.dao.DirtyDataRecordDao;
import com.huawei.hinote.data.audit.dao.impl.DirtyDataRecordDaoImpl;
import com.huawei.hinote.data.audit.entity.DirtyDataRecordEntity;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.dfx.common.ReportUtils;
import com.huawei.hinote.dfx.recorders.DataDeleteRecorder;
import com.huawei.hinote.dfx.strategy.IDetectStrategy;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class PageDetectStrategy implements IDetectStrategy<String> {
    private static final String TAG = "HiNoteDirtyClean::PageDetectStrategy";

    private final DirtyDataRecordDao dao;

    public PageDetectStrategy() {
        dao = new DirtyDataRecordDaoImpl(AuditDbHelper.getInstance());
    }

    @NonNull
    private List<String> findDeletedPageIds(List<String> pageIds) {
        // Loads the aged pages to learn their note ids, then asks the delete log which of those
        // notes were deleted. Ids no longer found in the page table drop out here.
        Collection<NotePageEntity> pages = NotePageDaoImpl.getInstance().findByIds(pageIds);
        Set<String> noteIds = pages.stream().map(NotePageEntity::getNotesId)
            .collect(Collectors.toSet());
        Set<String> recordsByNote = DataDeleteRecorder.getInstance()
            .selectLatestDeleteRecords(noteIds);
        return pages.stream().filter(page -> isNoteDeleted(recordsByNote, page))
            .map(NotePageEntity::getId).collect(Collectors.toList());
    }

    private static DirtyDataRecordEntity toRecordEntity(String id) {
        DirtyDataRecordEntity entity = new DirtyDataRecordEntity();
        entity.setDataId(id);
        entity.setChangeType(2);
        long currentTime = System.currentTimeMillis();
        entity.setUpdateTime(currentTime);
        entity.setCreateTime(currentTime);
        return entity;
    }

    /**
     * 判断笔记是否是被删除的。
     *
     * @param recordsByNote 删除的笔记记录
     * @param page 页面信息
     * @return 笔记是否删除
     */
    private static boolean isNoteDeleted(Set<String> recordsByNote, NotePageEntity page) {
        // The match is on note id, so one deleted note marks all of its aged pages.
        return recordsByNote.contains(page.getNotesId());
    }

    @Override
    public List<String> detect() {
        // The query itself finds the dangling pages. Ids missing from this list lose their old
        // records next, so if they reappear they start the seven-day count again.
        List<String> hangingPageIds = AppDatabase.getInstance().getNotePageDao().selectPageIdsWhoseNoteNotExists();
        int size = CollectionUtils.safeSize(hangingPageIds);
        Logger.logInfoFormatted(TAG, "hanging pages {0}", size);
        ReportUtils.logDetectedData(2, size);
        ReportUtils.reportDirtyCount(2, size);

        // 删除已不在本次扫描结果中的脏数据记录
        dao.deleteRecordsByTypeAndNotInDataIds(2, hangingPageIds);
        // 记录新脏数据行
        List<DirtyDataRecordEntity> notePageEntities = hangingPageIds.stream()
            .map(PageDetectStrategy::toRecordEntity).collect(Collectors.toList());
        long rowId = dao.batchInsertOrIgnore(notePageEntities);
        Logger.logDebugFormatted(TAG, "inserted {0} rows", rowId);

        // 查询超过保存时间的脏数据，并判断数据是否是删除的数据
        long deleteTime = System.currentTimeMillis() - 604800000L;
        // The cutoff is now minus 604800000 ms, which is seven days. A page first recorded at time
        // T is returned only from T plus seven days on.
        List<String> danglingPages = dao.selectDataIdsByTypeAndBeforeTime(2, deleteTime);
        return findDeletedPageIds(danglingPages);
    }
}
