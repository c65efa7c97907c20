/*
 * Serializes cloud sync work for the app. Requests arrive as Bundles keyed by EXTRA_DATA_TYPE, are
 * filtered and deduplicated by type, and go into a FIFO work queue. Bundles run one at a time by
 * scheduling CloudSyncService through JobScheduler under a single job id. Active requests (reason
 * 1) need a network; other reasons are parked in a map by type until that type is not queued.
 * startSyncJob and executeNextSyncJob take the next bundle only when isInProcess reports no
 * running service, and finishSyncJob or retrySync end or replay the current job. Main-looper
 * callbacks handle the e-ink start delay and one-minute retry replays.
 */
package com.huawei.hinote.cloud;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hinote.cloud.manager.CloudSyncManager;
import com.huawei.hinote.cloud.manager.CloudSyncStatusManager;
import com.huawei.hinote.cloud.params.HwSyncRequest;
import com.huawei.hinote.cloud.sp.CloudSyncFlowSp;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hms.framework.common.NetworkUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedTransferQueue;

/**
 * A process-wide singleton obtained through getInstance. The queue, passive map, retry count and
 * running flag live only in memory, so a rebuilt instance starts empty.
 */
public class CloudSyncJobController {
    private static final String TAG = "HwHiNoteCloud: CloudSyncJobController:";

    private static final int MSG_EXECUTE_SYNC_JOB = 0x0001;

    /**
     * Wait before a failed sync is replayed: 1 * 60 * 1000 = 60000 ms.
     */
    private static final int MSG_RETRY_DELAY_TIME = 1 * 60 * 1000;

    /**
     * Wait before the job-service context is treated as prepared: 1000 ms.
     */
    private static final int DELAY_TIME = 1 * 1000;

    /**
     * Retries allowed before giving up; because the check is mRetryCount > 5, the sixth counted
     * failure stops the job.
     */
    private static final int MAX_RETRY_COUNT = 5;

    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Guards mHasCloudDataToLocal so a mark and a consume cannot interleave.
     */
    private static final Object CLOUD_DATA_LOCK = new Object();

    /**
     * Guards mJobServiceContextPrepared and serializes onJobServiceContextPrepared's call into
     * startSyncJob.
     */
    private static final Object SCREEN_STATE_LOCK = new Object();

    private static volatile CloudSyncJobController sInstance;

    private Context mAppContext;
    /**
     * Zero means no cloud data was written locally; otherwise it holds the time of the last
     * markCloudDataToLocal call.
     */
    private long mHasCloudDataToLocal = 0L;
    private int mSyncMode;
    private SyncDataType mCurrentSyncDataType;

    private static final String SYNC_LOG_INTERRUPTED = "stop";

    private static final String SYNC_LOG_UNINTERRUPTED = "SYNC_TYPE_ALL";
    /**
     * Set true when a job is scheduled and read through isCloudSyncServiceRunning, which expires
     * it after 15 minutes.
     */
    private volatile boolean mIsCloudSyncServiceRunning;
    private volatile long mLastEndServiceTime;
    /**
     * Counted failures since the last finishSyncJob; retries of type 3 are not counted.
     */
    private int mRetryCount;
    private ComponentName mJobComponent = null;
    private JobScheduler mJobScheduler = null;
    private ConnectivityManager mConnectivityManager;
    private int mRequestMode;
    private boolean mRequestNeedFullSync = false;

    /**
     * Every sync job uses this one id, so a new schedule replaces any pending sync job and
     * cancel(1) removes it.
     */
    private static final int TAKEOVER_CLOUD_SYNC_JOB_ID = 1;
    /**
     * Wall-clock time of the last setCloudSyncServiceRunning(true), used for the 15-minute expiry.
     */
    private volatile long mCloudSyncServiceStartTime;
    /**
     * False from the start in e-ink mode, and set true by the delayed mStartSyncRunnable.
     */
    private boolean mJobServiceContextPrepared;
    /**
     * Passive requests keyed by EXTRA_DATA_TYPE; a newer request of the same type replaces the
     * older one until it moves into the queue.
     */
    private Map<String, Bundle> mPassiveJobBundles;
    /**
     * Resource ids registered through putStringResId and looked up by name when a toast is shown.
     */
    private Map<String, Integer> mStringResIds;

    // the queue of sync task,every sync task should enqueue
    private final Queue<Bundle> mWorkQueue;
    /**
     * This handler runs on the main looper, so replayed retry jobs reach executeSyncJob on the
     * main thread and bypass the queue and its duplicate check.
     */
    private final Handler mMessageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_EXECUTE_SYNC_JOB) {
                if (msg.obj instanceof Bundle) {
                    Bundle bundle = (Bundle) msg.obj;
                    executeSyncJob(bundle);
                }
            }
        }
    };

    private final Runnable mStartSyncRunnable = () -> onJobServiceContextPrepared();

    private CloudSyncJobController(Context context) {
        mCurrentSyncDataType = SyncDataType.ILLEGAL_SYNC;

        mIsCloudSyncServiceRunning = false;

        mPassiveJobBundles = new HashMap<>();
        mStringResIds = new HashMap<>();
        // LinkedTransferQueue is an unbounded, thread-safe FIFO.
        mWorkQueue = new LinkedTransferQueue<>();
        // A null context falls back to the application, and either way only the application
        // context is kept.
        if (null == context) {
            mAppContext = AppGlobalContext.getApplication().getApplicationContext();
        } else {
            mAppContext = context.getApplicationContext();
        }

        Object manager = AppGlobalContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager instanceof ConnectivityManager) {
            mConnectivityManager = (ConnectivityManager) manager;
        }
        // Names CloudSyncService in this package as the service that JobInfo runs.
        mJobComponent = new ComponentName(mAppContext.getPackageName(), CloudSyncService.class.getName());
        Object obj = mAppContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (obj instanceof JobScheduler) {
            mJobScheduler = (JobScheduler) obj;
        }
        // E-ink mode is read once here; this instance does not read later mode changes again.
        updateScreenState();
    }

    public static CloudSyncJobController getInstance() {
        // Double-checked locking on the volatile field. The instance is also rebuilt when its
        // stored context is not the same object as the current application.
        if (sInstance == null || sInstance.mAppContext != AppGlobalContext.getApplication()) {
            synchronized (INSTANCE_LOCK) {
                if (sInstance == null || sInstance.mAppContext != AppGlobalContext.getApplication()) {
                    sInstance = new CloudSyncJobController(AppGlobalContext.getApplication());
                }
            }
        }
        return sInstance;
    }

    /**
     * post a job in service prepared.
     */
    private void postStartSyncDelayed() {
        // hasCallbacks keeps at most one start pending, so repeated waits inside the 1000 ms
        // window do not stack.
        if (mMessageHandler.hasCallbacks(mStartSyncRunnable)) {
            return;
        }
        mMessageHandler.postDelayed(mStartSyncRunnable, DELAY_TIME);
    }

    private void startSyncJob() {
        if (mWorkQueue == null) {
            Logger.logWarnWithTag(TAG, "mWorkQueue is null");
            return;
        }
        // In e-ink mode nothing runs until the delayed runnable marks the context prepared and
        // calls back into this method.
        if (!isJobServiceContextPrepared()) {
            Logger.logInfoFormatted(TAG, "startSyncJob: wait job service context prepared");
            postStartSyncDelayed();
            return;
        }
        boolean inProcess = isInProcess();
        Logger.logInfoFormatted(TAG, "startSyncJob:mWorkQueue size is {0},isInProcess is {1}", mWorkQueue.size(),
                inProcess);

        if (inProcess) {
            Logger.logWarnWithTag(TAG, "sync is processing");
            return;
        }
        // Only one bundle is polled here; the rest wait for executeNextSyncJob after the current
        // job ends.
        if (mWorkQueue.size() > 0) {
            Logger.logInfoFormatted(TAG, "startSyncJob:mWorkQueue size is {0}", mWorkQueue.size());
            executeSyncJob(mWorkQueue.poll());
        }
    }

    private void addToWorkQueue(Bundle bundle) {
        // A null bundle, or one whose type is already queued, is dropped rather than added twice.
        if (mWorkQueue != null && !isTaskExist(bundle)) {
            mWorkQueue.add(bundle);
        } else {
            Logger.logError(TAG, "mWorkQueue is null or isTaskExist");
        }
    }

    private void dispatchSyncRequest(Bundle data, String syncDataType) {
        // A missing reason defaults to 1 and counts as an active request; any other value takes
        // the passive path.
        int reason = data.getInt("EXTRA_DATA_REASON", 1);
        Logger.logInfo("data sync reason:" + reason);
        if (reason == 1) {
            // Active requests made without an available network are discarded, not parked.
            if (NetworkUtil.isNetworkAvailable(AppGlobalContext.getApplication())) {
                addToWorkQueue(data);
            } else {
                Logger.logInfoFormatted(TAG, "current is mobileNet and dataSwitch is close ,active sync stop");
            }
        } else {
            addPassiveJobToWorkQueue(data);
        }
    }

    private void addPassiveJobToWorkQueue(Bundle bundle) {
        Logger.logInfo("addPassiveJobToWorkQueue");
        // The data type is the map key, so a request with an empty or missing type is ignored.
        String key = bundle.getString("EXTRA_DATA_TYPE");
        if (!TextUtils.isEmpty(key)) {
            mPassiveJobBundles.put(key, bundle);
            // Goes through getInstance, which returns this object unless the singleton was
            // rebuilt.
            getInstance().addPassiveJobsToWorkQueue();
        }
    }

    /**
     * Finish sync item and execute next sync job
     */
    private void executeNextSyncJob() {
        if (mWorkQueue == null) {
            Logger.logWarnWithTag(TAG, "mWorkQueue is null, finish sync.");
            return;
        }
        Logger.logInfoFormatted(TAG, "executeNextSyncJob:pre task:{0}", mCurrentSyncDataType);
        // Set to null rather than ILLEGAL_SYNC, so getCurrentSyncDataType can return null between
        // jobs.
        mCurrentSyncDataType = null;

        // With no job left the run is over: the unstructured download is stopped when allowed, and
        // the download dir is emptied.
        if (mWorkQueue.size() <= 0) {
            Logger.logWarnWithTag(TAG, "mWorkQueue do not has job, finis sync.");
            // finish all sync job and stop sync
            if (CloudSyncUtils.canDownloadUnstruct(AppGlobalContext.getApplication())) {
                CloudSyncUtils.stopUnstructDownload();
            }
            // when all sync task done, clear sync download dir
            CloudFileUtils.clearSyncDownloadDir();
        } else {
            // If a service is still reported running, the queue is left for a later startSyncJob
            // or finishSyncJob.
            if (!isInProcess()) {
                Logger.logInfoFormatted(TAG, "execute next sync job");
                executeSyncJob(mWorkQueue.poll());
            }
        }
    }

    private void executeSyncJob(Bundle bundleData) {
        Logger.logInfoFormatted(TAG, "execute sync job start.");
        // Checked again here because the handler path calls this method directly, without
        // startSyncJob's checks.
        if (isInProcess()) {
            Logger.logInfoFormatted(TAG, "executeSyncJob -> isInProcess");
            return;
        }

        // A blocked sync returns early and leaves the queue and current type untouched.
        if (CloudSyncManager.getInstance().isSyncBlocked()) {
            Logger.logErrorAndCollect(TAG, "executeSyncJob -> sync task is disabled");
            return;
        }

        // A null bundle is skipped so that the queue keeps draining.
        if (bundleData == null) {
            Logger.logWarnWithTag(TAG, "execute sync job failed for bundleData is null.");
            executeNextSyncJob();
        } else {
            // Low storage only shows a toast, and the job still starts. The toast text is the id
            // registered under this key through putStringResId.
            if (FileUtils.checkStorageLow(104857600L)) {
                Logger.logError(TAG, "executeSyncJob:storage is low.");
                ToastUtils.showShortToastOnUi(AppGlobalContext.getApplication(),
                        mStringResIds.get("hinote_note_pad_full_storage"));
            }
            // The type is recorded before scheduling so that retrySync can see STOP_SYNC or the
            // running type.
            mCurrentSyncDataType = parseSyncDataType(bundleData.getString("EXTRA_DATA_TYPE"));
            Logger.logInfoFormatted(TAG, "executeSyncJob dataType = {0}", mCurrentSyncDataType);
            startCloudSyncService(bundleData);
        }
    }

    /**
     * StartCloudSyncService
     *
     * @param bundleData sync data
     */
    private void startCloudSyncService(Bundle bundleData) {
        try {
            if (mJobComponent == null) {
                mJobComponent = new ComponentName(AppGlobalContext.getApplication().getPackageName(),
                        CloudSyncService.class.getName());
            }
            // The bundle travels as transient extras, which are not persisted. The 200 ms override
            // deadline makes the job run soon after scheduling.
            JobInfo jobInfo = new JobInfo.Builder(TAKEOVER_CLOUD_SYNC_JOB_ID, mJobComponent).
                    setOverrideDeadline(200).setTransientExtras(bundleData)
                    .build();
            if (mJobScheduler != null) {
                if (jobInfo != null) {
                    mJobScheduler.schedule(jobInfo);
                }
            } else {
                // A scheduler missing at construction is fetched again here; if that also fails,
                // nothing is scheduled.
                Logger.logErrorAndCollect(TAG, "create new services");
                Object obj = AppGlobalContext.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (obj instanceof JobScheduler) {
                    mJobScheduler = (JobScheduler) obj;
                    mJobScheduler.schedule(jobInfo);
                }
            }
            // Status tasks are queued and the manager is notified before the running flag is set,
            // which also stamps the start time.
            CloudSyncStatusManager.getInstance().queueAllStatusTask();
            CloudSyncManager.getInstance().onSuccess(0);
            getInstance().setCloudSyncServiceRunning(true);
        } catch (IllegalArgumentException e) {
            Logger.logError(TAG, "start sync IllegalArgumentException, executeNextJob.");
            getInstance().setCloudSyncServiceRunning(false);
            executeNextSyncJob();
        }
    }

    /**
     * Exact matches come first, then substring checks in order, so the first matching marker wins.
     * For example, "down_tag_unstruct_file" maps to UNCONSTRUCTE_TASK_DATE_SYNC, and an unmatched
     * string maps to ILLEGAL_SYNC.
     */
    private SyncDataType parseSyncDataType(final String syncDataType) {
        if (syncDataType == null) {
            return SyncDataType.ILLEGAL_SYNC;
        }
        if (syncDataType.equals(SYNC_LOG_INTERRUPTED)) {
            return SyncDataType.STOP_SYNC;
        } else if (syncDataType.equals(SYNC_LOG_UNINTERRUPTED)) {
            return SyncDataType.CONSTRUCTE_DATA_SYNC;
        } else if (syncDataType.contains("down_page_unstruct_file")) {
            return SyncDataType.UNCONSTRUCTE_NOTE_DATE_SYNC;
        } else if (syncDataType.contains("down_tag_unstruct_file")
                || syncDataType.contains("down_user_config_unstruct_file")) {
            return SyncDataType.UNCONSTRUCTE_TASK_DATE_SYNC;
        } else if (syncDataType.contains("down_note_unstruct_file")) {
            return SyncDataType.UNCONSTRUCTE_NOTE_DATE_SYNC;
        } else {
            return SyncDataType.ILLEGAL_SYNC;
        }
    }

    private void updateScreenState() {
        synchronized (SCREEN_STATE_LOCK) {
            // The context counts as prepared only outside e-ink mode.
            mJobServiceContextPrepared = !ScreenUtils.isEInkMode();
        }
    }

    private boolean isJobServiceContextPrepared() {
        synchronized (SCREEN_STATE_LOCK) {
            return mJobServiceContextPrepared;
        }
    }

    private boolean isTaskExist(Bundle bundleData) {
        // A null bundle reports as existing so that callers drop it. A bundle without a type never
        // matches, so such bundles are not deduplicated.
        if (null == bundleData) {
            Logger.logWarnWithTag(TAG, "requestSyncJob but bundleData is null");
            return true;
        }
        Iterator<Bundle> iterator = mWorkQueue.iterator();
        String key = bundleData.getString("EXTRA_DATA_TYPE");
        if (key == null) {
            return false;
        }
        // A linear scan by data type over queued bundles only. The running job has already been
        // polled, so its type can be queued again while it runs.
        while (iterator.hasNext()) {
            Bundle data = iterator.next();
            String currentKey = data.getString("EXTRA_DATA_TYPE");
            if (key.equals(currentKey)) {
                Logger.logWarnFormatted(TAG, "{0} has exist!", key);
                return true;
            }
        }
        return false;
    }

    private void removeFromPassiveJobs(String key) {
        mPassiveJobBundles.remove(key);
    }

    /**
     * Runs on the main looper after DELAY_TIME. The flag is forced true whatever the screen mode,
     * so the wait lasts one delay.
     */
    private void onJobServiceContextPrepared() {
        synchronized (SCREEN_STATE_LOCK) {
            Logger.logInfoFormatted(TAG, "jobServiceContextPrepared: startSyncJob");
            mJobServiceContextPrepared = true;
            startSyncJob();
        }
    }

    /**
     * update sync string source id
     *
     * @param key string id
     * @param value source id
     */
    public void putStringResId(String key, Integer value) {
        mStringResIds.put(key, value);
    }

    public void requestSyncJob(Bundle bundleData) {
        Logger.logInfoFormatted(TAG, "request sync job");
        // Requests are checked in this order: blocked sync, pending conflict, null bundle, null
        // type, unsupported type. Each rejection is only logged.
        if (CloudSyncManager.getInstance().isSyncBlocked()) {
            Logger.logErrorAndCollect(TAG, "requestSyncJob -> sync task is disabled");
            return;
        }

        // An unresolved conflict, stored as a note id in CloudSyncFlowSp, blocks every new request
        // until it is cleared.
        String conflictNoteId = CloudSyncFlowSp.updateCloudSpaceQuery().getString(
                "cloud_sync_conflict_policy_alert_noteId");
        if (!TextUtils.isEmpty(conflictNoteId)) {
            Logger.logWarnWithTag(TAG, "user not choose conflict policy");
            return;
        }

        if (bundleData == null) {
            Logger.logWarnWithTag(TAG, "requestSyncJob, bundleData is null");
            return;
        }
        String syncDataType = bundleData.getString("EXTRA_DATA_TYPE");
        if (syncDataType == null) {
            Logger.logWarnWithTag(TAG, "requestSyncJob, syncDataType is null");
            return;
        }
        if (!CloudSyncUtils.isSyncCommand(syncDataType)) {
            Logger.logWarnWithTag(TAG, "requestSyncJob, unsupported syncDataType");
            return;
        }
        Logger.logWarnWithTag(TAG, "receive sync request , sync data type is " + syncDataType);
        // A stop request cancels instead of queueing: pending retries, the scheduled job and the
        // queue are dropped, and STOP_SYNC is recorded for retrySync. Parked passive jobs stay in
        // their map.
        if (SYNC_LOG_INTERRUPTED.equals(syncDataType)) {
            Logger.logInfoFormatted(TAG, "sync job type is STOP_SYNC, cancel all job and clear job queue.");
            mCurrentSyncDataType = SyncDataType.STOP_SYNC;
            mMessageHandler.removeMessages(MSG_EXECUTE_SYNC_JOB);
            if (mJobScheduler != null) {
                mJobScheduler.cancel(TAKEOVER_CLOUD_SYNC_JOB_ID);
            }
            if (mWorkQueue != null) {
                mWorkQueue.clear();
            }
            return;
        }

        // The bundle is queued first and then a start is tried, so it may run at once if nothing
        // is in process.
        dispatchSyncRequest(bundleData, syncDataType);
        startSyncJob();
    }

    public void setCloudSyncServiceRunning(boolean isCloudSyncServiceRunning) {
        mIsCloudSyncServiceRunning = isCloudSyncServiceRunning;
        // Only a true value stamps the start time; clearing the flag keeps the old stamp.
        if (isCloudSyncServiceRunning) {
            mCloudSyncServiceStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Stores the current time either way; only the change from 0 to a time is logged.
     */
    public void markCloudDataToLocal() {
        synchronized (CLOUD_DATA_LOCK) {
            if (mHasCloudDataToLocal != 0) {
                mHasCloudDataToLocal = System.currentTimeMillis();
            } else {
                mHasCloudDataToLocal = System.currentTimeMillis();
                Logger.logInfoFormatted(TAG, "setHasCloudDataToLocal:0L->{0}", mHasCloudDataToLocal);
            }
        }
    }

    public void setSyncMode(int syncMode) {
        mSyncMode = syncMode;
    }

    void applySyncRequest(HwSyncRequest syncRequest) {
        if (syncRequest == null) {
            return;
        }

        // The full-sync flag is taken from isRunning and the mode from getPriority.
        mRequestNeedFullSync = syncRequest.isRunning();
        mRequestMode = syncRequest.getPriority();
    }

    /**
     * retry sync once
     *
     * @param syncType sync type
     */
    void retrySync(int syncType) {
        Logger.logInfoFormatted(TAG, " syncNeedRetry type : {0}", syncType);
        // retry clear all message task
        mMessageHandler.removeMessages(MSG_EXECUTE_SYNC_JOB);
        boolean cloudSwitchOn = CloudSyncUtils.isCloudSwitchOn();
        // A closed switch or an earlier stop request ends the job instead of retrying it.
        if (!cloudSwitchOn || mCurrentSyncDataType == SyncDataType.STOP_SYNC) {
            Logger.logWarnWithTag(TAG, "cloud switch has been closed.");
            finishSyncJob();
        } else {
            // sync type 3 does not count as a retry
            if (syncType != 3) {
                mRetryCount++;
            }
            // Trace: with mRetryCount at 5, a counted failure makes it 6, which exceeds
            // MAX_RETRY_COUNT. finishSyncJob then resets it to 0 and moves on.
            if (mRetryCount > MAX_RETRY_COUNT) {
                Logger.logError(TAG, "stop sync,retry 5 counts.");
                finishSyncJob();
            } else {
                Logger.logWarnFormatted(TAG, "sync is failed, retry again, retry {0}", mRetryCount);
                if (!CloudSyncManager.getInstance().isCloudSwitchOn()) {
                    Logger.logWarnWithTag(TAG, "switch is closed.");
                    CloudSyncManager.getInstance().stopSync();
                } else {
                    // The queue is cleared because the replay is a full SYNC_TYPE_ALL sync, sent
                    // to the handler after 60000 ms rather than queued.
                    mWorkQueue.clear();
                    Bundle data = new Bundle();
                    data.putString("EXTRA_DATA_TYPE", SYNC_LOG_UNINTERRUPTED);
                    data.putInt("delaytime", 0);
                    data.putLong("currentTime", System.currentTimeMillis());
                    Message message = Message.obtain();
                    message.what = MSG_EXECUTE_SYNC_JOB;
                    message.obj = data;
                    mMessageHandler.sendMessageDelayed(message, MSG_RETRY_DELAY_TIME);
                }
            }
        }
    }

    public void addPassiveJobsToWorkQueue() {
        Logger.logInfoFormatted(TAG, "addUnJobToWorkQueue");
        // Keys are collected and removed after the loop, because removing from the HashMap while
        // iterating its entry set would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, Bundle>> iterator = mPassiveJobBundles.entrySet().iterator();
        Set<String> removeJobs = new HashSet<>();
        while (iterator.hasNext()) {
            Map.Entry<String, Bundle> entry = iterator.next();
            if (entry == null) {
                continue;
            }
            Bundle data = entry.getValue();
            String key = entry.getKey();
            // A passive job whose type is already queued stays in the map and is tried again on
            // the next call.
            if (mWorkQueue != null && !isTaskExist(data)) {
                mWorkQueue.add(data);
                removeJobs.add(key);
            }
        }
        removeJobs.forEach(key -> removeFromPassiveJobs(key));
    }

    SyncDataType getCurrentSyncDataType() {
        return mCurrentSyncDataType;
    }

    public int getSyncMode() {
        return mSyncMode;
    }

    public long getLastEndServiceTime() {
        return mLastEndServiceTime;
    }

    int getRetryCount() {
        return mRetryCount;
    }

    /**
     * Returns true once per mark. After a mark at time T, the first consume resets the value to 0
     * and returns true, and a second returns false until the next mark.
     */
    public boolean consumeCloudDataToLocal() {
        synchronized (CLOUD_DATA_LOCK) {
            if (mHasCloudDataToLocal != 0) {
                Logger.logInfoFormatted(TAG, "setHasCloudDataToLocal:{0}->0L", mHasCloudDataToLocal);
                mHasCloudDataToLocal = 0L;
                return true;
            }
        }
        return false;
    }

    public boolean isNetworkConnected() {
        // Only checks that an active network exists; its connected state is not tested.
        NetworkInfo networkInfo = mConnectivityManager != null ? mConnectivityManager.getActiveNetworkInfo() : null;
        return networkInfo != null;
    }

    public boolean isCloudSyncServiceRunning() {
        // 15 * 60 * 1000 = 900000 ms. A flag older than this is cleared, so a start stamped 16
        // minutes ago reads as not running.
        final long CLOUD_SYNC_SERVICE_MAX_EXEC_TIME = 15 * 60 * 1000L;
        if (mIsCloudSyncServiceRunning
                && (System.currentTimeMillis() - mCloudSyncServiceStartTime > CLOUD_SYNC_SERVICE_MAX_EXEC_TIME)) {
            Logger.logErrorAndCollect(TAG, "set mIsCloudSyncServiceRunning false");
            mIsCloudSyncServiceRunning = false;
        }
        return mIsCloudSyncServiceRunning;
    }

    public void setLastEndServiceTime(long lastEndServiceTime) {
        mLastEndServiceTime = lastEndServiceTime;
    }

    public boolean isInProcess() {
        // Asks CloudSyncUtils rather than the local flag; startSyncJob, executeNextSyncJob and
        // executeSyncJob all check it before scheduling.
        return CloudSyncUtils.isCloudSyncServiceRunning(mAppContext);
    }

    /**
     * Reset sync state
     */
    void resetSyncState() {
        // -1, false and 0 are the idle values; applySyncRequest and setSyncMode set them again.
        mRequestMode = -1;
        mRequestNeedFullSync = false;
        mSyncMode = 0;
    }

    void finishSyncJob() {
        // Retries are reset before moving on, so the next job gets the full five retries.
        mRetryCount = 0;
        Logger.logInfoFormatted(TAG, "finish one sync job, execute next sync job.");
        executeNextSyncJob();
    }

    /**
     * The result of parseSyncDataType, held in mCurrentSyncDataType; a stop request also sets
     * STOP_SYNC directly.
     */
    @NotObfuscationPointCut
    enum SyncDataType {
        // Constructed data synchronization
        CONSTRUCTE_DATA_SYNC,

        // Non-Constructed note data synchronization
        UNCONSTRUCTE_NOTE_DATE_SYNC,

        // Non-Constructed task data sync
        UNCONSTRUCTE_TASK_DATE_SYNC,

        // stop data sync
        STOP_SYNC,

        // illegal sync command
        ILLEGAL_SYNC
    }
}
