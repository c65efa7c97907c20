/*
 * Wraps the sync SDK object GenCloudSync for the "hinote" module. It runs sync rounds, downloads
 * unstructured files, ends a round and fans results out to registered callbacks. syncData,
 * startDownloadUnstructFile and endSync each first hand the service callback (and, for the first
 * two, the request) to the shared NoteSyncProcessAdapter, then call the SDK. mGenCloudSync is
 * created lazily and lives until endSync or release sets it to null; a syncData call that finds it
 * null proceeds only in mode 1. Success, warning and error results are dispatched on a ThreadUtils
 * task to every non-null entry of mCallbacks.
 */
package com.huawei.hinote.cloud.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.hicloud.sync.logic.GenCloudSync;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.hinote.cloud.CloudSyncJobController;
import com.huawei.hinote.cloud.CloudSyncService;
import com.huawei.hinote.cloud.NoteSyncProcessAdapter;
import com.huawei.hinote.cloud.intface.CloudSyncCallback;
import com.huawei.hinote.cloud.params.HwSyncRequest;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.MarketDeviceUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.CloudSyncInterface;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.dao.recordingtag.RecordingTagDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

public class CloudSyncManager implements CloudSyncCallback, CloudSyncInterface {
    private static final Object stateLock = new Object();
    private static final Object instanceLock = new Object();
    /**
     * Set by setSyncDisabled and read by isSyncBlocked. Being atomic, either can run on any
     * thread.
     */
    private final AtomicBoolean isDisableSync = new AtomicBoolean(false);
    private static volatile CloudSyncManager sInstance;
    private NoteSyncProcessAdapter mNoteSyncProcessAdapter;
    private GenCloudSync mGenCloudSync;
    /**
     * Listeners fed by onSuccess, onWarning and onError. addCallback keeps out duplicates, and a
     * null entry is skipped on dispatch.
     */
    private List<CloudSyncCallback> mCallbacks = new ArrayList<>();

    /**
     * Sync direction per module name. Only the "hinote" key is read, so syncData and endSync both
     * pass "upload".
     */
    private static final HashMap<String, String> SYNC_DIRECTIONS = new HashMap<String, String>() {
        private static final long serialVersionUID = 4911560966319751681L;

        {
            put("hinote", "upload");
            put("notepad", "download");
        }
    };

    /**
     * Captured at construction. getInstance compares it with the current application to detect a
     * replaced one.
     */
    private final Context mApplication = AppGlobalContext.getApplication();

    private CloudSyncManager() {
        initAdapter();
    }

    /**
     * Double-checked creation that also rebuilds the instance when AppGlobalContext returns a
     * different application object than the captured one. The new instance starts with no
     * callbacks, no SDK object and a fresh adapter.
     */
    public static CloudSyncManager getInstance() {
        if (sInstance == null || sInstance.mApplication != AppGlobalContext.getApplication()) {
            synchronized (instanceLock) {
                if (sInstance == null || sInstance.mApplication != AppGlobalContext.getApplication()) {
                    sInstance = new CloudSyncManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Recreates the adapter lazily. Each SDK-using method calls this first because release sets
     * the adapter to null.
     */
    private void initAdapter() {
        if (this.mNoteSyncProcessAdapter == null) {
            this.mNoteSyncProcessAdapter = new NoteSyncProcessAdapter(AppGlobalContext.getApplication());
        }
    }

    private static void notifyError(int errorNo, CloudSyncCallback callback) {
        callback.onError(errorNo);
    }

    /**
     * Runs inside the task started by onError. Each non-null callback gets the same code, in
     * registration order; the warning and success variants below work the same way.
     */
    private void notifyAllError(int errorNo) {
        for (CloudSyncCallback callback : this.mCallbacks) {
            Optional.ofNullable(callback).ifPresent(item -> notifyError(errorNo, item));
        }
    }

    private static void notifyWarning(int result, CloudSyncCallback callback) {
        callback.onWarning(result);
    }

    private void notifyAllWarning(int result) {
        for (CloudSyncCallback callback : this.mCallbacks) {
            Optional.ofNullable(callback).ifPresent(item -> notifyWarning(result, item));
        }
    }

    private static void notifySuccess(int result, CloudSyncCallback callback) {
        callback.onSuccess(result);
    }

    private void notifyAllSuccess(int result) {
        for (CloudSyncCallback callback : this.mCallbacks) {
            Optional.ofNullable(callback).ifPresent(item -> notifySuccess(result, item));
        }
    }

    /**
     * Downloads the unstructured files of the data type named by the request's action.
     *
     * @param context            context
     * @param syncRequest        sync request param
     * @param unstructRecords    unstructured records to download
     * @param syncJobDataManager callback
     */
    public void startDownloadUnstructFile(Context context, HwSyncRequest syncRequest, List<UnstructData> unstructRecords, CloudSyncService.SyncServiceCallback syncJobDataManager) {
        // Here only a closed switch sends a stop request. A null context, null callback, null
        // request or empty action just logs and returns.
        if (!CloudSyncUtils.isCloudSwitchOn()) {
            Logger.logError("HwHiNoteCloud: CloudSyncManager:", "syncData fail : cloud switch is close ");
            stopSync();
            return;
        }
        if (context == null) {
            Logger.logError("HwHiNoteCloud: CloudSyncManager:", "startDownloadUnstrcutFile fail : context is null ");
            return;
        }
        if (syncJobDataManager == null) {
            Logger.logError("HwHiNoteCloud: CloudSyncManager:", "startDownloadUnstrcutFile fail : callback is null ");
            return;
        }
        if (syncRequest == null || TextUtils.isEmpty(syncRequest.getAction())) {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudSyncManager:", "startDownloadUnstructuredFile getSyncDataType or syncRequest is null ");
            return;
        }
        // The SDK object is built with this adapter, so the callback and request set on it next
        // are the ones the download works with.
        initAdapter();
        NoteSyncProcessAdapter noteSyncProcessAdapter = mNoteSyncProcessAdapter;
        if (mGenCloudSync == null) {
            Logger.logInfoFormatted("HwHiNoteCloud: CloudSyncManager:", "startDownloadUnstructuredFile, create new CloudSync ");
            mGenCloudSync = new GenCloudSync(context.getApplicationContext(), "hinote", noteSyncProcessAdapter);
        }
        noteSyncProcessAdapter.setCallback(syncJobDataManager);
        noteSyncProcessAdapter.setSyncRequest(syncRequest);
        // Actions are matched with contains, in order, so an action holding several markers takes
        // the first matching branch. Only the note branch uses the request tag, falling back to
        // "memonote" when it is empty. Example: action "down_page_unstruct_file" downloads subtype
        // "memopage" whatever the tag.
        String memoSubType = syncRequest.getTag();
        if (syncRequest.getAction().contains("down_note_unstruct_file")) {
            if (TextUtils.isEmpty(memoSubType)) {
                memoSubType = "memonote";
            }
            mGenCloudSync.downUnstructFile("hinote", memoSubType, unstructRecords, 104);
        } else if (syncRequest.getAction().contains("down_page_unstruct_file")) {
            mGenCloudSync.downUnstructFile("hinote", "memopage", unstructRecords, 104);
        } else if (syncRequest.getAction().contains("down_tag_unstruct_file")) {
            mGenCloudSync.downUnstructFile("hinote", "memotag", unstructRecords, 104);
        } else if (syncRequest.getAction().contains("down_user_config_unstruct_file")) {
            mGenCloudSync.downUnstructFile("hinote", "memouserconfig", unstructRecords, 104);
        } else {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudSyncManager:", "startDownloadUnstructuredFile, don't contain unstrcutFile SyncDataType ");
        }
    }

    /**
     * The cloud-sync app's switch of the notes changed: a switch turned on starts a full sync, a
     * switch turned off stops the running one.
     */
    public void handleSwitchChanged() {
        // The cached switch state is refreshed first, so isCloudSwitchOn reads the current value.
        CloudSyncUtils.refreshCloudSwitchStatus();
        if (!isCloudSwitchOn()) {
            stopSync();
            return;
        }
        // Switch on: asks the job controller for a sync of every data type.
        Bundle syncBundle = new Bundle();
        syncBundle.putString("EXTRA_DATA_TYPE", "SYNC_TYPE_ALL");
        CloudSyncJobController.getInstance().requestSyncJob(syncBundle);
    }

    /**
     * Stopping is itself a job request with type "stop", so it passes through
     * CloudSyncJobController just as a sync start does.
     */
    public void stopSync() {
        Bundle endSyncBundle = new Bundle();
        endSyncBundle.putString("EXTRA_DATA_TYPE", "stop");
        CloudSyncJobController.getInstance().requestSyncJob(endSyncBundle);
    }

    /**
     * Starts syncing data with the cloud.
     *
     * @param context                context
     * @param request         sync request param
     * @param syncJobDataManager callback
     */
    public void syncData(Context context, HwSyncRequest request,
                         CloudSyncService.SyncServiceCallback syncJobDataManager) {
        Logger.logInfoFormatted("HwHiNoteCloud: CloudSyncManager:", "start sync data");

        // Each failed precondition here both logs and requests a stop. These early returns also
        // skip the cleanup in the finally block below.
        if (!CloudSyncUtils.isCloudSwitchOn()) {
            Logger.logError("HwHiNoteCloud: CloudSyncManager:", "syncData fail : cloud switch is close ");
            stopSync();
            return;
        }
        if (context == null) {
            Logger.logError("HwHiNoteCloud: CloudSyncManager:", "syncData fail : context is null ");
            stopSync();
            return;
        }
        if (syncJobDataManager == null) {
            Logger.logError("HwHiNoteCloud: CloudSyncManager:", "syncData fail : callback is null ");
            stopSync();
            return;
        }

        if (request == null) {
            Logger.logError("HwHiNoteCloud: CloudSyncManager:", "syncData fail : syncRequest is null ");
            stopSync();
            return;
        }

        initAdapter();
        NoteSyncProcessAdapter adapter = this.mNoteSyncProcessAdapter;
        adapter.setCallback(syncJobDataManager);
        adapter.setSyncRequest(request);
        // A missing SDK object (first round, or after endSync or release nulled it) is recreated,
        // but the round goes on only when the mode is 1; any other mode stops the job without
        // syncing. An existing object in mode 1 is only logged and reused.
        if (mGenCloudSync == null) {
            Logger.logErrorFormattedAndCollect("HwHiNoteCloud: CloudSyncManager:", "syncData, create new CloudSync, order is {0}", request.getMode());
            mGenCloudSync = new GenCloudSync(context.getApplicationContext(), "hinote", adapter);
            if (request.getMode() != 1) {
                stopSync();
                return;
            }
        } else if (request.getMode() == 1) {
            Logger.logErrorAndCollect("HwHiNoteCloud: CloudSyncManager:", "syncData, not create new CloudSync, order is 1");
        }

        // The SDK result is only logged, and a SecurityException is logged and swallowed. Whether
        // the call returns or throws, finally resets the unstructured-download count and clears
        // the provider call state.
        try {
            String syncDirection = SYNC_DIRECTIONS.get("hinote");
            int result = mGenCloudSync.syncData("hinote", request.getAction(), syncDirection, request.getMode(), 30, 106, -1);
            Logger.logInfoFormatted("HwHiNoteCloud: CloudSyncManager:", "syncData result {0}", result);
        } catch (SecurityException cause) {
            Logger.logInfoFormatted("HwHiNoteCloud: CloudSyncManager:", "CloudSync syncData catch SecurityException");
        } finally {
            UnstructDownloadManager.getInstance().cleanDownloadCount();
            CloudSyncUtils.setProviderCallState(false);
        }
    }

    /**
     * Removes one occurrence; a callback that is not registered is ignored.
     */
    public void removeCallback(CloudSyncCallback callback) {
        if (this.mCallbacks.contains(callback)) {
            this.mCallbacks.remove(callback);
        }
    }

    /**
     * Dispatch is moved to a ThreadUtils task, so the caller returns before listeners run and
     * listeners run off the caller's thread.
     */
    @Override
    public void onSuccess(int result) {
        ThreadUtils.execute(() -> this.notifyAllSuccess(result));
    }

    @Override
    public void onWarning(int result) {
        ThreadUtils.execute(() -> this.notifyAllWarning(result));
    }

    /**
     * Returns the SDK's clearSyncTag result, creating the SDK object first if needed. An object
     * created here is kept, so a later syncData reuses it and skips the mode-1 check that applies
     * only to a new object.
     */
    @Override
    public int getSyncStatus(Context context) {
        initAdapter();
        if (this.mGenCloudSync == null) {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudSyncManager:", "clearSyncTag, create new CloudSync ");
            this.mGenCloudSync = new GenCloudSync(context.getApplicationContext(),
                    "hinote", this.mNoteSyncProcessAdapter);
        }
        int code = this.mGenCloudSync.clearSyncTag();
        Logger.logWarnWithTag("HwHiNoteCloud: CloudSyncManager:", "clearSyncTag, clear result:" + code);
        return code;
    }

    @Override
    public void onError(int errorNo) {
        ThreadUtils.execute(() -> this.notifyAllError(errorNo));
    }

    /**
     * end Sync
     *
     * @param dataTypeList data type list
     * @param dataTypeResult data type result
     * @param callback callback
     */
    public void endSync(List<String> dataTypeList,
                        List<String> dataTypeResult, CloudSyncService.SyncServiceCallback callback) {
        if (dataTypeList == null) {
            Logger.logError("HwHiNoteCloud: CloudSyncManager:", "endSync dataTypeList is null");
            return;
        }

        if (dataTypeResult == null) {
            Logger.logError("HwHiNoteCloud: CloudSyncManager:", "endSync dataTypeResult is null");
            return;
        }

        if (callback == null) {
            Logger.logError("HwHiNoteCloud: CloudSyncManager:", "endSync callback is null");
            return;
        }

        // Shared with release, so the adapter and SDK object are not nulled between the null check
        // and the endSync call.
        synchronized (stateLock) {
            Logger.logInfoFormatted("HwHiNoteCloud: CloudSyncManager:", "callback = {0}", callback);

            // No SDK object means no round is open, so nothing is sent.
            if (mGenCloudSync == null) {
                Logger.logWarnWithTag("HwHiNoteCloud: CloudSyncManager:", "endSync->CloudSync has not been initialized");
                return;
            }
            initAdapter();
            mNoteSyncProcessAdapter.setCallback(callback);
            String syncDirection = SYNC_DIRECTIONS.get("hinote");
            mGenCloudSync.endSync("hinote", syncDirection, dataTypeList, dataTypeResult);
            // Dropping the object makes the next syncData build a new one, which requires mode 1.
            mGenCloudSync = null;
            Logger.logErrorAndCollect("HwHiNoteCloud: CloudSyncManager:", "tell sdk to end sync.");
        }
    }

    public boolean isCloudSwitchOn() {
        return CloudSyncUtils.isCloudSwitchOn();
    }

    /**
     * Returns true as soon as one table reports a dirty row, and later counts are skipped.
     * Example: 0 dirty categories and 2 dirty notes gives true without querying pages, tags or
     * item relations.
     */
    public boolean hasDirtyData() {
        return AppDatabase.getInstance().getCategoryDao().countDirtyCategories() > 0
                || NotesMainDaoImpl.getInstance().countDirtyNotes() > 0
                || NotePageDaoImpl.getInstance().countDirtyNotePages() > 0
                || RecordingTagDaoImpl.getInstance().countDirtyRecordingTags() > 0
                || AppDatabase.getInstance().getCloudItemRelationDao().countDirtyItems() > 0;
    }

    /**
     * Blocked when disabled through setSyncDisabled, on a demo device, or for a non-primary user;
     * any one of these is enough.
     */
    public boolean isSyncBlocked() {
        return this.isDisableSync.get() || MarketDeviceUtils.isDemoDevice()
                || !CommonUtils.isPrimaryUser();
    }

    public boolean hasCallbacks() {
        return mCallbacks.size() > 0;
    }

    public void addCallback(CloudSyncCallback callback) {
        if (!this.mCallbacks.contains(callback)) {
            this.mCallbacks.add(callback);
        }
    }

    /**
     * Clears the adapter's callback before dropping the adapter and the SDK object; later calls
     * rebuild both through initAdapter and the null checks. mCallbacks is left untouched.
     */
    public void release() {
        Logger.logInfoFormatted("HwHiNoteCloud: CloudSyncManager:", "releaseCallback");
        synchronized (stateLock) {
            if (this.mNoteSyncProcessAdapter != null) {
                this.mNoteSyncProcessAdapter.setCallback(null);
                this.mNoteSyncProcessAdapter = null;
            }
            this.mGenCloudSync = null;
        }
    }

    /**
     * When disabling, the stop request is sent before the flag is set. Enabling only clears the
     * flag and starts nothing.
     */
    public void setSyncDisabled(boolean disabled) {
        Logger.logInfoFormatted("HwHiNoteCloud: CloudSyncManager:", "isDisableSync {0}", disabled);
        if (disabled) {
            CloudSyncManager.getInstance().stopSync();
        }
        this.isDisableSync.set(disabled);
    }
}
