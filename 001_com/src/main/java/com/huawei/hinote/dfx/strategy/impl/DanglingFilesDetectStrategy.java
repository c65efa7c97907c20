/*
 * Finds files under the app's data folders that no database row points to and records them as type
 * 6 dirty data. detect walks a fixed set of folders, subtracts every path referenced by
 * thumbnails, attachments, page elements and recording tags, reports the count, and then syncs the
 * record table with this scan. It returns only paths whose records were created at least seven
 * days ago, so a file must stay unreferenced across scans before it is cleaned. Both sides are
 * compared after cutting off everything up to the package name.
 */
package com.huawei.hinote.dfx.strategy.impl;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.audit.AuditDbHelper;
import com.huawei.hinote.data.audit.dao.DirtyDataRecordDao;
import com.huawei.hinote.data.audit.dao.impl.DirtyDataRecordDaoImpl;
import com.huawei.hinote.data.audit.entity.DirtyDataRecordEntity;
import com.huawei.hinote.dfx.common.ReportUtils;
import com.huawei.hinote.dfx.strategy.IDetectStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class DanglingFilesDetectStrategy implements IDetectStrategy<String> {
    private static final String TAG = "HiNoteDirtyClean::DanglingFilesDetectStrategy";
    private static final String packageName = AppGlobalContext.getApplication().getPackageName();
    /**
     * Folders in this set are skipped during the walk, together with everything under them.
     */
    private static final Set<String> tempDirPaths;

    // 数据文件所在的目录，这些文件路径都会包含包名，需要忽略包名之前的部分
    private static final String[] dirPaths;

    static {
        // All scanned and skipped folders are built from the data directory, so they share the
        // prefix that listFilePaths strips later.
        String dirPath = AppGlobalContext.getApplication().getApplicationContext().getDataDir().getPath();
        dirPaths = new String[] {
            dirPath + File.separator + "record",
            dirPath + File.separator + "files" + File.separator + "thumbnail",
            dirPath + File.separator + "files" + File.separator + "hwFile",
            dirPath + File.separator + "files" + File.separator + "image",
            dirPath + File.separator + "files" + File.separator + "importfiles",
        };

        // 临时文件保存的目录，这些文件是用不到的，不需要扫描和删除
        tempDirPaths = new HashSet<>(3);
        tempDirPaths.add(dirPath + File.separator + "files" + File.separator + "hwFile"
            + File.separator + "temp_upload");
        tempDirPaths.add(dirPath + File.separator + "files" + File.separator + "hwFile"
            + File.separator + "temp_download");
        tempDirPaths.add(dirPath + File.separator + "files" + File.separator + "hwFile"
            + File.separator + "feedbackLog");
    }

    private final DirtyDataRecordDao dirtyDataDao;

    public DanglingFilesDetectStrategy() {
        dirtyDataDao = new DirtyDataRecordDaoImpl(AuditDbHelper.getInstance());
    }

    /* return: filePath */
    private Set<String> listFilePaths(File dir) {
        // Walks dir recursively and returns file paths relative to the package name. A missing
        // folder, or one that cannot be listed, gives an empty set.
        Set<String> filePaths = new HashSet<>();
        if (!dir.exists()) {
            return filePaths;
        }
        if (dir.isFile()) {
            // When dir is itself a file, its full path is returned as is, without stripping.
            filePaths.add(dir.getPath());
        } else {
            String dirPath = dir.getPath();
            // Skipped folders are matched by exact path string, so a folder is skipped only if its
            // path equals one of the three entries.
            if (tempDirPaths.contains(dirPath)) {
                return filePaths;
            }
            File[] files = dir.listFiles();
            if (files == null) {
                return filePaths;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    Set<String> pathSet = listFilePaths(file);
                    filePaths.addAll(pathSet);
                } else {
                    String filePath = file.getPath();
                    // Files whose path lacks the package name are left out. For package pkg,
                    // /data/user/0/pkg/files/image/a.png becomes /files/image/a.png.
                    int index = filePath.indexOf(packageName);
                    if (index != -1) {
                        filePaths.add(filePath.substring(index + packageName.length()));
                    }
                }
            }
        }
        return filePaths;
    }

    /**
     * Normalizes every stored path the same way as the walk so that the two sets can be
     * subtracted. Null paths and paths without the package name are dropped by
     * containsPackageName.
     */
    private Set<String> selectReferencedPaths() {
        List<String> thumbnailPaths = AppDatabase.getInstance().getNotePageDao().selectAllPageThumbnailPaths();
        List<String> attachmentPaths = AppDatabase.getInstance().getAttachmentDao().selectAllFilePaths();
        List<String> pageElementPaths = AppDatabase.getInstance().getPageElementDao()
            .selectAllElementFilePaths();
        List<String> recordingTagPaths = AppDatabase.getInstance().getRecordingTagDao().selectAllRecordingTagFilePaths();
        Set<String> paths = new HashSet<>(thumbnailPaths.size() + attachmentPaths.size() +
            pageElementPaths.size() + recordingTagPaths.size());
        paths.addAll(thumbnailPaths);
        paths.addAll(attachmentPaths);
        paths.addAll(pageElementPaths);
        paths.addAll(recordingTagPaths);
        return paths.stream().filter(DanglingFilesDetectStrategy::containsPackageName)
            .map(DanglingFilesDetectStrategy::stripPackagePrefix)
            .collect(Collectors.toSet());
    }

    /**
     * The create time is the scan time, which is the value later compared with the seven-day
     * cutoff.
     */
    private static DirtyDataRecordEntity toRecordEntity(String id) {
        DirtyDataRecordEntity entity = new DirtyDataRecordEntity();
        entity.setDataId(id);
        entity.setChangeType(6);
        long currentTime = System.currentTimeMillis();
        entity.setCreateTime(currentTime);
        entity.setUpdateTime(currentTime);
        return entity;
    }

    /**
     * 过滤出属于应用自身目录的文件路径
     */
    private static boolean containsPackageName(String value) {
        return value != null && value.contains(packageName);
    }

    private static String stripPackagePrefix(String path) {
        // Callers must pass containsPackageName first; otherwise indexOf gives -1 and the cut
        // starts at packageName.length() minus one.
        return path.substring(path.indexOf(packageName) + packageName.length());
    }

    @Override
    public List<String> detect() {
        Set<String> candidates = new HashSet<>();
        for (String dirPath : dirPaths) {
            candidates.addAll(listFilePaths(new File(dirPath)));
        }
        Set<String> referencedPaths = selectReferencedPaths();
        candidates.removeAll(referencedPaths);
        Logger.logInfoFormatted(TAG, "hanging files {0}", CollectionUtils.safeSize(candidates));
        int size = CollectionUtils.safeSize(candidates);
        ReportUtils.logDetectedData(6, size);
        ReportUtils.reportDirtyCount(6, size);

        // 删除已不在本次扫描结果中的脏数据记录
        dirtyDataDao.deleteRecordsByTypeAndNotInDataIds(6, new ArrayList<>(candidates));
        // Records from earlier scans whose files are no longer dangling were deleted just above;
        // this scan's paths are added here, and the returned row id is only logged.
        List<DirtyDataRecordEntity> danglingFileEntities = candidates.stream()
            .map(DanglingFilesDetectStrategy::toRecordEntity).collect(Collectors.toList());
        long rowId = dirtyDataDao.batchInsertOrIgnore(danglingFileEntities);
        Logger.logDebugFormatted(TAG, "inserted {0} rows", rowId);

        // 604800000 ms is seven days, so a scan at time N returns only records created before N
        // minus seven days.
        long deleteTime = System.currentTimeMillis() - 604800000L;
        List<String> danglingFiles = dirtyDataDao.selectDataIdsByTypeAndBeforeTime(6, deleteTime);
        return new ArrayList<>(danglingFiles);
    }
}
