/*
 * Base class for the backup helpers. It restores backed-up files by name from a recovery directory
 * under the app data directory, and builds name-to-hash maps of files for backup. Three static
 * caches are shared by every subclass: a file-name-to-page-id map filled by addPageIdMapping, and
 * two lists of recovery directories split by whether their path contains "record".
 * scanRecoverFiles must fill those lists before recoverUnStructFiles can find anything. Each name
 * is then looked up in the cached directories, its destination is found by cutting "recovery" and
 * "temp_upload" out of the path, and the file is copied, or converted when it ends in .bin.
 * clearCache empties all three caches.
 */
package com.huawei.hinote.backup.helper;

import android.content.Context;

import androidx.annotation.Nullable;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.cloud.utils.ConvertStylusFileUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public abstract class AbstractBackupHelper {
    /**
     * Key is a backup file name and value is its page id. Only .bin restores read it, so the
     * mapping must be added before those files are recovered.
     */
    private static final Map<String, String> pageIdByFileName = new ConcurrentHashMap<>();

    /**
     * Holds directories only, because collectFiles never returns plain files.
     */
    private static final List<File> recordFiles = new CopyOnWriteArrayList<>();

    private static final List<File> nonRecordFiles = new CopyOnWriteArrayList<>();

    /**
     * Each call puts a new one-element set, so when two files share a name only the last one added
     * is kept.
     */
    private void addUnstructToMap(Map<String, Set<Unstruct>> unstructMap, UnstructData unstructData) {
        Set<Unstruct> list = new HashSet<>();
        list.add(new Unstruct(unstructData.getHash(), unstructData.getName()));
        unstructMap.put(unstructData.getName(), list);
    }
    /**
     * The copy result alone decides the return value; a failure to set the security level is only
     * logged.
     */
    private boolean copyFileToLocal(File sourceFile, File desFile) {
        if (sourceFile == null || desFile == null) {
            Logger.warn("HiNoteBackup::AbstractBackupHelper", "params is invalid");
            return false;
        }
        boolean isSuccess = CloudFileUtils.copyFile(sourceFile, desFile);
        // 文件拷贝后，设置文件安全等级，安全等级为3
        try {
            // 安全等级设置方法
            DataSafeUtils.setSecurityLevelS3(desFile.getCanonicalPath());
        } catch (IOException e) {
            Logger.warn("HiNoteBackup::AbstractBackupHelper", "copyFileToLocal setSecurityLevelS3 error");
        }
        return isSuccess;
    }

    /**
     * Returns the given directory and every directory below it, depth-first, and returns no plain
     * files because a non-directory gives an empty list. A directory whose name contains hwFile is
     * itself left out, along with all its children except the temp_upload subtree. Example: for
     * recovery/files/hwFile/temp_upload, the result includes recovery, recovery/files and
     * recovery/files/hwFile/temp_upload, but not hwFile.
     */
    private List<File> collectFiles(File inputFile) {
        if (inputFile == null || !inputFile.exists() || !inputFile.isDirectory()) {
            return CollectionUtils.newEmptyArrayList();
        }
        List<File> results = new ArrayList<>();
        // 笔迹文件夹特化处理
        if (inputFile.getName().contains("hwFile")) {
            // 进入temp_upload文件夹
            results.addAll(collectFiles(new File(inputFile, "temp_upload")));
            return results;
        }
        results.add(inputFile);
        // listFiles returns null on an I/O error; the directory itself is still kept in the
        // result.
        File[] forFile = inputFile.listFiles();
        if (forFile == null) {
            return results;
        }
        for (File file : forFile) {
            results.addAll(collectFiles(file));
        }
        return results;
    }

    @Nullable
    private File toRestoreFile(File sourceFile) {
        // Splits around "recovery" to drop that path segment. Example:
        // /data/user/0/pkg/recovery/files/a.png splits into /data/user/0/pkg/ and /files/a.png,
        // giving /data/user/0/pkg/files/a.png. A path that ends in "recovery" splits into one
        // piece and gives null.
        String[] splitPaths = sourceFile.getPath()
            .split("recovery");
        if (splitPaths.length < 2) {
            Logger.warn("HiNoteBackup::AbstractBackupHelper",
                "splitPaths length is low 2");
            return null;
        }
        File desFile = new File(splitPaths[0], splitPaths[1]);
        String absoluteFilePath = desFile.getPath();
        // Also removes the staging segment. Example: .../files/hwFile/temp_upload/p.bin becomes
        // .../files/hwFile/p.bin.
        if (absoluteFilePath.contains("temp_upload")) {
            splitPaths = desFile.getPath()
                .split("temp_upload");
            if (splitPaths.length < 2) {
                Logger.warn("HiNoteBackup::AbstractBackupHelper", "desPaths length is low 2");
                return null;
            }
            desFile = new File(splitPaths[0], splitPaths[1]);
        }
        return desFile;
    }

    @Nullable
    public static File getTempUploadDir(Context context) {
        if (context == null) {
            Logger.error("HiNoteBackup::AbstractBackupHelper", "getGraffitiTempUploadDir ->context is null");
            return null;
        }
        // "/data/user/0/com.example.demo/files/hwFile/temp_upload/"
        return new File(context.getDataDir(), "/files/hwFile/temp_upload/");
    }

    @Nullable
    public static File getRecoverDir(Context context) {
        if (context == null) {
            Logger.error("HiNoteBackup::AbstractBackupHelper", "getRecoverFile ->context is null");
            return null;
        }
        // Does not check that the directory exists; callers test exists and isDirectory
        // themselves.
        return new File(context.getDataDir(), "recovery");
    }

    @Nullable
    private File findSourceFile(String fileName) {
        // Names ending in .wav are searched in the record directories, and all other names in the
        // non-record directories.
        boolean isRecordBackupFile = fileName.endsWith(".wav");
        // 根据备份下来的文件名称找到恢复包中特定文件夹下实际的文件路径
        List<File> files = isRecordBackupFile ? recordFiles : nonRecordFiles;
        File sourceFile = null;
        boolean isGetFromRecord = false;
        for (File file : files) {
            isGetFromRecord = file.getPath().contains("record");
            File candidate = new File(file, fileName);
            // Accepts a candidate only if its canonical path stays inside the directory. A name
            // that climbs out with ".." is therefore skipped even when the file exists.
            if (isInsideDir(file, candidate) && candidate.exists()) {
                sourceFile = candidate;
                break;
            }
        }
        // 在record目录中未找到时，从其他目录中查找
        if (sourceFile == null && isGetFromRecord) {
            Logger.warn("HiNoteBackup::AbstractBackupHelper",
                "getSourceFile->sourceFile is null and isContainsRecordFile is true");
            for (File file : nonRecordFiles) {
                File candidate = new File(file, fileName);
                if (isInsideDir(file, candidate) && candidate.exists()) {
                    sourceFile = candidate;
                    break;
                }
            }
        }
        return sourceFile;
    }

    @Nullable
    public static File getTempBackupDir(Context context) {
        if (context == null) {
            Logger.error("HiNoteBackup::AbstractBackupHelper", "getTempBackupDir ->context is null");
            return null;
        }
        return new File(context.getDataDir(), "temp_backup");
    }

    /**
     * Appends a separator before the prefix test, so a directory /a/rec does not accept
     * /a/record2/x.
     */
    private static boolean isInsideDir(File dir, File candidate) {
        try {
            String dirPath = dir.getCanonicalPath();
            String candidatePath = candidate.getCanonicalPath();
            return candidatePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            Logger.warn("HiNoteBackup::AbstractBackupHelper", "isInsideDir getCanonicalPath error");
            return false;
        }
    }

    /**
     * Uses a substring match anywhere in the path, so every directory lands in exactly one of the
     * two lists.
     */
    private static boolean isRecordFile(File file) {
        return file.getPath().contains("record");
    }

    private static boolean isNonRecordFile(File file) {
        return !file.getPath().contains("record");
    }

    private void recoverUnStructFile(String backupFileName) {
        if (StringUtils.isEmpty(backupFileName)) {
            Logger.error("HiNoteBackup::AbstractBackupHelper", "recoverUnStructFile -> fileName is empty");
            return;
        }
        // The recovery directory must exist and must not be a plain file, or nothing is restored.
        if (!getRecoverDir(AppGlobalContext.getApplication()).exists()
            || getRecoverDir(AppGlobalContext.getApplication()).isFile()) {
            Logger.error("HiNoteBackup::AbstractBackupHelper", "recoverUnStructFile -> RECOVER_FILE is empty");
            return;
        }
        File sourceFile = findSourceFile(backupFileName);
        if (sourceFile == null) {
            Logger.error("HiNoteBackup::AbstractBackupHelper", "recoverUnStructFile -> sourceFile is lost");
            return;
        }
        File desFile = toRestoreFile(sourceFile);
        if (desFile == null) {
            Logger.warn("HiNoteBackup::AbstractBackupHelper", "recoverUnStructFile -> desFile is null");
            return;
        }
        // The page id comes from the map that addPageIdMapping fills, so that call must run for
        // this name before recovery.
        if (backupFileName.endsWith(".bin")) {
            String pageId = pageIdByFileName.get(backupFileName);
            ConvertStylusFileUtils.doConvertAndCopy(sourceFile, desFile,
                NotePageDaoImpl.getInstance().getPageInfo(pageId));
        } else {
            boolean isSuccess = copyFileToLocal(sourceFile, desFile);
            if (!isSuccess) {
                Logger.warn("HiNoteBackup::AbstractBackupHelper", "recoverUnStructFile -> copyFileToLocal fail");
            }
        }
    }

    /**
     * Ignores empty names or ids. A repeated name replaces the earlier page id.
     */
    protected void addPageIdMapping(String fileName, String pageId) {
        if (StringUtils.isEmpty(fileName) || StringUtils.isEmpty(pageId)) {
            Logger.warn("HiNoteBackup::AbstractBackupHelper", "param is null");
            return;
        }
        pageIdByFileName.put(fileName, pageId);
    }

    /**
     * Also forces the next scanRecoverFiles call to rescan the recovery directory.
     */
    protected void clearCache() {
        pageIdByFileName.clear();
        recordFiles.clear();
        nonRecordFiles.clear();
    }

    protected boolean scanRecoverFiles() {
        File recoverDir;
        // Scans only while both lists are empty. Later calls return true without rescanning, so
        // the directory contents seen at the first scan are used until clearCache runs.
        if (CollectionUtils.isEmpty(nonRecordFiles) && CollectionUtils.isEmpty(recordFiles)) {
            recoverDir = getRecoverDir(AppGlobalContext.getApplication());
            if (!recoverDir.exists() || !recoverDir.isDirectory()) {
                return false;
            }
            Collection<File> fileList = collectFiles(recoverDir);
            recordFiles.addAll(fileList.stream().filter(file -> isRecordFile(file)).collect(Collectors.toList()));
            nonRecordFiles.addAll(fileList.stream().filter(file -> isNonRecordFile(file)).collect(Collectors.toList()));
            // collectFiles always includes the recovery directory itself, so this returns true
            // whenever that directory exists and is a directory.
            return !CollectionUtils.isEmpty(nonRecordFiles) || !CollectionUtils.isEmpty(recordFiles);

        }
        return true;
    }

    /**
     * Input entries are full paths, but each map key is the file's base name. Empty entries and
     * files that do not exist are skipped, and paths sharing a base name keep only the last one.
     */
    protected Map<String, Set<Unstruct>> buildUnstructMap(List<String> fileList) {
        Map<String, Set<Unstruct>> unstructMap = new HashMap<>();
        if (CollectionUtils.isEmpty(fileList)) {
            return unstructMap;
        }
        for (String fileName : fileList) {
            if (StringUtils.isEmpty(fileName)) {
                continue;
            }
            File file = new File(fileName);
            UnstructData unstructData = new UnstructData();
            unstructData.setName(file.getName());
            if (file.exists()) {
                unstructData.setHash(CloudFileUtils.getFileHash(file));
                addUnstructToMap(unstructMap, unstructData);
            } else {
                Logger.warn("HiNoteBackup::AbstractBackupHelper", "file is lost");
            }
        }
        return unstructMap;
    }

    /**
     * Returns the extend data with errorStateByNoteVersion set to "1".
     */
    protected String getErrorState(String extendData) {
        return ExtendDataProcessUtils.updateExtendData(extendData, "errorStateByNoteVersion",
            String.valueOf(1));
    }

    /**
     * Parses the JSON into a map, removes the localData1 key, and writes the map back to JSON.
     * Empty input returns an empty string, and input that cannot be parsed is written out as an
     * empty map.
     */
    protected String stripLocalData(String extendData) {
        if (StringUtils.isEmpty(extendData)) {
            return StringUtils.emptyString();
        }
        Map<String, String> extendDataMap = GsonUtils.fromJson(extendData, Map.class);
        if (extendDataMap == null) {
            extendDataMap = new HashMap<>();
        }
        extendDataMap.remove("localData1");
        return GsonUtils.toJson(extendDataMap);
    }

    /**
     * fileType is used only in the log message. Each name is recovered on its own, and failures
     * are logged rather than thrown, so one missing file does not stop the rest.
     */
    protected void recoverUnStructFiles(List<String> unstructArray, String fileType) {
        if (CollectionUtils.isEmpty(unstructArray)) {
            Logger.warnFormat("HiNoteBackup::AbstractBackupHelper", "{0} fileList is empty", fileType);
            return;
        }
        for (String fileName : unstructArray) {
            recoverUnStructFile(fileName);
        }
    }
}
