/*
 * Lets an outside backup client back up and restore note data through a ContentProvider. The
 * backup session runs through call: the start, query, complete, recover-start and recover-complete
 * methods are passed to a BackupHelper created in onCreate. A static cloning flag is set on each
 * call that gets past the checks and is cleared only by the two complete methods. query and insert
 * map six table paths under one authority to per-table helper singletons, which return a cursor
 * for backup or insert rows on restore. Each entry point first checks
 * AppCommonUtils.isFeatureSupported and returns null or Uri.EMPTY when it is false; delete and
 * update throw.
 */
package com.huawei.hinote.backup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hinote.backup.helper.BackupHelper;
import com.huawei.hinote.backup.helper.CategoryBackupHelper;
import com.huawei.hinote.backup.helper.MixNoteBackupHelper;
import com.huawei.hinote.backup.helper.NoteIntegrityBackupHelper;
import com.huawei.hinote.backup.helper.RelationBackupHelper;
import com.huawei.hinote.backup.helper.UserConfigBackupHelper;
import com.huawei.hinote.backup.helper.UserPreferenceBackupHelper;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.permission.PermissionUtils;

import java.util.Optional;

/**
 * 备份与恢复数据的ContentProvider
 */
public class HiNoteBackupContentProvider extends ContentProvider {
    /**
     * Maps each table path under the backup authority to a code from 1 to 6. Any other URI gives
     * NO_MATCH (-1) and falls to the default branch of insert and query.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Static, so one flag is shared by every provider instance. It is volatile and is also read
     * and written only through synchronized accessors.
     */
    private static volatile boolean inCloningStatus;

    /**
     * Stays null until onCreate runs. Protected so that subclasses can reach the same helper.
     */
    protected BackupHelper backupHelper;

    /**
     * Set when backup_query is handled and read when backup_complete is handled, to log how long
     * the backup took. If complete arrives with no query first, the field is still 0 and the
     * logged time is measured from the epoch.
     */
    private long backupStartTime;

    /**
     * Works like backupStartTime for restore: set on backup_recover_start and read on
     * backup_recover_complete.
     */
    private long recoverStartTime;

    static {
        // 添加分类表的Uri匹配
        uriMatcher.addURI("com.huawei.HiNote.provider.backup", "category_items", 1);
        // 添加笔记表的Uri匹配
        uriMatcher.addURI("com.huawei.HiNote.provider.backup", "note_items", 2);
        // 添加关系表的Uri匹配
        uriMatcher.addURI("com.huawei.HiNote.provider.backup", "relation_items", 3);
        // 添加用户配置表的Uri匹配
        uriMatcher.addURI("com.huawei.HiNote.provider.backup", "user_config_items", 4);
        // 添加笔记一致性表的Uri匹配
        uriMatcher.addURI("com.huawei.HiNote.provider.backup", "note_integrity_items", 5);
        // 添加用户偏好设置表的Uri匹配
        uriMatcher.addURI("com.huawei.HiNote.provider.backup", "user_preference_items", 6);
    }

    /**
     * 是否处于克隆状态
     *
     * @return Boolean
     */
    public static synchronized boolean isInCloningStatus() {
        // Lets other code check whether a backup or restore session is currently open.
        Logger.debug("HiNoteBackup::HiNoteBackupContentProvider", "isInCloningStatus {0}", inCloningStatus);
        return inCloningStatus;
    }

    /**
     * The bundle must be non-null; call only reaches this through an Optional chain that has
     * already dropped a null extras.
     */
    private static String getSession(Bundle bundle) {
        return bundle.getString("hinote_session");
    }

    /**
     * Returns TRUE only when the session string equals the KoBackup identifier. It is boxed so it
     * can sit inside the Optional map chain.
     */
    private static Boolean isKoBackup(String session) {
        return StringUtils.isEqual(session, "com.huawei.KoBackup");
    }

    /**
     * 设置克隆状态
     *
     * @param isInCloningStatus isInCloningStatus
     */
    public static synchronized void setInCloningStatus(boolean isInCloningStatus) {
        inCloningStatus = isInCloningStatus;
    }

    /**
     * 处理备份与恢复的方法调用
     *
     * @param method function name
     * @param arg function parameter1
     * @param extras function parameter2
     * @return Bundle
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The base ContentProvider.call returns null, and that result is ignored here.
        super.call(method, arg, extras);
        Logger.info("HiNoteBackup::HiNoteBackupContentProvider", "call -> method call is called {0}", method);
        // The read-permission check runs before the feature check, so it applies to every method
        // name.
        PermissionUtils.enforceCallingPermission(getContext(), getReadPermission());
        if (!AppCommonUtils.isFeatureSupported()) {
            Logger.warn("HiNoteBackup::HiNoteBackupContentProvider", "call: is not support system");
            return null;
        }
        // The flag is raised before dispatch, so an unknown method also leaves it set. Only
        // backup_complete and backup_recover_complete set it back to false.
        setInCloningStatus(true);
        if ("backup_start".equals(method)) {
            return this.backupHelper.triggerBackupStart(arg, extras);
        } else if ("backup_query".equals(method)) {
            // Backup timing starts at the query step, not at backup_start.
            backupStartTime = System.currentTimeMillis();
            // Missing extras or a missing session yield false; only the exact KoBackup session
            // string yields true.
            boolean isKoBackup = Optional.ofNullable(extras).map(bundle -> getSession(bundle))
                    .map(session -> isKoBackup(session)).orElse(Boolean.FALSE);
            return this.backupHelper.triggerBackupQuery(arg, isKoBackup);
        } else if ("backup_complete".equals(method)) {
            this.backupHelper.triggerBackupComplete();
            // Example: query at 1000 ms and complete at 3500 ms log (3500 - 1000) / 1000 = 2.5 s.
            // The double cast keeps the fraction.
            Logger.info("HiNoteBackup::HiNoteBackupContentProvider", "call -> backup time is {0}s",
                (double) (System.currentTimeMillis() - backupStartTime) / 1000);
            setInCloningStatus(false);
            return null;
        } else if ("backup_recover_start".equals(method)) {
            recoverStartTime = System.currentTimeMillis();
            // The helper returns an Optional; when it is empty the client gets a null Bundle.
            return this.backupHelper.triggerBackupRecoverStart(extras).orElse(null);
        } else if ("backup_recover_complete".equals(method)) {
            this.backupHelper.triggerBackupRecoverComplete();
            Logger.info("HiNoteBackup::HiNoteBackupContentProvider", "call -> restore time is {0}s",
                (double) (System.currentTimeMillis() - recoverStartTime) / 1000);
            setInCloningStatus(false);
            return null;
        } else {
            // Unknown methods fall through to return null, and the cloning flag set above stays
            // true.
            Logger.warn("HiNoteBackup::HiNoteBackupContentProvider", "call -> Bundle call unknown method."
                + method);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        // Returns an empty string rather than a MIME type for every URI.
        return StringUtils.emptyString();
    }

    /**
     * insert
     *
     * @param uri uri
     * @param values values
     * @return Uri
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A missing URI, values or context gives Uri.EMPTY instead of an exception. Clients
        // therefore cannot tell this case from an unmatched path.
        if (uri == null || values == null || getContext() == null) {
            Logger.error("HiNoteBackup::HiNoteBackupContentProvider", "insert -> param invalid");
            return Uri.EMPTY;
        }

        if (!AppCommonUtils.isFeatureSupported()) {
            Logger.warn("HiNoteBackup::HiNoteBackupContentProvider", "insert: is not support system");
            return Uri.EMPTY;
        }

        int matchCode = uriMatcher.match(uri);
        Logger.info("HiNoteBackup::HiNoteBackupContentProvider", "insert -> begin matchCode = {0}", matchCode);
        // Uri.EMPTY stays the result when the code does not match any case.
        Uri result = Uri.EMPTY;
        switch (matchCode) {
            case 1:
                result = CategoryBackupHelper.getInstance().triggerInsert(uri, values);
                break;
            case 2:
                // Each helper names its insert entry differently, so the branches are not
                // interchangeable.
                result = MixNoteBackupHelper.getInstance().insert(uri, values);
                break;
            case 3:
                result = RelationBackupHelper.getInstance().handleInsert(uri, values);
                break;
            case 4:
                result = UserConfigBackupHelper.getInstance().triggerInsert(uri, values);
                break;
            case 5:
                result = NoteIntegrityBackupHelper.getInstance().triggerInsert(uri, values);
                break;
            case 6:
                result = UserPreferenceBackupHelper.getInstance().triggerInsert(uri, values);
                break;
            default:
                Logger.warn("HiNoteBackup::HiNoteBackupContentProvider", "insert -> uri no match");
                break;
        }
        Logger.info("HiNoteBackup::HiNoteBackupContentProvider", "insert -> end matchCode = {0}", matchCode);
        return result;
    }

    @Override
    public boolean onCreate() {
        // The helper gets the provider context here, which is why call relies on onCreate having
        // run.
        this.backupHelper = new BackupHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri == null) {
            Logger.error("HiNoteBackup::HiNoteBackupContentProvider", "query -> uri is null");
            return null;
        }
        if (!AppCommonUtils.isFeatureSupported()) {
            Logger.warn("HiNoteBackup::HiNoteBackupContentProvider", "query: is not support system");
            return null;
        }
        Logger.debug("HiNoteBackup::HiNoteBackupContentProvider", "query -> uri {0}", uri);
        // Stays null for an unmatched path, so the client receives a null cursor.
        Cursor cursor = null;
        int matchCode = uriMatcher.match(uri);
        Logger.info("HiNoteBackup::HiNoteBackupContentProvider", "query -> begin matchCode = {0}", matchCode);
        switch (matchCode) {
            case 1:
                cursor = CategoryBackupHelper.getInstance().triggerQuery();
                break;
            case 2:
                // Only the note and user-preference queries need the context; the other helpers
                // query without it.
                cursor = MixNoteBackupHelper.getInstance().queryNoteCursor(getContext());
                break;
            case 3:
                cursor = RelationBackupHelper.getInstance().queryRelations();
                break;
            case 4:
                cursor = UserConfigBackupHelper.getInstance().queryUserConfigs();
                break;
            case 5:
                cursor = NoteIntegrityBackupHelper.getInstance().triggerQuery();
                break;
            case 6:
                cursor = UserPreferenceBackupHelper.getInstance().queryBrushes(getContext());
                break;
            default:
                Logger.warn("HiNoteBackup::HiNoteBackupContentProvider", "query -> uri no match");
                break;
        }
        Logger.info("HiNoteBackup::HiNoteBackupContentProvider", "query -> end matchCode = {0}", matchCode);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
