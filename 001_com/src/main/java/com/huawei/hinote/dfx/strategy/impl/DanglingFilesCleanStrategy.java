/*
 * Deletes the files named by the relative paths that the dangling-file detector returns, logs how
 * many were removed, and clears the dirty-data records of just those files. Paths that fail to
 * delete keep their records, so they can be offered again on a later round.
 */
package com.huawei.hinote.dfx.strategy.impl;

import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.audit.AuditDbHelper;
import com.huawei.hinote.data.audit.dao.impl.DirtyDataRecordDaoImpl;
import com.huawei.hinote.dfx.common.ReportUtils;
import com.huawei.hinote.dfx.strategy.ICleanStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DanglingFilesCleanStrategy implements ICleanStrategy<String> {
    private static final String TAG = "HiNoteDirtyClean::DanglingFilesCleanStrategy";
    /**
     * Paths from the detector have everything up to the package name cut off, so joining them to
     * this data directory rebuilds the full location.
     */
    private static final File dataDir = AppGlobalContext.getApplication().getApplicationContext().getDataDir();

    @Override
    public void clean(List<String> filePaths) {
        if (CollectionUtils.isEmpty(filePaths)) {
            Logger.logInfoFormatted(TAG, "data is null or empty. Do nothing.");
            return;
        }
        List<String> deletedFileNames = new ArrayList<>();
        List<String> deletedFilePaths = new ArrayList<>();
        for (String filePath : filePaths) {
            File file = new File(dataDir, filePath);
            boolean deleted = FileUtils.deleteFileWithRetry(file);
            // Only successful deletions are collected. The logged names are masked, while the raw
            // paths are kept for the record cleanup below.
            if (deleted) {
                deletedFileNames.add(OperaLogUtil.getMaskName(file.getName()));
                deletedFilePaths.add(filePath);
            }
            Logger.logDebugFormatted(TAG, "delete file {0} result {1}", file.getName(), deleted);
        }
        Logger.logInfoFormatted(TAG, "request delete size {0}, deleted size {1}",
            filePaths.size(), CollectionUtils.safeSize(deletedFilePaths));
        // Type code 6 matches the code the detector records these files under.
        ReportUtils.logDeletedData(6, CollectionUtils.safeSize(deletedFilePaths),
            deletedFileNames.toString());

        DirtyDataRecordDaoImpl dirtyDataRecordDao = new DirtyDataRecordDaoImpl(AuditDbHelper.getInstance());
        dirtyDataRecordDao.deleteRecordsByDataIds(deletedFilePaths);
    }
}
