/*
 * Moves note data between devices during a clone. On the sending side, triggerBackupStart stores
 * the peer's database version. triggerBackupQuery then checks that version and lists the content
 * URIs and data directories to copy, and triggerBackupComplete reports the note count and resets
 * state. On the receiving side, triggerBackupStart returns the local database version, and
 * triggerBackupRecoverStart creates the recovery directories, maps incoming archive paths and
 * stops cloud sync. triggerBackupRecoverComplete then clears the recovery data. The newDataVersion
 * field links the sending calls: it stays -1 until triggerBackupStart parses a version, so start
 * must reach the same instance before a plain backup query can succeed.
 */
package com.huawei.hinote.backup.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hinote.backup.HiNoteBackupContentProvider;
import com.huawei.hinote.cloud.manager.CloudSyncManager;
import com.huawei.hinote.common.operationlog.enums.OtherType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.noteversion.NoteVersionManagerImpl;
import com.huawei.hinote.data.noteversion.version.NoteVersion;
import com.huawei.hinote.data.noteversion.version.NoteVersionConvertImpl;
import com.huawei.hinote.data.sp.dialog.UpgradeDialogSp;
import com.huawei.hinote.data.utils.CategoryDbUtils;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class BackupHelper {
    private static final String TAG = "HiNoteBackup::BackupHelper";

    /**
     * Backup Type
     */
    private static final String TYPE_BACKUP = "backup";
    /**
     * The type argument of the trigger methods is compared against these two values;
     * triggerBackupStart only logs any other value, while triggerBackupQuery treats it like a
     * restore and returns the query bundle without data paths.
     */
    private static final String TYPE_RESTORE = "restore";

    /**
     * Six provider URIs, one per table; the same six go out in this order as uri_list and
     * uri_list_need_count from buildBackupQueryBundle and as uri_list from
     * triggerBackupRecoverStart.
     */
    private static final String CATEGORY_TABLE_URI = "content://com.huawei.HiNote.provider.backup/category_items";
    private static final String NOTES_TABLE_URI = "content://com.huawei.HiNote.provider.backup/note_items";
    private static final String RELATION_TABLE_URI = "content://com.huawei.HiNote.provider.backup/relation_items";
    private static final String USER_CONFIG_TABLE_URI = "content://com.huawei.HiNote.provider.backup/user_config_items";

    private static final String NOTES_INTEGRITY_TABLE_URI = "content://com.huawei.HiNote.provider.backup/note_integrity_items";
    private static final String USER_PREFERENCE_TABLE_URI = "content://com.huawei.HiNote.provider.backup/user_preference_items";

    private final Context context;
    /**
     * -1 means no peer version has been received; triggerBackupStart sets it and resetBackupState
     * clears it back to -1.
     */
    private int newDataVersion = -1;

    public BackupHelper(Context context) {
        this.context = context;
    }

    /**
     * Deletes the temporary backup and recovery directories in the background,
     * unless a clone is currently in progress.
     *
     */
    public void cleanCloneTempData() {
        // The cloning check runs once, before both deletions are queued, so directories an active
        // transfer is using are left alone.
        if (HiNoteBackupContentProvider.isInCloningStatus()) {
            Logger.logWarnWithTag(TAG, "cleanCloneTempData: isInCloningStatus");
            return;
        }

        File backupDir = AbstractBackupHelper.getTempBackupDir(context);
        if (backupDir != null && backupDir.exists()) {
            Logger.logInfoFormatted(TAG, "cleanCloneTempData: delete temp backup dir");
            // Each directory gets its own CloneRunnable on the pool, so the caller does not wait
            // for a recursive delete.
            CommonThreadPoolManager.MEDIUM_PRIORITY_POOL.execute(new CloneRunnable(backupDir));
        }

        File recoveryDir = AbstractBackupHelper.getRecoverDir(context);
        if (recoveryDir != null && recoveryDir.exists()) {
            Logger.logInfoFormatted(TAG, "cleanCloneTempData: delete recover dir");
            CommonThreadPoolManager.MEDIUM_PRIORITY_POOL.execute(new CloneRunnable(recoveryDir));
        }
    }

    /**
     * Back up the end of triggering
     *
     */
    public void triggerBackupComplete() {
        Logger.logInfoFormatted(TAG, "triggerBackupComplete");
        // Clearing state first resets newDataVersion, so a later plain backup query is refused
        // until triggerBackupStart runs again.
        resetBackupState();
        // json:{"ncnt":%d}
        long totalNotes = AppDatabase.getInstance().getNotesMainDao().countAllIncludeDeleted();
        HiNoteReportManager.getInstance().report(297, "{\"ncnt\":%d}", totalNotes);
        LogCollectHelper.getInstance().logOther(OtherType.DATA_CLONE, OperaLogUtil.getLogMsg("noteC:%d type:%s", totalNotes, TYPE_BACKUP));
    }

    /**
     * Back up to trigger queries, such as queries including tables, data, and so on.
     *
     * @param type type of clone
     * @param cloneAssist is Clone Assist
     * @return bundle info
     */
    public Bundle triggerBackupQuery(String type, boolean cloneAssist) {
        Logger.logInfoFormatted(TAG, "triggerBackupQuery -> begin");
        // if the type is empty , return an empty bundle
        if (StringUtils.isEmpty(type)) {
            Logger.logError(TAG, "triggerBackupQuery -> arg is null");
            return Bundle.EMPTY;
        }

        if (context == null) {
            Logger.logError(TAG, "triggerBackupQuery -> context is null");
            return Bundle.EMPTY;
        }

        // To update the version number requires the first calling interface: the trigger Back up to start.
        if (TYPE_BACKUP.equals(type) && newDataVersion == -1 && !cloneAssist) {
            Logger.logError(TAG, "triggerBackupQuery -> new device version number is not received");
            return Bundle.EMPTY;
        }

        // Returns null here, not Bundle.EMPTY as the other early exits do, so a rejected peer
        // version gives the caller a different value.
        if (TYPE_BACKUP.equals(type) && !checkNewDataVersion() && !cloneAssist) {
            Logger.logError(TAG, "triggerBackupQuery -> new data version is too low");
            return null;
        }

        // checkNoData is true only when there are no notes and every existing category is a system
        // one.
        if (TYPE_BACKUP.equals(type) && checkNoData() && !cloneAssist) {
            Logger.logError(TAG, "triggerBackupQuery -> no data");
            return Bundle.EMPTY;
        }

        Bundle result = buildBackupQueryBundle(type, cloneAssist);
        Logger.logInfoFormatted(TAG, "triggerBackupQuery -> end");
        return result;
    }

    /**
     * True for any category whose id is not a system category; checkNoData counts these to decide
     * whether user data exists.
     */
    private static boolean isCategoryUnused(CategoryEntity categoryEntity) {
        return !CategoryDbUtils.isSystemCategory(categoryEntity.getId());
    }

    /**
     * Mobile phone assistant data recovery completed
     *
     */
    public void triggerBackupRecoverComplete() {
        Logger.logInfoFormatted(TAG, "triggerBackupRecoverComplete -> begin");
        cleanRecoverData();
        LogCollectHelper.getInstance().logOther(OtherType.DATA_CLONE, OperaLogUtil.getLogMsg("noteC:%d type:%s", AppDatabase.getInstance().getNotesMainDao().countAllIncludeDeleted(),
                TYPE_RESTORE));
        UpgradeDialogSp.getEditor().putBoolean("is_after_clone", true);
        Logger.logInfoFormatted(TAG, "triggerBackupRecoverComplete -> end");
    }

    /**
     * Mobile phone assistant data recovery starts to trigger
     * @param bundle: the info of bundle
     * @return Bundle is optional
     */
    public Optional<Bundle> triggerBackupRecoverStart(Bundle bundle) {
        Logger.logInfoFormatted(TAG, "triggerBackupRecoverStart -> begin");
        // Clears leftovers from an earlier recovery (note version, cache, recovery and temp backup
        // directories) before createRecoverDirs rebuilds them.
        resetRecoverState();

        // where the data is stored
        ArrayList<String> uriList = new ArrayList<>();
        uriList.add(CATEGORY_TABLE_URI);
        uriList.add(NOTES_TABLE_URI);
        uriList.add(RELATION_TABLE_URI);
        uriList.add(USER_CONFIG_TABLE_URI);
        uriList.add(NOTES_INTEGRITY_TABLE_URI);
        uriList.add(USER_PREFERENCE_TABLE_URI);

        // When any directory cannot be created, the method returns at once, so path mapping, sync
        // shutdown and the note version are all skipped.
        if (!createRecoverDirs()) {
            return Optional.empty();
        }

        // get backup bundle info{file_name}
        List<String> dataTarFilePathList = Optional.ofNullable(bundle)
            .map(BackupHelper::getDataTarFilePathList)
            .orElse(new ArrayList<>());

        Bundle dataTarFileRestorePath = new Bundle();
        String tarFileSavePath = context.getPackageName() + File.separator + "recovery";
        if (!CollectionUtils.isEmpty(dataTarFilePathList)) {
            for (String path : dataTarFilePathList) {
                // Paths ending in temp_backup map to themselves rather than into the recovery
                // directory.
                if (path.endsWith("temp_backup")) {
                    dataTarFileRestorePath.putString(path, path);
                    continue;
                }
                // Example: "pkg/files" splits into ["pkg", "files"] and maps to
                // "pkg/recovery/files", where pkg is this app's package name; only split[1] is
                // kept, so deeper segments are dropped.
                String[] split = path.split(File.separator);
                // A path with no separator has nowhere to map under recovery and is left out of
                // the map.
                if (split.length < 2) {
                    continue;
                }

                String targetPath = tarFileSavePath + File.separator + split[1];
                dataTarFileRestorePath.putString(path, targetPath);
            }
        }

        // Cloud sync is stopped and disabled before any restored rows arrive.
        resetCloudSync();

        // The sender's "version" value, or -1 when the bundle is null or lacks the key, tells
        // MixNoteBackupHelper which note format to expect.
        MixNoteBackupHelper.getInstance().setNoteVersion(Optional.ofNullable(bundle).map(BackupHelper::getBackupVersion).orElse(-1));

        Bundle retBundle = new Bundle();
        retBundle.putBoolean("permit", true);
        retBundle.putStringArrayList("uri_list", uriList);
        retBundle.putBundle("data_tar_file_restore_path", dataTarFileRestorePath);
        Logger.logInfoFormatted(TAG, "triggerBackupRecoverStart -> end");
        return Optional.of(retBundle);
    }

    /**
     * Returns true only when the peer's database version converts to a NoteVersion and
     * parseVersionRank gives a rank of zero or more. A null conversion, an
     * InvalidParameterException or a negative rank each return false.
     */
    private boolean checkNewDataVersion() {
        NoteVersion noteVersion = new NoteVersionConvertImpl().convertFromDbVersion(newDataVersion);
        if (noteVersion == null) {
            return false;
        }

        int currentRank;
        try {
            currentRank = new NoteVersionManagerImpl().parseVersionRank(noteVersion.getVersion());
        } catch (InvalidParameterException e) {
            Logger.logError(TAG, "checkNewDataVersion -> Invalid Parameter");
            return false;
        }

        if (currentRank < 0) {
            Logger.logError(TAG, "checkNewDataVersion -> new database version is earlier than the old database version");
            return false;
        }

        return true;
    }

    /**
     * Back up start Triggerring
     *
     * @param type type of clone
     * @param bundle extras of request
     * @return Bundle return info
     */
    public Bundle triggerBackupStart(String type, Bundle bundle) {
        Logger.logInfoFormatted(TAG, "triggerBackupStart -> begin");
        Bundle result = new Bundle();
        // An empty type or a null bundle returns an empty bundle and leaves newDataVersion as it
        // was.
        if (TextUtils.isEmpty(type) || bundle == null) {
            Logger.logError(TAG, "triggerBackupStart -> param invalid");
            return result;
        }

        // if the type is data backup
        if (TYPE_BACKUP.equals(type)) {
            // prepare backup start
            prepareBackupStart();
            Logger.logWarnFormatted(TAG, "triggerBackupStart -> type: {0}", TYPE_BACKUP);
            Bundle thisPhoneAbilityInfo = bundle.getBundle("new_phone_ability_info");
            if (thisPhoneAbilityInfo == null) {
                return result;
            }
            try {
                String databaseVersion = thisPhoneAbilityInfo.getString("database_version");
                if (StringUtils.isEmpty(databaseVersion)) {
                    return result;
                }

                // Example: "37" becomes 37. A non-numeric value throws before assignment, so the
                // catch returns an empty bundle and newDataVersion keeps its earlier value.
                newDataVersion = Integer.parseInt(databaseVersion);
                boolean isNextAtPeer = StringUtils.isEqual(thisPhoneAbilityInfo.getString("is_next"), "true");
                // When the peer sends is_next as "true", the parsed number is replaced by the
                // fixed value 500.
                if (isNextAtPeer) {
                    newDataVersion = 500;
                    Logger.logInfoFormatted(TAG, "triggerBackupStart -> isNextAtPeer： {0}", isNextAtPeer);
                }

                Logger.logInfoFormatted(TAG, "triggerBackupStart -> newDataBaseVersion {0}", newDataVersion);
            } catch (NumberFormatException ex) {
                Logger.logError(TAG, "triggerBackupStart->nufo error");
                return result;
            }

            // The data restore
        } else if (TYPE_RESTORE.equals(type)) {
            Logger.logWarnFormatted(TAG, "triggerBackupStart -> type: {0}", TYPE_RESTORE);
            Bundle bundle1 = new Bundle();
            // The receiving side reports its own database version as a string under
            // ability_info/database_version, the same key the sending side reads from
            // new_phone_ability_info.
            String dbVersion = String.valueOf(AppDatabase.getInstance().getOpenHelper().getReadableDatabase().getVersion());
            bundle1.putString("database_version", dbVersion);
            result.putBundle("ability_info", bundle1);
        } else {
            Logger.logWarnWithTag(TAG, "triggerBackupStart arg is unKnow");
        }

        Logger.logInfoFormatted(TAG, "triggerBackupStart -> end");
        return result;
    }

    /**
     * Deletes the temp backup directory, empties the upload directory and sets MixNoteBackupHelper
     * to regenerate, so a new backup does not reuse earlier output.
     */
    private void prepareBackupStart() {
        FileUtils.deleteFileRecursively(AbstractBackupHelper.getTempBackupDir(context));
        FileUtils.clearDirectory(AbstractBackupHelper.getTempUploadDir(context));
        MixNoteBackupHelper.getInstance().setForceRegenerate(true);
    }

    private void resetRecoverState() {
        cleanRecoverData();
    }

    /**
     * Runs when a backup completes and undoes what triggerBackupStart set up, including the peer
     * version.
     */
    private void resetBackupState() {
        // The peer data version is cleared
        newDataVersion = -1;
        FileUtils.deleteFileRecursively(AbstractBackupHelper.getTempBackupDir(context));
        FileUtils.clearDirectory(AbstractBackupHelper.getTempUploadDir(context));
    }

    /**
     * Used both before a restore starts and after it completes. It resets the shared
     * MixNoteBackupHelper version to -1 and clears its cache.
     */
    private void cleanRecoverData() {
        MixNoteBackupHelper.getInstance().setNoteVersion(-1);
        MixNoteBackupHelper.getInstance().clearCache();
        // Delete the recovery directory
        FileUtils.deleteFileRecursively(AbstractBackupHelper.getRecoverDir(context));

        // Delete the temporary backup directory
        FileUtils.deleteFileRecursively(AbstractBackupHelper.getTempBackupDir(context));
    }

    /**
     * Order matters because mkdir creates a single level: the recovery directory must exist before
     * its record and files children are made. The temp backup directory is created last. A null
     * directory or any failed mkdir returns false.
     */
    private boolean createRecoverDirs() {
        File recoverDir = AbstractBackupHelper.getRecoverDir(context);
        File tempBackupDir = AbstractBackupHelper.getTempBackupDir(context);
        if (recoverDir == null || tempBackupDir == null) {
            return false;
        }

        if (!recoverDir.exists() && !recoverDir.mkdir()) {
            Logger.logError(TAG, "create recover path failed");
            return false;
        }

        File recordDir = new File(recoverDir, "record");
        if (!recordDir.exists() && !recordDir.mkdir()) {
            Logger.logError(TAG, "create record path failed");
            return false;
        }

        File file = new File(recoverDir, "files");
        if (!file.exists() && !file.mkdir()) {
            Logger.logError(TAG, "create file path failed");
            return false;
        }

        if (!tempBackupDir.exists() && !tempBackupDir.mkdir()) {
            Logger.logError(TAG, "create temp_backup path failed");
            return false;
        }

        return true;
    }

    private void resetCloudSync() {
        // Turn off cloud synchronization while the data is restored
        CloudSyncManager.getInstance().stopSync();
        CloudSyncManager.getInstance().setSyncDisabled(true);
    }

    /**
     * Example: 0 notes and only system categories gives true. 0 notes and no categories at all
     * gives false. Any note, deleted ones included, gives false.
     */
    private boolean checkNoData() {
        long totalNotes = AppDatabase.getInstance().getNotesMainDao().countAllIncludeDeleted();
        Logger.logWarnFormatted(TAG, "checkNoData -> total notes: {0}", totalNotes);
        if (totalNotes != 0) {
            return false;
        }

        List<CategoryEntity> folders = AppDatabase.getInstance().getCategoryDao().getCategoryList();

        if (CollectionUtils.isEmpty(folders)) {
            return false;
        }

        // No data when only system categories remain
        if (folders.stream().filter(BackupHelper::isCategoryUnused).count() == 0) {
            return true;
        }

        return false;
    }

    private static ArrayList<String> getDataTarFilePathList(Bundle bundle) {
        return bundle.getStringArrayList("data_tar_file_path_list");
    }

    private static Integer getBackupVersion(Bundle bundle) {
        return bundle.getInt("version", -1);
    }

    /**
     * data_tar_file_path_list is added only for a backup type or a clone-assist request; otherwise
     * the bundle carries just the version, the URI lists and two empty path lists.
     */
    @NonNull
    private Bundle buildBackupQueryBundle(String type, boolean cloneAssist) {
        ArrayList<String> uriList = new ArrayList<>();
        uriList.add(CATEGORY_TABLE_URI);
        uriList.add(NOTES_TABLE_URI);
        uriList.add(RELATION_TABLE_URI);
        uriList.add(USER_CONFIG_TABLE_URI);
        uriList.add(NOTES_INTEGRITY_TABLE_URI);
        uriList.add(USER_PREFERENCE_TABLE_URI);

        ArrayList<String> needCountUriList = new ArrayList<>();
        needCountUriList.add(CATEGORY_TABLE_URI);
        needCountUriList.add(NOTES_TABLE_URI);
        needCountUriList.add(RELATION_TABLE_URI);
        needCountUriList.add(USER_CONFIG_TABLE_URI);
        needCountUriList.add(NOTES_INTEGRITY_TABLE_URI);
        needCountUriList.add(USER_PREFERENCE_TABLE_URI);

        Bundle result = new Bundle();

        // The version number of the local database
        result.putInt("version", AppDatabase.getInstance().getOpenHelper().getReadableDatabase().getVersion());
        result.putStringArrayList("uri_list", uriList);
        result.putStringArrayList("openfile_uri_list", new ArrayList<>());
        result.putStringArrayList("copyfile_path_list", new ArrayList<>());
        result.putStringArrayList("uri_list_need_count", needCountUriList);
        if (TYPE_BACKUP.equals(type) || cloneAssist) {
            Logger.logInfoFormatted(TAG, "triggerBackupQuery -> type {0}", type);

            // is backup or clone assist , put dataPath info
            ArrayList<String> dataPath = buildDataTarFilePathList();
            result.putStringArrayList("data_tar_file_path_list", dataPath);
        } else {
            Logger.logWarnFormatted(TAG, "triggerBackupQuery -> type {0}", type);
        }
        return result;
    }

    @NonNull
    private ArrayList<String> buildDataTarFilePathList() {
        ArrayList<String> dataPath = new ArrayList<>();
        if (new File(context.getDataDir(), "record").exists()) {
            dataPath.add(context.getPackageName() + File.separator + "record");
        }

        if (new File(context.getDataDir(), "files").exists()) {
            dataPath.add(context.getPackageName() + File.separator + "files");
        }

        if (!AbstractBackupHelper.getTempBackupDir(context).exists() && !AbstractBackupHelper.getTempBackupDir(context).mkdir()) {
            Logger.logError(TAG, "triggerBackupQuery -> create temp_backup dir fail");
        } else {
            dataPath.add(context.getPackageName() + File.separator + "temp_backup");
        }
        return dataPath;
    }

    /**
     * Used to clear the directory
     *
     */
    static class CloneRunnable implements Runnable {
        private final File file;

        public CloneRunnable(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            FileUtils.deleteFileRecursively(this.file);
        }
    }
}
