/*
 * Removes dangling pages by id: first each page with its relation data, then their outlines in one
 * batch, then their dirty-data records.
 */
package com.huawei.hinote.dfx.strategy.impl;

import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.audit.AuditDbHelper;
import com.huawei.hinote.data.audit.dao.impl.DirtyDataRecordDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.dfx.common.ReportUtils;
import com.huawei.hinote.dfx.strategy.ICleanStrategy;

import java.util.List;

public class PageCleanStrategy implements ICleanStrategy<String> {
    private static final String TAG = "HiNoteDirtyClean::PageCleanStrategy";

    @Override
    public void clean(List<String> data) {
        if (CollectionUtils.isEmpty(data)) {
            Logger.logInfoFormatted(TAG, "data is null or empty. Do nothing.");
            return;
        }
        // The deletion is logged with the full id list before any row is removed, so the log shows
        // the request even if a later step fails.
        ReportUtils.logDeletedData(2, CollectionUtils.safeSize(data), OperaLogUtil.getIdListMsg(data));
        for (String pageId : data) {
            NotePageDaoImpl.getInstance().deletePageAndRelationInfo(pageId);
        }
        AppDatabase.getInstance().getNoteOutlineDao().deleteOutlinesByNotePageIds(data);

        DirtyDataRecordDaoImpl dirtyDataRecordDao = new DirtyDataRecordDaoImpl(AuditDbHelper.getInstance());
        // Records are dropped for every id given, because the page deletion returns no per-id
        // result here.
        dirtyDataRecordDao.deleteRecordsByDataIds(data);
    }
}
