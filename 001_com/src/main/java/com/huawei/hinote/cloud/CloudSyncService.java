/*
 * Runs cloud note synchronization as a scheduled job. onStartJob turns the job's transient extras
 * into a request: a five-step chain for the structured data types, a stop request, or an
 * unstructured-file download. It queues that request, and a background handler thread starts it
 * after the request's delay. Each step goes to CloudSyncManager with a SyncServiceCallback, whose
 * onDataSyncEnd posts back to the handler; the handler then either starts the next request in the
 * chain or reports per-type results through endSync. syncStatus, set along the way, decides in
 * onDestroy whether the controller retries or finishes the sync job, and isSyncing tells
 * enqueueRequest whether a run is already in progress.
 */
package com.huawei.hinote.cloud;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.huawei.android.hicloud.sync.service.aidl.SerializableMap;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.hinote.cloud.manager.CloudSyncManager;
import com.huawei.hinote.cloud.manager.PowerKitManager;
import com.huawei.hinote.cloud.manager.UnstructDownloadManager;
import com.huawei.hinote.cloud.params.HwSyncRequest;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.cloud.utils.CloudNotesUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonHandlerThreadManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Cloud Sync  Service interface when sync job is started, handle request
 *
 */
public class CloudSyncService extends JobService {
    /**
     * Handler message codes: MSG_START_SYNC begins the queued request, and MSG_END_FINISH carries
     * a finished HwSyncRequest in msg.obj.
     */
    private static final int MSG_START_SYNC = 39313;
    private static final int MSG_END_FINISH = 39314;
    /**
     * Values for syncStatus. onDestroy retries on FAIL or TIME_OUT, finishes the sync job on
     * SUCCESS, and only logs for any other value.
     */
    private static final int SYNC_STATUS_FAIL = 1;
    private static final int SYNC_STATUS_PAUSE = 2;
    private static final int SYNC_STATUS_SUCCESS = 0;
    private static final int SYNC_STATUS_TIME_OUT = 3;
    /**
     * Extra value asking for all five structured data types; isSupportedSyncType accepts it
     * alongside the types CloudSyncUtils supports.
     */
    private static final String SYNC_TYPE_ALL = "SYNC_TYPE_ALL";
    /**
     * Created in onCreate and torn down in onDestroy; volatile so that writes made there are seen
     * by any thread that later posts to the handler.
     */
    private volatile ServiceHandler serviceHandler;
    private volatile Looper looper;
    private volatile HandlerThread handlerThread;
    /**
     * Starts at SYNC_STATUS_SUCCESS (the int default 0) and is overwritten by whichever branch
     * ends the run; each SyncServiceCallback copies it when constructed.
     */
    private int syncStatus;
    /**
     * Created in onCreate as a PriorityBlockingQueue, so take order follows HwSyncRequest's
     * natural ordering, not arrival order.
     */
    private Queue<HwSyncRequest> requestQueue = null;
    /**
     * Five false results, one per data type in endAllDataTypes order, used when a whole run is
     * reported as failed; Arrays.asList makes it fixed-size, so nothing may be added to it.
     */
    private static final List<Boolean> DEFAULT_RESULTS = Arrays.asList(false, false, false, false, false);
    /**
     * True from handleSyncMsg until finishService or onDestroy; enqueueRequest reads it to decide
     * whether a new request may reschedule the start message.
     */
    private boolean isSyncing = false;
    /**
     * Kept from onStartJob so finishService can call jobFinished; stays null until a job has
     * started.
     */
    private JobParameters jobParameters;

    /**
     * Bound to the single background thread built in onCreate, so handleSyncMsg and handleSyncEnd
     * run one after another, never at the same time.
     */
    private final class ServiceHandler extends Handler {
        ServiceHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_SYNC:
                    handleSyncMsg();
                    break;
                case MSG_END_FINISH:
                    // A message whose obj is null or not an HwSyncRequest is dropped here, so
                    // onDataSyncEnd with a null request never reaches handleSyncEnd.
                    Object obj = msg.obj;
                    if (obj instanceof HwSyncRequest) {
                        final HwSyncRequest req = (HwSyncRequest) obj;
                        handleSyncEnd(req);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decides what follows one finished step. In a chain from createAllTypesRequests, getParent is
     * the following data type and getNext the previous one, so on success the walk continues
     * through parents until memotag, which has none.
     */
    private void handleSyncEnd(HwSyncRequest req) {
        // No request to inspect: the run is marked failed and all five types are reported failed.
        if (req == null) {
            Logger.warn("HwHiNoteCloud: CloudSyncService:",
                    "illegal state, request must not null, may be the mistake, pls check.");
            this.syncStatus = SYNC_STATUS_FAIL;
            endAllDataTypes(DEFAULT_RESULTS);
            return;
        }
        if (isSyncSuccessful(req)) {
            if (req.isRunning()) {
                Logger.info("HwHiNoteCloud: CloudSyncService:", "syncEnd->sync end successful");
            } else {
                Logger.info("HwHiNoteCloud: CloudSyncService:", "syncEnd->sync end Partial successful");
            }
            // A successful step with a following type drops any pending start message, so a queued
            // request cannot start in the middle of the chain, then syncs the next type at once.
            if (req.getParent() != null) {
                serviceHandler.removeMessages(MSG_START_SYNC);
                startSync(req.getParent());
                Logger.info("HwHiNoteCloud: CloudSyncService:", "started handle child task: req");
            } else {
                // The last step succeeded. A chain tail, which has a previous step, reports all
                // types through finishSyncChain; a lone request reports only its own type.
                syncStatus = SYNC_STATUS_SUCCESS;
                if (req.getNext() != null) {
                    finishSyncChain(req);
                } else {
                    Logger.info("HwHiNoteCloud: CloudSyncService:", "no child task, end sync.");
                    endDataTypeSync(req.getAction(), req.isRunning());
                }
                // Set only here, after the final step succeeded. startSync clears it at every
                // step, so handleSyncMsg sees false after any failed or interrupted run and syncs
                // even when nothing is dirty.
                CloudSyncSp.getEditor().putBoolean("cloudsyncsuccess", true);
            }
        } else {
            Logger.info("HwHiNoteCloud: CloudSyncService:", "syncEnd->sync but failed:{0}", req.getPriority());
            // The priority picks the status kept for onDestroy. 2026 and 1001 count as timeout,
            // which leads to a retry. 90001 is reported as event 284 and, like 401, treated as
            // success, so there is no retry. Anything else is a failure. The rest of the chain is
            // not run.
            if (req.getPriority() == 2026 || req.getPriority() == 1001) {
                syncStatus = SYNC_STATUS_TIME_OUT;
            } else if (req.getPriority() == 90001) {
                HiNoteReportManager.getInstance().report(284, "{\"type\":%s}", req.getAction());
                syncStatus = SYNC_STATUS_SUCCESS;
            } else if (req.getPriority() == 401) {
                syncStatus = SYNC_STATUS_SUCCESS;
            } else {
                syncStatus = SYNC_STATUS_FAIL;
            }
            // Reports the types reached so far, with every later type marked failed.
            finishSyncChain(req);
        }
    }

    /**
     * Runs on the handler thread when the delayed start message fires. The checks run in order,
     * and each early exit ends the job with its own status: an empty queue fails, a closed cloud
     * switch succeeds, nothing to do after a successful last run succeeds, and no network fails so
     * that onDestroy retries.
     */
    private void handleSyncMsg() {
        isSyncing = true;
        CloudSyncJobController.getInstance().setCloudSyncServiceRunning(isSyncing);
        Logger.info("HwHiNoteCloud: CloudSyncService:", "start handleSyncMsg");
        HwSyncRequest request = requestQueue.peek();
        if (request == null) {
            Logger.warn("HwHiNoteCloud: CloudSyncService:", "handleMessage->request is null ");
            syncStatus = SYNC_STATUS_FAIL;
            finishService();
            return;
        }
        CloudSyncManager cloudSyncManager = CloudSyncManager.getInstance();
        if (!cloudSyncManager.isCloudSwitchOn()) {
            Logger.info("HwHiNoteCloud: CloudSyncService:",
                    "handleMessage->sync switch is closed, end sync stopService!");
            syncStatus = SYNC_STATUS_SUCCESS;
            finishService();
            return;
        }
        boolean isLastSyncSuccess = CloudSyncSp.getCloudSyncQuery()
            .getBooleanOrDefault("cloudsyncsuccess", false);
        Logger.info("HwHiNoteCloud: CloudSyncService:", "isLastSuccess:" + isLastSyncSuccess);
        // Skips only when both hold; a failed or unfinished last run forces a sync even with no
        // dirty data.
        if (!isNeedSync(request, cloudSyncManager) && isLastSyncSuccess) {
            Logger.info("HwHiNoteCloud: CloudSyncService:",
                    "local is clean and request is not from server push, no need to sync. stopService");
            syncStatus = SYNC_STATUS_SUCCESS;
            finishService();
            return;
        }
        if (!CloudSyncJobController.getInstance().isNetworkConnected()) {
            syncStatus = SYNC_STATUS_FAIL;
            finishService();
            return;
        }
        // The request is removed only here, so after an early return above it stays queued until
        // onDestroy clears the queue.
        final HwSyncRequest poll = requestQueue.poll();
        startSync(poll);
    }

    /**
     * True when at least ten notes are dirty: 10 gives true and 9 gives false. It is one of the
     * reasons shouldApplyResource asks for power resources.
     */
    private boolean hasTooManyDirtyNotes() {
        NotesMainDaoImpl mainDao = NotesMainDaoImpl.getInstance();
        long dirtyCount = mainDao.countDirtyNotes();
        if (dirtyCount >= 10L) {
            return true;
        }
        return false;
    }

    /**
     * Whether onStartJob should ask PowerKitManager for extra resource use before queuing. A
     * background request, a pending cloud cache clear, ten or more dirty notes, or a retry in
     * progress each suffice. They are checked in that order, so the database count runs only when
     * the earlier checks fail.
     */
    private boolean shouldApplyResource(HwSyncRequest request) {
        if (request.isBackground()) {
            return true;
        } else if (needClearCloudCache()) {
            return true;
        } else if (hasTooManyDirtyNotes()) {
            return true;
        } else if (CloudSyncJobController.getInstance().getRetryCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The first condition that holds decides. Every branch except the delete-note flag still
     * requires CloudSyncUtils.isCloudSwitchOn, so a paused request with the switch off returns
     * false without looking at dirty data.
     */
    private boolean isNeedSync(HwSyncRequest req, CloudSyncManager cloudSyncManager) {
        if (req.isPaused()) {
            return CloudSyncUtils.isCloudSwitchOn();
        } else if (cloudSyncManager.hasDirtyData()) {
            return CloudSyncUtils.isCloudSwitchOn();
        } else if (CloudSyncUtils.needsCountSync()) {
            return CloudSyncUtils.isCloudSwitchOn();
        } else if (CloudSyncUtils.isDeleteNoteFlagSet()) {
            return true;
        } else if (CloudSyncUtils.hasPendingSpData()) {
            return CloudSyncUtils.isCloudSwitchOn();
        } else {
            Logger.warn("HwHiNoteCloud: CloudSyncService:", "isNeedSync is false");
        }
        return false;
    }

    /**
     * isRunning carries the success flag set by onDataSyncEnd. A step that reported failure still
     * counts as successful when its priority is 122 or 40001, which handleSyncEnd logs as partial
     * success.
     */
    private boolean isSyncSuccessful(HwSyncRequest req) {
        if (req == null) {
            return false;
        } else if (req.isRunning()) {
            return true;
        }
        return req.getPriority() == 122
                || req.getPriority() == 40001;
    }

    /**
     * Substring checks, so any type name containing one of the four download markers, even with a
     * prefix or suffix, takes the unstructured-file path.
     */
    private boolean isUnstructDataType(String dataType) {
        return dataType.contains("down_note_unstruct_file")
                || dataType.contains("down_page_unstruct_file")
                || dataType.contains("down_tag_unstruct_file")
                || dataType.contains("down_user_config_unstruct_file");
    }

    /**
     * Keeps at most one pending start message: an existing one is removed before the new one is
     * posted, so a later request's delay replaces an earlier one. Does nothing until onCreate has
     * built the handler.
     */
    private void sendDelayedSyncMessage(int delayInMillis) {
        if (serviceHandler == null) {
            Logger.warn("HwHiNoteCloud: CloudSyncService:", "sendMessageDelay mServiceHandler is null");
            return;
        }
        if (serviceHandler.hasMessages(MSG_START_SYNC)) {
            serviceHandler.removeMessages(MSG_START_SYNC);
        }
        final Message message = serviceHandler.obtainMessage();
        message.what = MSG_START_SYNC;
        boolean isSuccess = serviceHandler.sendMessageDelayed(message, delayInMillis);
        Logger.info("HwHiNoteCloud: CloudSyncService:",
                "sync task will execute in the delay at :{0}, isSuccess ={1}", delayInMillis, isSuccess);
    }

    /**
     * Verify whether the incoming type indicates that data are to be synchronized.
     *
     * @param syncDataType CloudSyncType
     * @return true - all types or a supported data type, false - otherwise
     */
    private boolean isSupportedSyncType(String syncDataType) {
        return SYNC_TYPE_ALL.equals(syncDataType) || CloudSyncUtils.isSupportedDataType(syncDataType);
    }

    /**
     * Starts one step. Clearing cloudsyncsuccess first keeps the flag false unless handleSyncEnd
     * reaches the end of the chain. Structured types and requests with an empty action go to
     * syncData. The four download types go to the unstructured downloader, or end the job at once
     * as success when no files are attached.
     */
    private void startSync(HwSyncRequest request) {
        if (request == null) {
            return;
        }
        String dataType = request.getAction();
        CloudSyncSp.getEditor().putBoolean("cloudsyncsuccess", false);
        Logger.info("HwHiNoteCloud: CloudSyncService:", "{0}, begin sync ", dataType);
        request.setStartTime(System.currentTimeMillis());
        CloudSyncManager manager = CloudSyncManager.getInstance();
        // A start message may still be pending from enqueueRequest; removing it keeps
        // handleSyncMsg from running again while this step is in progress.
        if (serviceHandler != null) {
            serviceHandler.removeMessages(MSG_START_SYNC);
        }
        if (TextUtils.isEmpty(dataType) || !isUnstructDataType(dataType)) {
            // Each call creates a new SyncServiceCallback, which copies syncStatus as it stands at
            // this moment.
            manager.syncData(this, request, new SyncServiceCallback());
            return;
        }
        Logger.info("HwHiNoteCloud: CloudSyncService:", "dataType = {0}", dataType);
        ArrayList<UnstructData> unstructData = request.getUnstructData();
        if (CollectionUtils.isEmpty(unstructData)) {
            Logger.info("HwHiNoteCloud: CloudSyncService:", "there is no undownloaded files.");
            syncStatus = SYNC_STATUS_SUCCESS;
            finishService();
        } else {
            Logger.info("HwHiNoteCloud: CloudSyncService:", "start download unstructured file now is in progress");
            manager.startDownloadUnstructFile(this, request, unstructData,
                new SyncServiceCallback());
        }
    }

    /**
     * Stop request with no chain links, so handleSyncEnd always ends it through endDataTypeSync
     * with the single action "stop".
     */
    private HwSyncRequest createStopRequest(int delayTime) {
        HwSyncRequest hwReq = new HwSyncRequest(null);
        hwReq.setAction("stop");
        hwReq.setTimeout(delayTime);
        return hwReq;
    }

    /**
     * Used when the sync switch is closed during a run: temporary sync files are removed and all
     * five types are reported failed.
     */
    private void cancelSync() {
        CloudFileUtils.clearSyncTempFile();
        endAllDataTypes(DEFAULT_RESULTS);
    }

    private void acquireResource() {
        PowerKitManager.getInstance().applyForResourceUse(getApplicationContext());
    }

    /**
     * Four cases. An empty queue while idle schedules the request after its timeout, and an empty
     * queue while syncing just holds it for later. A non-empty queue gets the request added, or an
     * equal one replaced, and the start message is rescheduled with the new timeout only when
     * idle. Equality comes from HwSyncRequest.equals, which contains and remove use.
     */
    private void enqueueRequest(HwSyncRequest request) {
        if (requestQueue.size() == 0) {
            if (isSyncing) {
                this.requestQueue.add(request);
                Logger.verbose("HwHiNoteCloud: CloudSyncService:",
                        "a sync task is in processing, current request will handle later.");
            } else {
                serviceHandler.removeMessages(MSG_START_SYNC);
                this.requestQueue.add(request);
                sendDelayedSyncMessage(request.getTimeout());
            }
        } else {
            String dataType = request.getAction();
            if (!requestQueue.contains(request)) {
                this.requestQueue.add(request);
                Logger.info("HwHiNoteCloud: CloudSyncService:",
                        "work queue is not empty, current request will handle later.");
            } else {
                // Removing and re-adding swaps the waiting instance for the new one, so the newer
                // instance's fields are the ones that get used.
                this.requestQueue.remove(request);
                this.requestQueue.add(request);
                Logger.debug("HwHiNoteCloud: CloudSyncService:",
                        "{0} sync task already exists and waiting to execute", dataType);
            }
            if (!isSyncing) {
                Logger.important("HwHiNoteCloud: CloudSyncService:",
                        "old task not start, new task will replace it, schedule at {0}  ms later", request.getTimeout());
                serviceHandler.removeMessages(MSG_START_SYNC);
                sendDelayedSyncMessage(request.getTimeout());
            }
        }
    }

    /**
     * Scenes 1, 2 and 4 mark the request and every request after it along the parent links as
     * paused, which makes isNeedSync depend only on the cloud switch. Scene 1 also marks them
     * background. Any other scene, including the -1 default, changes nothing.
     */
    private void applySyncScene(int syncScene, HwSyncRequest request) {
        if (syncScene == 2
                || syncScene == 1
                || syncScene == 4) {
            while (request != null) {
                request.setPaused(true);
                if (syncScene == 1) {
                    request.setBackground(true);
                }
                request = request.getParent();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.important("HwHiNoteCloud: CloudSyncService:", "CloudSyncService onCreate is called:{0}", this);
        // The handler thread is built once per instance, with background priority and the common
        // uncaught exception handler.
        if (this.looper == null) {
            this.handlerThread = CommonHandlerThreadManager.getInstance()
                .createHandlerThread("SyncService[" + CloudSyncService.class.getSimpleName() + "]",
                        Process.THREAD_PRIORITY_BACKGROUND);
            this.handlerThread.setUncaughtExceptionHandler(
                    new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler("CloudSyncService"));
            this.handlerThread.start();
            // HandlerThread.getLooper waits until the started thread has prepared its looper, so
            // the handler below is bound to a live message loop.
            this.looper = this.handlerThread.getLooper();
        }
        if (this.looper != null) {
            this.serviceHandler = new ServiceHandler(this.looper);
        }
        // Created before any onStartJob can enqueue into it.
        this.requestQueue = new PriorityBlockingQueue<>();
    }

    @Override
    public void onDestroy() {
        // Tears down the run. The queue is emptied, so requests still waiting are dropped.
        // syncStatus then picks the follow-up: FAIL and TIME_OUT ask the controller to retry with
        // that status, SUCCESS finishes the sync job, and any other value only logs.
        super.onDestroy();
        Logger.important("HwHiNoteCloud: CloudSyncService:", "onDestroy:{0}", this);
        isSyncing = false;
        CloudSyncJobController.getInstance().setCloudSyncServiceRunning(isSyncing);
        requestQueue.clear();
        CloudSyncManager.getInstance().release();
        if (syncStatus == SYNC_STATUS_FAIL || syncStatus == SYNC_STATUS_TIME_OUT) {
            CloudSyncJobController.getInstance().retrySync(syncStatus);
        } else if (syncStatus == SYNC_STATUS_SUCCESS) {
            CloudSyncJobController.getInstance().finishSyncJob();
        } else {
            Logger.info("HwHiNoteCloud: CloudSyncService:", "onDestroy:do nothing");
        }
        CloudSyncJobController.getInstance().resetSyncState();
        if (looper != null && handlerThread != null) {
            handlerThread.quitSafely();
            this.handlerThread = null;
            this.looper = null;
        }
        // Read by getDelayTime: a non-download job that starts within ten seconds of this time
        // waits out the rest of those ten seconds.
        CloudSyncJobController.getInstance().setLastEndServiceTime(System.currentTimeMillis());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("HwHiNoteCloud: CloudSyncService:", "CloudSyncService onStartCommand is called");
        // A null intent gets START_REDELIVER_INTENT instead of the default result.
        if (intent != null) {
            return super.onStartCommand(intent, flags, startId);
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.info("HwHiNoteCloud: CloudSyncService:", "CloudSyncService onStartJob is called:{0}", this);
        if (params == null) {
            Logger.warn("HwHiNoteCloud: CloudSyncService:", "params is null");
            syncStatus = SYNC_STATUS_SUCCESS;
            finishService();
            return true;
        }
        // Stored before any later finishService call, so that call can end this job.
        this.jobParameters = params;
        HwSyncRequest request = parseJobParameters(params);
        if (request == null) {
            Logger.warn("HwHiNoteCloud: CloudSyncService:", "onStartCommand req is null");
            syncStatus = SYNC_STATUS_SUCCESS;
            finishService();
        } else {
            // Resource use is decided from the head request only, and is requested before it is
            // queued.
            if (shouldApplyResource(request)) {
                acquireResource();
            }
            enqueueRequest(request);
        }
        // Returning true tells JobScheduler the work continues on the handler thread; the job ends
        // when finishService calls jobFinished or the system stops it.
        return true;
    }

    /**
     * Turns the transient extras into a request. Any missing or unsupported piece yields null,
     * which onStartJob ends as success without syncing.
     */
    private HwSyncRequest parseJobParameters(JobParameters params) {
        HwSyncRequest request = null;
        if (params == null) {
            Logger.warn("HwHiNoteCloud: CloudSyncService:", "onStartJob, params is null");
            return null;
        }
        Bundle bundleData = params.getTransientExtras();
        if (bundleData == null) {
            Logger.warn("HwHiNoteCloud: CloudSyncService:", "onStartJob, bundleData is null");
            return null;
        }
        // Setting the class loader lets the bundle unmarshal app classes such as SerializableMap
        // and UnstructData.
        bundleData.setClassLoader(getClass().getClassLoader());
        String syncDataType = bundleData.getString("EXTRA_DATA_TYPE");
        if (syncDataType == null) {
            Logger.warn("HwHiNoteCloud: CloudSyncService:", "onStartJob, syncDataType is null");
            return null;
        }
        if (!CloudSyncUtils.isSyncCommand(syncDataType)) {
            Logger.warn("HwHiNoteCloud: CloudSyncService:", "onStartJob, unsupported syncDataType");
            return null;
        }
        Serializable tobeDeleted = bundleData.getSerializable("deleteData");
        Map<String, List<String>> tobeDeletedMap = getDeleteDataMap(tobeDeleted);
        request = getRequestFromJobParameters(bundleData, syncDataType, tobeDeletedMap);
        return request;
    }

    /**
     * Returns the map inside a SerializableMap, or null when the extra is missing, has another
     * type, or fails the cast.
     */
    private Map<String, List<String>> getDeleteDataMap(Serializable tobeDeleted) {
        Map<String, List<String>> tobeDeletedMap = null;
        try {
            if (tobeDeleted != null && tobeDeleted instanceof SerializableMap) {
                tobeDeletedMap = ((SerializableMap) tobeDeleted).getMap();
                Logger.info("HwHiNoteCloud: CloudSyncService:", "tobe deleted items size:{0}",
                        tobeDeletedMap != null ? tobeDeletedMap.size() : 0);
            }
        } catch (ClassCastException e) {
            Logger.warn("HwHiNoteCloud: CloudSyncService:", "get request error");
        }
        return tobeDeletedMap;
    }


    /**
     * Picks the request shape from the type: the all-types chain, a stop request carrying the
     * delete map as headers, or one of four download requests, each created only when fileList is
     * non-empty. Download types return at once and so skip applySyncScene, and an unknown type
     * returns null. An ArrayIndexOutOfBoundsException while reading extras is logged, and whatever
     * was built so far is returned.
     */
    private HwSyncRequest getRequestFromJobParameters(Bundle bundleData, String syncDataType, Map<String, List<String>> tobeDeletedMap) {
        HwSyncRequest hwReq = null;
        try {
            // Computed before the type is known; download requests do not use it, since they set
            // timeout 0.
            int delayTime = getDelayTime(bundleData, syncDataType);
            ArrayList fileList = bundleData.getParcelableArrayList("fileList");
            String noteType = bundleData.getString("EXTRA_NOTE_TYPE", "memonote");
            // Checked first, so a supported type that also contains a download marker builds the
            // all-types chain.
            if (isSupportedSyncType(syncDataType)) {
                hwReq = createAllTypesRequests(delayTime);
            } else if (syncDataType.equals("stop")) {
                hwReq = createStopRequest(delayTime);
                // An empty or absent map leaves the stop request without headers.
                if (tobeDeletedMap != null && !tobeDeletedMap.isEmpty()) {
                    hwReq.setHeaders(tobeDeletedMap);
                }
            } else if (syncDataType.contains("down_note_unstruct_file")) {
                if (!CollectionUtils.isEmpty(fileList)) {
                    hwReq = createUnstructRequest(fileList, "down_note_unstruct_file", noteType);
                }
                return hwReq;
            } else if (syncDataType.contains("down_page_unstruct_file")) {
                if (!CollectionUtils.isEmpty(fileList)) {
                    hwReq = createUnstructRequest(fileList, "down_page_unstruct_file", noteType);
                }
                return hwReq;
            } else if (syncDataType.contains("down_tag_unstruct_file")) {
                if (!CollectionUtils.isEmpty(fileList)) {
                    hwReq = createUnstructRequest(fileList, "down_tag_unstruct_file", noteType);
                }
                return hwReq;
            } else if (syncDataType.contains("down_user_config_unstruct_file")) {
                if (!CollectionUtils.isEmpty(fileList)) {
                    hwReq = createUnstructRequest(fileList, "down_user_config_unstruct_file", noteType);
                }
                return hwReq;
            } else {
                Logger.alert("HwHiNoteCloud: CloudSyncService:",
                        "getRequestFromJobParameters illegal sync data type:{0}", syncDataType);
                return null;
            }
            applySyncScene(bundleData.getInt("syncScene", -1), hwReq);
        } catch (ArrayIndexOutOfBoundsException exception) {
            Logger.error("HwHiNoteCloud: CloudSyncService:", "fileList is array intex out of bounds");
        }
        return hwReq;
    }

    /**
     * A missing key reads as true, so until the preference is written every start counts as
     * needing a cache clear.
     */
    private boolean needClearCloudCache() {
        boolean needClearCloudCache = CloudSyncSp.getCloudSyncQuery()
            .getBooleanOrDefault("SHARED_PREFERENCE_KEY_NEEDCLEAR_CLOUDCACHE", true);
        Logger.info("HwHiNoteCloud: CloudSyncService:", " getNeedClearCloudCache {0}", needClearCloudCache);
        return needClearCloudCache;
    }

    /**
     * Keeps at least ten seconds between the last service end and the next non-download start.
     * Example: the last run ended 3000 ms ago, so the delay is 10000 - 3000 = 7000 ms. After 12000
     * ms the extra "delaytime" is used instead, or 2000 ms when it is absent. A clock moved
     * backwards gives an interval of 0 and the full 10000 ms delay.
     */
    private int getDelayTime(Bundle bundleData, String syncDataType) {
        int delayTime;
        long lastFinishTime = CloudSyncJobController.getInstance().getLastEndServiceTime();
        long currentTime = System.currentTimeMillis();
        long intervalTime = Math.max(currentTime - lastFinishTime, 0);
        if (intervalTime < 10000L && syncDataType != null && !isUnstructDataType(syncDataType)) {
            delayTime = (int) (10000L - intervalTime);
            Logger.info("HwHiNoteCloud: CloudSyncService:", "delay time is {0}", delayTime);
        } else {
            delayTime = bundleData.getInt("delaytime", 2000);
        }
        return delayTime;
    }

    /**
     * Builds five requests in the order user config, category, note, page, tag, with modes 1 to 5
     * giving each one's position. setParent points to the following request and setNext to the
     * previous one, so request 0 has only a parent and request 4 only a next. The head is
     * returned; handleSyncEnd walks parents forward and finishSyncChain walks next links back.
     */
    private HwSyncRequest createAllTypesRequests(int defalyTinme) {
        List<String> dataTypes = new ArrayList<>();
        dataTypes.add("memouserconfig");
        dataTypes.add("memocategory");
        dataTypes.add("memonote");
        dataTypes.add("memopage");
        dataTypes.add("memotag");
        int size = dataTypes.size();
        List<HwSyncRequest> requests = new ArrayList<>();
        for (int j = 0; j < size; j++) {
            HwSyncRequest req = new HwSyncRequest(null);
            req.setAction(dataTypes.get(j));
            req.setTimeout(defalyTinme);
            req.setMode(j + 1);
            requests.add(req);
        }
        for (int i = 0; i < size; i++) {
            final HwSyncRequest request = requests.get(i);
            // With five entries, the first and last branches each match once and the middle three
            // requests take the else branch.
            if (i == 0 && i + 1 < size) {
                request.setParent(requests.get(i + 1));
            } else if (i == size - 1 && i - 1 >= 0) {
                request.setNext(requests.get(i - 1));
            } else {
                final HwSyncRequest requestPre = requests.get(i - 1);
                final HwSyncRequest requestNext = requests.get(i + 1);
                request.setNext(requestPre);
                request.setParent(requestNext);
            }
        }

        return requests.get(0);
    }

    /**
     * Download request: timeout 0 so enqueueRequest starts it without waiting, the note type
     * stored in the tag, and paused so isNeedSync reduces to the cloud switch.
     */
    private HwSyncRequest createUnstructRequest(ArrayList<UnstructData> fileList, String fileType, String dataType) {
        HwSyncRequest hwReq = new HwSyncRequest(null);
        hwReq.setAction(fileType);
        hwReq.setTag(dataType);
        hwReq.setTimeout(0);
        hwReq.setUnstructData(fileList);
        hwReq.setPaused(true);
        return hwReq;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // During a stop, any run in progress is cancelled. Otherwise the system is stopping the
        // job, which is treated as a timeout so onDestroy retries; results are reported as failed
        // only if a run had started.
        if (CloudSyncJobController.getInstance().getCurrentSyncDataType() == CloudSyncJobController.SyncDataType.STOP_SYNC) {
            Logger.info("HwHiNoteCloud: CloudSyncService:", "close sync switch, cancel job");
            if (isSyncing) {
                cancelSync();
                Logger.info("HwHiNoteCloud: CloudSyncService:", "close sync switch, syncing to end");
            }
        } else {
            Logger.important("HwHiNoteCloud: CloudSyncService:", "time out ten minutes:{0}", this);
            if (isSyncing) {
                this.syncStatus = SYNC_STATUS_TIME_OUT;
                this.endAllDataTypes(DEFAULT_RESULTS);
            } else {
                this.syncStatus = SYNC_STATUS_TIME_OUT;
            }
        }
        // Return whether the operation needs to be re-scheduled. True: Yes
        return false;
    }

    /**
     * Reports the outcome of one data type with code "0" on success or "-1" on failure. After a
     * failure the job is finished here only when syncStatus is FAIL; timeout and
     * success-by-priority cases are not finished here.
     */
    private void endDataTypeSync(String dataType, boolean isSuccess) {
        List<String> dataTypes = new ArrayList<>(5);
        dataTypes.add(dataType);
        List<String> results = new ArrayList<>(5);
        if (isSuccess) {
            Logger.info("HwHiNoteCloud: CloudSyncService:", "end sync data type ({0}) success", dataType);
            results.add(String.valueOf(0));
            reportSyncResult(dataTypes, results);
        } else {
            Logger.alert("HwHiNoteCloud: CloudSyncService:", "end sync data type ({0}) with isSuccess:false", dataType);
            results.add(String.valueOf(-1));
            reportSyncResult(dataTypes, results);
            if (syncStatus == SYNC_STATUS_FAIL) {
                finishService();
            }

        }
    }

    /**
     * Hands the types and codes, matched by index, to CloudSyncManager.endSync with a new callback
     * that copies syncStatus now.
     */
    private void reportSyncResult(List<String> dataTypes, List<String> errorCodes) {
        CloudSyncManager manager = CloudSyncManager.getInstance();
        manager.endSync(dataTypes, errorCodes, new SyncServiceCallback());
    }

    /**
     * Reports a chain that stopped at tail. With no previous step, only tail is reported.
     * Otherwise it walks back mode steps along next, inserting each isRunning at the front so the
     * list ends up in chain order, then pads with false to five entries. Example: failing at
     * memonote (mode 3) after user config and category succeeded gives [true, true, false, false,
     * false].
     */
    private void finishSyncChain(HwSyncRequest tail) {
        if (tail == null) {
            endAllDataTypes(DEFAULT_RESULTS);
            return;
        }
        if (tail.getNext() == null) {
            endDataTypeSync(tail.getAction(), tail.isRunning());
            return;
        }
        int mode = tail.getMode();
        List<Boolean> isSuccess = new ArrayList<>();
        int count = 0;
        while (count < mode && tail != null) {
            isSuccess.add(0, tail.isRunning());
            tail = tail.getNext();
            count++;
        }
        int currentSize = CollectionUtils.safeSize(isSuccess);
        for (int k = currentSize; k < 5; k++) {
            isSuccess.add(false);
        }
        endAllDataTypes(isSuccess);
    }

    /**
     * Maps each result to "0" or "-1" in the fixed order user config, category, note, page, tag;
     * the callers here pass five entries, so codes and types line up.
     */
    private void endAllDataTypes(List<Boolean> isSuccess) {
        String[] dataTypesBuilder = new String[]{"memouserconfig",
                "memocategory", "memonote",
                "memopage", "memotag"};
        List<String> errorCodesBuilder = new ArrayList<>(5);
        int size = CollectionUtils.safeSize(isSuccess);
        for (int index = 0; index < size; index++) {
            Boolean value = isSuccess.get(index);
            errorCodesBuilder.add(String.valueOf(value ? 0 : -1));
        }
        List<String> dataTypes = new ArrayList<>(5);
        Collections.addAll(dataTypes, dataTypesBuilder);
        Logger.info("HwHiNoteCloud: CloudSyncService:", "end sync all data types success {0}", isSuccess);
        reportSyncResult(dataTypes, errorCodesBuilder);
    }

    /**
     * Clears isSyncing and tells JobScheduler the job is done without a reschedule; with no stored
     * jobParameters, only the flags change.
     */
    private void finishService() {
        Logger.info("HwHiNoteCloud: CloudSyncService:", "finishService");
        isSyncing = false;
        CloudSyncJobController.getInstance().setCloudSyncServiceRunning(isSyncing);
        if (jobParameters != null) {
            jobFinished(jobParameters, false);
        }
    }

    /**
     * Completion hooks handed to CloudSyncManager. mInnerStatus is syncStatus at the moment the
     * callback was created, not at the moment it fires.
     */
    public final class SyncServiceCallback {
        private final int mInnerStatus;

        SyncServiceCallback() {
            this.mInnerStatus = syncStatus;
            Logger.info("HwHiNoteCloud: CloudSyncService:", "mInnerStatus = {0}", this.mInnerStatus);
        }

        /**
         * Stores the outcome through request.setRunning, which isSyncSuccessful and
         * finishSyncChain read as the success flag, then posts MSG_END_FINISH so handleSyncEnd
         * runs on the handler thread.
         */
        public void onDataSyncEnd(HwSyncRequest request, boolean isSuccess) {
            if (request == null) {
                Logger.error("HwHiNoteCloud: CloudSyncService:",
                        "SyncServiceCallback onDataSyncEnd req is null or jobService has been stop.");
                syncStatus = SYNC_STATUS_FAIL;
                endAllDataTypes(DEFAULT_RESULTS);
            } else {
                Logger.info("HwHiNoteCloud: CloudSyncService:",
                        "{0} end sync, sync task completed success status:{1} req.getStartTime():{2}",
                    request.getAction(), isSuccess, request.getStartTime());
                request.setRunning(isSuccess);
            }
            // Needs the handler built in onCreate.
            final Message message = serviceHandler.obtainMessage();
            message.what = MSG_END_FINISH;
            message.obj = request;
            serviceHandler.sendMessage(message);
        }

        /**
         * Final step after results are reported. It stores the current record count under "count",
         * hands the request to the controller, may ask for a retry, finishes the job and notifies
         * CloudSyncManager. It then starts a new sync when "needReUpload" was set, or else clears
         * the download directory and lets the download manager run its next job.
         */
        public void onSyncCompleted(HwSyncRequest request) {
            if (request == null) {
                Logger.error("HwHiNoteCloud: CloudSyncService:", "onSyncCompleted: request is null.");
                return;
            }
            int dbRecordCount = countDbRecords();
            Logger.info("HwHiNoteCloud: CloudSyncService:", "onSyncCompleted db record count = {0}", dbRecordCount);
            CloudSyncSp.getEditor().putInt("count", dbRecordCount);
            CloudSyncJobController.getInstance().applySyncRequest(request);
            int label = 3001;
            // Retry only when this callback was created while the status was PAUSE and the
            // controller's sync mode is not 3001.
            if (mInnerStatus == SYNC_STATUS_PAUSE
                && CloudSyncJobController.getInstance().getSyncMode() != 3001) {
                Logger.warn("HwHiNoteCloud: CloudSyncService:", "exception need retry");
                CloudSyncJobController.getInstance().retrySync(mInnerStatus);
            }
            if (jobParameters != null) {
                Logger.info("HwHiNoteCloud: CloudSyncService:", "mJobParameters != null");
                finishService();
            }
            CloudSyncJobController.getInstance().setCloudSyncServiceRunning(false);
            // Mode 3001 always reports onError with label 3001. Otherwise the request's priority
            // is the label, and onSuccess is used only if the request succeeded.
            boolean isEndSync = CloudSyncJobController.getInstance().getSyncMode() == 3001;
            if (!isEndSync) {
                label = request.getPriority();
            }
            Logger.debug("HwHiNoteCloud: CloudSyncService:", "onSyncCompleted -> {0}", label);
            if (!isEndSync && request.isRunning()) {
                CloudSyncManager.getInstance().onSuccess(label);
            } else {
                CloudSyncManager.getInstance().onError(label);
            }
            boolean needSynchronize = CloudSyncSp.getCloudSyncQuery()
                    .getBooleanOrDefault("needReUpload", false);
            if (needSynchronize) {
                // Cleared before the new sync starts, so that run does not trigger another on the
                // same flag.
                CloudSyncSp.getEditor().putBoolean("needReUpload", false);
                CloudSyncUtils.startSync();
            } else {
                Logger.warn("HwHiNoteCloud: CloudSyncService:", "onSyncCompleted:is not need continue sync");
                CloudFileUtils.clearSyncDownloadDir();
                UnstructDownloadManager.getInstance().executeNextSyncJob(true);
            }
        }
    }

    /**
     * Counts notes, including recent ones, plus categories, plus every page of those notes, with
     * one page-count query per note. Example: 3 notes with 2, 0 and 4 pages and 5 categories give
     * 3 + 5 + 6 = 14.
     */
    private int countDbRecords() {
        int dbRecordCount = 0;
        List<NoteMainEntity> allNotes = CloudNotesUtils.getAllNotesIncludeRecent();
        List<CategoryEntity> categoryList = AppDatabase.getInstance().getCategoryDao().getCategoryList();
        // name holds the category count, 0 for a null or empty list.
        int name = CollectionUtils.isEmpty(categoryList) ? 0 : categoryList.size();
        int notePageCount = 0;
        if (!CollectionUtils.isEmpty(allNotes)) {
            for (NoteMainEntity allNote : allNotes) {
                Long queryPageCountsByNoteId = NotePageDaoImpl.getInstance().queryPageCountsByNoteId(allNote.getId());
                notePageCount += queryPageCountsByNoteId.intValue();
            }
        }
        if (!CollectionUtils.isEmpty(allNotes)) {
            dbRecordCount += allNotes.size();
        }
        return dbRecordCount + name + notePageCount;
    }
}
