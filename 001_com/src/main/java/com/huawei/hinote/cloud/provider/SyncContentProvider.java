/*
 * Lets an external cloud sync service exchange note data with the app through files, a count query
 * and call methods. openFile, query, update, delete and call first check that the feature is
 * supported, that sync is not blocked and that GenCloudSync accepts the calling package. They then
 * dispatch on a UriMatcher code or on the call method name. openFile either zips the pending
 * upload directory into a cache file for reading, or hands out a cache file into which a download
 * is written. update later unzips that downloaded file into the note data directory. query reports
 * a local record count, call handles stop-sync deletions and sync triggers, and delete clears
 * cloud-linked local data.
 */
package com.huawei.hinote.cloud.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.hicloud.sync.logic.GenCloudSync;
import com.huawei.android.hicloud.sync.logic.SyncBase;
import com.huawei.android.hicloud.sync.service.aidl.SerializableMap;
import com.huawei.hinote.cloud.CloudSyncJobController;
import com.huawei.hinote.cloud.manager.CloudSyncManager;
import com.huawei.hinote.cloud.manager.CloudSyncStatusManager;
import com.huawei.hinote.cloud.manager.PowerKitManager;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.cloud.utils.CloudNotesUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.cloud.utils.ZipUtils;
import com.huawei.hinote.common.operationlog.enums.CloudSyncType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;
import com.huawei.hinote.data.utils.FaSynUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SyncContentProvider extends ContentProvider {
    /**
     * All four paths below are registered under this authority. Any other URI matches NO_MATCH and
     * falls through every dispatch below.
     */
    private static final String AUTHORITY = "com.huawei.hinote.cloudSync";
    private static final String TAG = "HwHiNoteCloud: SyncContentProvider";

    private static final int URI_SYNC_DOWN_GET_UPLOAD_FILE = 1;
    private static final int URI_SYNC_DOWN_SET_DOWNLOAD_FILE = 2;
    private static final int URI_SYNC_DOWN_IS_NEED_SYNC = 3;
    private static final int URI_SYNC_DELETE_CLOUD_DATA = 4;
    private static final UriMatcher uriMatcher;
    /**
     * The single column of the cursor that query returns. Refused queries get a cursor with this
     * column and no rows.
     */
    private static final String[] countColumns = {"count"};

    static {
        // Maps each path to one of the four codes above.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "is_need_sync", URI_SYNC_DOWN_IS_NEED_SYNC);
        uriMatcher.addURI(AUTHORITY, "get_upload_files", URI_SYNC_DOWN_GET_UPLOAD_FILE);
        uriMatcher.addURI(AUTHORITY, "set_download_file", URI_SYNC_DOWN_SET_DOWNLOAD_FILE);
        uriMatcher.addURI(AUTHORITY, "delete_sync_data", URI_SYNC_DELETE_CLOUD_DATA);
    }

    public SyncContentProvider() {
    }

    /**
     * Checks the caller, rejects scene -1 (the default that call uses when syncScene is absent),
     * then builds a Bundle describing a full sync and passes it to CloudSyncJobController.
     */
    private void triggerSync(Context context, String syncType, int syncScene) {
        if (context == null) {
            Logger.warn(TAG, "context is null.");
            return;
        }
        if (!GenCloudSync.checkCallingValidate(context, getCallingPackage())) {
            Logger.warn(TAG, " CloudSync isValidate = false");
            return;
        }
        if (syncScene == -1) {
            Logger.warn(TAG, "illegal sync scene.");
            return;
        }
        // GenCloudSync reports 1 when the switch is on. A mismatch with
        // CloudSyncUtils.isCloudSwitchOn() is only logged, and refreshCloudSwitchStatus is called
        // whether or not they differ.
        boolean status =
                GenCloudSync.getSwitchState(AppGlobalContext.getApplication(), "hinote") == 1;
        if (CloudSyncUtils.isCloudSwitchOn() != status) {
            LogCollectHelper.getInstance().logCloudSync(CloudSyncType.SYNC_STATE,
                    OperaLogUtil.getLogMsg("isSyncO:%s cloudV:%s", status,
                            CloudSyncUtils.getHiDiskVersionName(AppGlobalContext.getApplication())));
        }
        CloudSyncUtils.refreshCloudSwitchStatus();
        Logger.info(TAG, "sync trigger, syncType = {0}, syncScene = {1}", syncType, syncScene);
        Bundle data = new Bundle();
        // Scene 2 adds reason 0. Scene 1 also writes isIsolateFromCloud to the preferences and
        // adds reason 1. Any other scene sends no reason extra.
        if (syncScene == 2) {
            data.putInt("EXTRA_DATA_REASON", 0);
        }
        if (syncScene == 1) {
            Logger.warn(TAG, "set isIsolateFromCloud true");
            CloudSyncSp.getEditor().putBoolean("isIsolateFromCloud", true);
            data.putInt("EXTRA_DATA_REASON", 1);
        }
        // Every triggered sync carries the scene, requests type SYNC_TYPE_ALL and uses a delay of
        // 0.
        data.putInt("syncScene", syncScene);
        data.putString("EXTRA_DATA_TYPE",
                "SYNC_TYPE_ALL");
        data.putInt("delaytime", 0);
        CloudSyncJobController.getInstance().requestSyncJob(data);
    }

    /**
     * Turns a mode string into ParcelFileDescriptor flags by substring. "w" sets write-only, "r"
     * ORs in read-only and "+" ORs in append. For example, "rw" yields MODE_WRITE_ONLY |
     * MODE_READ_ONLY, and a string with none of these letters yields 0.
     */
    private int parseOpenMode(String mode) {
        int fileMode = 0;
        if (mode.contains("w")) {
            fileMode = ParcelFileDescriptor.MODE_WRITE_ONLY;
        }
        if (mode.contains("r")) {
            fileMode |= ParcelFileDescriptor.MODE_READ_ONLY;
        }
        if (mode.contains("+")) {
            fileMode |= ParcelFileDescriptor.MODE_APPEND;
        }
        return fileMode;
    }

    /**
     * Returns a descriptor on cache/sync_upload.zip, which the sync service writes downloaded data
     * into and which update unzips later. The file is created when missing and reused as is when
     * present. A failure to create it returns empty, which openFile turns into null.
     */
    private Optional<ParcelFileDescriptor> openDownloadFile(String mode) throws FileNotFoundException {
        Logger.info(TAG, "openFile:download Files ");
        File zipFile = new File(getContext().getCacheDir(), "sync_upload.zip");
        if (!zipFile.exists()) {
            try {
                boolean result = zipFile.createNewFile();
                Logger.info(TAG, "openFile: create download temp file result {0}", result);
            } catch (IOException e) {
                LogCollectHelper.getInstance().logCloudSync(CloudSyncType.SYNC_PROVIDER_OPENFILE,
                        OperaLogUtil.getLogMsg("errorM:%s", "down IOException"));
                Logger.error(TAG, "openFile: io exception when creating download temp file.");
                return Optional.empty();
            }
        }
        // ParcelFileDescriptor.open throws FileNotFoundException when it fails, and that exception
        // propagates out of openFile.
        return Optional.ofNullable(ParcelFileDescriptor.open(zipFile, parseOpenMode(mode)));
    }

    /**
     * Packs every file in the sync upload directory into cache/sync_download.zip and returns a
     * read-only descriptor on the zip. The upload directory is cleared only after that descriptor
     * is open.
     */
    private Optional<ParcelFileDescriptor> openUploadFile() throws FileNotFoundException {
        Logger.info(TAG, "openFile: start upload.");
        File zipFile = new File(getContext().getCacheDir(), "sync_download.zip");
        // Short-circuits: a missing file counts as deleted. Only a failed delete of an existing
        // file aborts, so the zip is always built from scratch.
        boolean deleteResult = !zipFile.exists() || zipFile.delete();
        Logger.info(TAG, "openFile: delete previous temp zip file result {0}", deleteResult);
        if (!deleteResult) {
            LogCollectHelper.getInstance()
                    .logCloudSync(CloudSyncType.SYNC_PROVIDER_OPENFILE, OperaLogUtil.getLogMsg("errorM:%s", "delete fail"));
            Logger.warn(TAG, "delete previous last temp zip file failed.");
            return Optional.empty();
        }
        File uploadFileDir = CloudFileUtils.getSyncUploadDir();
        if (!uploadFileDir.exists()) {
            Logger.info(TAG, "openFile: make sync download dir result {0}", uploadFileDir.mkdir());
        }

        // listFiles() returns null if the dir could not be created, which is treated as an empty
        // list.
        List<File> syncUploadFileList = Stream.of(Optional.ofNullable(uploadFileDir.listFiles())
                .orElse(new File[0])).collect(Collectors.toList());
        Logger.debug(TAG, "openFile: files to be upload {0}",
                syncUploadFileList.stream().map(File::getPath).collect(Collectors.toList()));
        try {
            // A false return from zipFiles, or an IOException, returns before clearUpload runs, so
            // the pending files stay for a later attempt.
            if (!ZipUtils.zipFiles(syncUploadFileList, zipFile)) {
                LogCollectHelper.getInstance().logCloudSync(CloudSyncType.SYNC_PROVIDER_OPENFILE,
                        OperaLogUtil.getLogMsg("errorM:%s", "zipFiles fail"));
                Logger.error(TAG, "openFile: zipFiles failed.");
                return Optional.empty();
            }
            // The zip is marked at security level S3 before any descriptor on it is handed out.
            DataSafeUtils.setSecurityLevelS3(zipFile.getCanonicalPath());

        } catch (IOException e) {
            LogCollectHelper.getInstance().logCloudSync(CloudSyncType.SYNC_PROVIDER_OPENFILE,
                    OperaLogUtil.getLogMsg("errorM:%s", "upload IOException"));
            Logger.error(TAG, "openFile: io exception when zipping files.");
            return Optional.empty();
        }
        Logger.info(TAG, "openFile: zip file success, upload files cnt {0},zipFileToBeUploaded byte size:{1}",
                syncUploadFileList.size(), zipFile.length());

        if (!CollectionUtils.isEmpty(syncUploadFileList)) {
            for (File file : syncUploadFileList) {
                Logger.debug(TAG, "openFile: syncUploadFileList:filePath={0}", file.getPath());
            }
        }

        // Opened before the directory is cleared. The descriptor reads the zip rather than the
        // source files, and a FileNotFoundException here leaves the source files in place.
        ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(zipFile, ParcelFileDescriptor.MODE_READ_ONLY);

        CloudFileUtils.clearHiNoteSyncUploadDir();

        return Optional.ofNullable(parcelFileDescriptor);
    }

    /**
     * get_upload_files returns the packed upload zip, set_download_file returns the download file
     * opened with the given mode, and any other URI yields null. Refused calls and a null URI
     * return before notifyFaChanged, while every URI that passes the checks triggers it.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!AppCommonUtils.isFeatureSupported() || CloudSyncManager.getInstance().isSyncBlocked()) {
            Logger.warn(TAG, "openFile: is not support system or disable sync");
            return null;
        }
        if (!GenCloudSync.checkCallingValidate(getContext(), this.getCallingPackage())) {
            LogCollectHelper.getInstance().logCloudSync(CloudSyncType.SYNC_PROVIDER_OPENFILE,
                    OperaLogUtil.getLogMsg("errorM:%s", "no permission"));
            Logger.error(TAG, "openFile: no permission.");
            return null;
        }
        ParcelFileDescriptor result = null;
        if (uri == null) {
            LogCollectHelper.getInstance().logCloudSync(CloudSyncType.SYNC_PROVIDER_OPENFILE,
                    OperaLogUtil.getLogMsg("errorM:%s", "uri is null"));
            Logger.warn(TAG, "uri is null");
            return null;
        }
        int uriCode = uriMatcher.match(uri);
        if (uriCode == URI_SYNC_DOWN_GET_UPLOAD_FILE) {
            result = openUploadFile().orElse(null);
        } else if (uriCode == URI_SYNC_DOWN_SET_DOWNLOAD_FILE) {
            result = openDownloadFile(mode).orElse(null);
        }
        FaSynUtils.notifyFaChanged(getContext());
        return result;
    }

    /**
     * Returns "" for a null URI or an empty name. Otherwise it returns uri.getQueryParameter,
     * which is null when the parameter is absent. An UnsupportedOperationException is logged and
     * the "" kept.
     */
    private String getQueryParam(Uri uri, String param) {
        String extract = "";
        if (uri == null || TextUtils.isEmpty(param)) {
            return extract;
        }
        try {
            extract = uri.getQueryParameter(param);
        } catch (UnsupportedOperationException e) {
            Logger.error(TAG, "getQueryParameter: unsupported operation exception");
        }
        return extract;
    }

    /**
     * Does no setup, so all work happens in the individual calls.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Ignores the URI, projection, selection and sort order. Any accepted query gets one row
     * holding the note count (deleted notes included) plus the category count; for example, 12
     * notes and 3 categories give 15.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selection1, String sortOrder) {
        if (!AppCommonUtils.isFeatureSupported() || CloudSyncManager.getInstance().isSyncBlocked()) {
            Logger.warn(TAG, "query: is not support system or disable sync");
            return new MatrixCursor(countColumns, 1);
        }
        if (!GenCloudSync.checkCallingValidate(getContext(), this.getCallingPackage())) {
            Logger.error(TAG, "query: no permission.");
            return new MatrixCursor(countColumns, 1);
        }

        long noteCount = AppDatabase.getInstance().getNotesMainDao().countAllIncludeDeleted();
        long catCount = AppDatabase.getInstance().getCategoryDao().countAll();
        Logger.notice(TAG, "query: local count notes {0}, category {1}", noteCount, catCount);
        MatrixCursor matrixCursor = new MatrixCursor(countColumns, 1);
        try {
            long totalCount = noteCount + catCount;
            // addRow throws IllegalArgumentException when the row width differs from the column
            // count. That is logged, and the cursor is returned with no rows.
            matrixCursor.addRow(new Object[]{totalCount});
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "query is fail");
        }
        return matrixCursor;
    }

    /**
     * When SyncBase does not report login status 1, reports error 2231 to CloudSyncManager and
     * refreshes all sync statuses. Otherwise it does nothing.
     */
    private void handleLoginFailure() {
        if (SyncBase.getHiCloudLoginStatus(AppGlobalContext.getApplication(), "hinote") != 1) {
            Logger.info(TAG, "handleCloudLoginFail");
            CloudSyncManager.getInstance().onError(2231);
            CloudSyncStatusManager.getInstance().refreshAllStatus();
        }
    }

    /**
     * Refused calls return an empty Bundle. notepad_cloud_STOPSYNC returns whatever
     * buildStopSyncDeleteResult builds, or an empty Bundle when extras are null or deleteData is
     * not a SerializableMap. sync_scene_change and unrecognised methods both return CALL_STATE 1.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        super.call(method, arg, extras);
        Logger.info(TAG, "call: method:{0}", method);
        if (shouldSkipCall()) {
            return new Bundle();
        }
        LogCollectHelper.getInstance().logCloudSync(CloudSyncType.SYNC_PROVIDER_CALL,
                OperaLogUtil.getLogMsg("callM:%s", method));
        Bundle result;

        if ("notepad_cloud_STOPSYNC".equals(method)) {
            if (extras == null) {
                return new Bundle();
            }
            // delete notes from cloud.
            Serializable serializable = extras.getSerializable("deleteData");
            if (!(serializable instanceof SerializableMap)) {
                Logger.info(TAG, "mapSerial is not SerializableMap");
                return new Bundle();
            }
            // A ClassCastException from getMap leaves deleteMap null, and
            // buildStopSyncDeleteResult is still called with that null.
            Map deleteMap = null;
            try {
                deleteMap = ((SerializableMap) serializable).getMap();
            } catch (ClassCastException e) {
                Logger.error(TAG, "call: error happens when parse delete meta info.");
            }
            result = CloudNotesUtils.buildStopSyncDeleteResult(deleteMap);
            FaSynUtils.notifyFaChanged(getContext());
            return result;
        } else if ("sync_scene_change".equals(method)) {
            String syncType = extras.getString("syncType", "");
            if (!"hinote".equals(syncType)) {
                Logger.info(TAG, "ignore sync, syncType");
            } else {
                // -1 is the default when syncScene is missing, and triggerSync rejects it.
                int syncScene = extras.getInt("syncScene", -1);
                CloudSyncUtils.setProviderFirstCallTime(System.currentTimeMillis());
                CloudSyncUtils.setProviderCalling(true);
                // The login check runs first, but triggerSync still runs afterwards whatever the
                // login status.
                this.handleLoginFailure();
                triggerSync(getContext(), syncType, syncScene);
            }
        } else {
            Logger.info(TAG, "other syncType");
        }
        result = new Bundle();
        result.putInt("CALL_STATE", 1);
        FaSynUtils.notifyFaChanged(getContext());
        return result;
    }

    /**
     * Returns true when sync is blocked, the caller fails GenCloudSync validation or the feature
     * is unsupported, checked in that order. It returns false only when all three checks pass, and
     * only the blocked case returns without logging.
     */
    @Nullable
    private boolean shouldSkipCall() {
        if (CloudSyncManager.getInstance().isSyncBlocked()) {
            return true;
        }
        // validate caller
        if (!GenCloudSync.checkCallingValidate(getContext(), this.getCallingPackage())) {
            Logger.error(TAG, "call: no permission.");
            return true;
        }
        if (!AppCommonUtils.isFeatureSupported()) {
            Logger.warn(TAG, "call: is not support system");
            return true;
        }
        return false;
    }

    /**
     * Unzips the downloaded sync_upload.zip into the note dir. It returns 0 on success, and -1 on
     * early exits, unzip failure or IOException.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!AppCommonUtils.isFeatureSupported() || CloudSyncManager.getInstance().isSyncBlocked()) {
            Logger.warn(TAG, "update: is not support system or disable sync");
            return -1;
        }

        if (!GenCloudSync.checkCallingValidate(getContext(), this.getCallingPackage())) {
            Logger.error(TAG, "update: no permission.");
            return -1;
        }

        int res = -1;
        if (uri == null) {
            Logger.warn(TAG, "uri is null");
            return res;
        }
        // Only set_download_file does any work. Any other URI that passes the checks still returns
        // -1 and still triggers notifyFaChanged.
        int uriCode = uriMatcher.match(uri);
        if (uriCode == URI_SYNC_DOWN_SET_DOWNLOAD_FILE) {
            Logger.info(TAG, " update downloaded Files ");
            try {
                File downloaded_zip = new File(getContext().getCacheDir(), "sync_upload.zip");
                if (!downloaded_zip.exists()) {
                    LogCollectHelper.getInstance().logCloudSync(CloudSyncType.SYNC_PROVIDER_UPDATE,
                            OperaLogUtil.getLogMsg("errorM:%s", "sync_upload.zip does not exist"));
                    Logger.warn(TAG, "update: sync_upload.zip does not exist while update downloaded unstructdata files.");
                    return res;
                }
                // unzip downloaded unstruct data files to the note directory
                CloudFileUtils.initSyncTempDir();
                // getCanonicalPath can throw IOException, which the catch below turns into a -1
                // result.
                String noteDirPath = new File(CloudFileUtils.getDataDirPath()).getCanonicalPath();
                if (!ZipUtils.unZipFile(getContext(), downloaded_zip, noteDirPath, null)) {
                    LogCollectHelper.getInstance().logCloudSync(CloudSyncType.SYNC_PROVIDER_UPDATE,
                            OperaLogUtil.getLogMsg("errorM:%s", "unzip fail"));
                    Logger.warn(TAG, "unzipFiles->unzip failed");
                    return res;
                }
                // The result is set before the zip is deleted, so a failed delete is only logged
                // and the call still returns 0.
                res = 0;
                // delete zip file
                if (!downloaded_zip.delete()) {
                    Logger.info(TAG, "update: delete un-structure data zip file from sync sdk failed");
                }
                Logger.info(TAG, "update: un-struct data files download to private dir successful");
                res = 0;
            } catch (IOException e) {
                LogCollectHelper.getInstance().logCloudSync(CloudSyncType.SYNC_PROVIDER_UPDATE,
                        OperaLogUtil.getLogMsg("errorM:%s", "update IoException"));
                Logger.error(TAG, "update: un-struct data files occurs IoException");
            }
        }
        FaSynUtils.notifyFaChanged(getContext());
        return res;
    }

    /**
     * Returns an empty string for every URI.
     */
    @Override
    public @Nullable
    String getType(@NonNull Uri uri) {
        return "";
    }

    /**
     * Stores nothing and returns Uri.EMPTY for any input, without checking the caller.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.EMPTY;
    }

    /**
     * Returns 0 in every case, whether it refuses the call, ignores an unmatched URI or clears
     * data. For delete_sync_data it writes isIsolateFromCloud and calls
     * deleteOrUpdateLocalData(true) only when sync_opt is exactly "1". A missing sync_opt gives
     * null and so false.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            Logger.warn(TAG, "uri is null");
            return 0;
        }
        // The match code is logged before the feature and caller checks, so it appears even for
        // refused calls.
        Logger.info(TAG, "delete: match code {0}", uriMatcher.match(uri));
        if (!AppCommonUtils.isFeatureSupported() || CloudSyncManager.getInstance().isSyncBlocked()) {
            Logger.warn(TAG, "delete: is not support system or disable sync");
            return 0;
        }

        if (!GenCloudSync.checkCallingValidate(getContext(), this.getCallingPackage())) {
            Logger.error(TAG, "delete: no permission.");
            return 0;
        }
        // The PowerKitManager apply and unapply calls bracket the match check, so even an
        // unmatched URI applies for and then releases the resource.
        PowerKitManager.getInstance().applyForResourceUse(getContext());
        if (uriMatcher.match(uri) == URI_SYNC_DELETE_CLOUD_DATA) {
            Logger.warn(TAG, "set isIsolateFromCloud true");
            CloudSyncSp.getEditor().putBoolean("isIsolateFromCloud", true);
            String param = getQueryParam(uri, "sync_opt");
            CloudNotesUtils.deleteOrUpdateLocalData("1".equals(param));
        }

        PowerKitManager.getInstance().unapplyForResourceUse(getContext());
        FaSynUtils.notifyFaChanged(getContext());
        return 0;
    }
}
