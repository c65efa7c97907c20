/*
 * Keeps a saved queue of per-note recording transcription tasks and drives them one record at a
 * time on a dedicated handler thread. A start message checks the network and the login, picks the
 * first unfinished record, gets an account token and a server task id, and then does one of two
 * things: it streams a short file's audio frames to the short-audio agent, or it hands the task to
 * the batch queue. Completion arrives as AsrMsg events on the main thread or through the
 * short-audio listener. Either way, the record's stage is marked, the database is updated,
 * registered callbacks are notified and the next start is scheduled. The task list is saved as
 * JSON in the app data directory and reloaded when the singleton is first built.
 */
package com.huawei.hinote.edit.asr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.gson.reflect.TypeToken;
import com.huawei.hinote.asr.asragent.AsrResult;
import com.huawei.hinote.asr.asragent.AsrResultParser;
import com.huawei.hinote.asr.asragent.HwAIAgent;
import com.huawei.hinote.asr.asragent.ShortAudioHwAIAgent;
import com.huawei.hinote.asr.asragent.SoundFrame;
import com.huawei.hinote.asr.batch.AsrBatchTaskController;
import com.huawei.hinote.asr.batch.AsrBatchTaskParam;
import com.huawei.hinote.asr.batch.AsrBatchTaskQueue;
import com.huawei.hinote.asr.batch.entry.AsrTaskStage;
import com.huawei.hinote.asr.mall.Repository;
import com.huawei.hinote.asr.mall.hms.HmsHelper;
import com.huawei.hinote.asr.mall.remote.connect.bean.Account;
import com.huawei.hinote.asr.mall.remote.connect.bean.HagResponseBean;
import com.huawei.hinote.asr.utils.AsrAppUtils;
import com.huawei.hinote.asr.utils.GsonUtil;
import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.message.HomePageRefreshFuncMsg;
import com.huawei.hinote.common.network.HiNoteNetworkObserver;
import com.huawei.hinote.common.network.NetworkManager;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonHandlerThreadManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.RecordItemEntity;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.utils.AudioUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * NonRealTimeAsrTaskManager
 * 录音连续转写控制管理器
 */
public class NonRealTimeAsrTaskManager {
    private static final String TAG = "NonRealTimeAsrTaskManager";
    /**
     * Relative to the application data directory; buildTaskFilePath prepends dataDir.
     */
    private static final String ASR_TASK_FILE = "/record/asr_task.json";
    /**
     * Message codes for the work handler: 1 starts the next task, 2 reads the short audio file, 3
     * feeds one audio frame, 4 stops the short-audio agent.
     */
    private static final int MSG_TASK_CAN_START = 1;
    private static final int MSG_TASK_FILE_SYNC = 2;
    private static final int MSG_ADD_DATA = 3;
    private static final int MSG_TASK_FILE_END = 4;
    /**
     * Spacing in milliseconds between successive audio frame deliveries; together with 1280-byte
     * reads it sets the pace of the file feed.
     */
    private static final int DELEY_TIME_INTERVAL = 40;
    /**
     * Used both as the delay of scheduleNextTask and as the gap before file reading starts and
     * after the last frame.
     */
    private static final int WORK_INETERVAL = 100;
    private static final int BYTES_INTERVAL = 1280;
    /**
     * Values passed as ret in report event 342: 3 on short-audio failure, 2 on success.
     */
    private static final int ERROR_NET_CODE = 3;
    private static final int SUCCESS_CODE = 2;

    /**
     * Retry delay in milliseconds while there is no network or no logged-in account.
     */
    private static final int DELEY_TIME = 10000;
    /**
     * Compared with a duration in seconds after conversion; 30 s or less counts as short,
     * including 0.
     */
    private static final int SHORT_AUDIO_SECONDS_LIMIT = 30;

    /**
     * Record currently streamed to the short-audio agent. It is static and volatile because the
     * static listener callbacks and the work thread both read and clear it. Null means no
     * short-audio run is active.
     */
    private static volatile AsrBatchTaskParam currentShortAudioParam;
    /**
     * Computed at class load, so the application context must already be available then.
     */
    private static final String taskFilePath = buildTaskFilePath();

    /**
     * Handler on workThread; all MSG_ codes are handled one after another there. It stays null
     * until initWorkHandler runs, which scheduleNextTask checks.
     */
    private Handler workHandler;
    private HandlerThread workThread;
    /**
     * One item per note, each holding that note's records in order, and records are processed
     * front to back. Copy-on-write lets the main thread, the work thread and callbacks iterate
     * without locking, at the cost of a full copy on every add or remove.
     */
    private volatile List<AsrTaskItem> taskItems = new CopyOnWriteArrayList<>();

    /**
     * Plain list; each callback is added once and notified in registration order.
     */
    private List<NonRealTimeAsrTaskCallBack> callBacks = new ArrayList<>();

    /**
     * Cache filled by calculatePendingDuration and reset to 0 by clearAllTasks.
     */
    private int pendingDuration;

    /**
     * Building the instance runs init, so the first getInstance call loads the task file, starts
     * the work thread and queues a start message.
     */
    private NonRealTimeAsrTaskManager() {
        init();
    }

    /**
     * Holder idiom: the JVM creates instance on first access to this class, which gives lazy
     * construction that happens only once.
     */
    private static class SingletonHolder {
        private final static NonRealTimeAsrTaskManager instance = new NonRealTimeAsrTaskManager();

        static NonRealTimeAsrTaskManager getManager() {
            return instance;
        }
    }

    /**
     * 获取转写控制管理器实例
     *
     * @return 录音连续转写控制管理器实例
     */
    public static NonRealTimeAsrTaskManager getInstance() {
        return SingletonHolder.getManager();
    }

    /**
     * Reads the task file line by line and joins the lines without separators. A missing file or
     * any read error gives the empty string, which init treats as no saved tasks.
     */
    private String getJsonStrFromAsrFile() {
        File readFile = new File(taskFilePath);
        if (!readFile.exists()) {
            return "";
        }
        StringBuilder jsonStr = new StringBuilder();
        String qrCodeLine;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(readFile),
            StandardCharsets.UTF_8))) {
            while ((qrCodeLine = reader.readLine()) != null) {
                jsonStr.append(qrCodeLine);
            }
        } catch (IOException e) {
            Logger.warn(TAG, "getJsonStrFromAsrFile exception");
            return "";
        }
        return jsonStr.toString();
    }

    /**
     * Asks Repository for a new server order; the callback result goes to onTaskIdCreated together
     * with the same param.
     */
    private void createAsrTaskId(AsrBatchTaskParam param) {
        Repository.getInstance().createOrder(AppGlobalContext.getApplication(),
            (code, result) -> onTaskIdCreated(param, code, result));
    }

    /**
     * Order matters here. EventBus registration and the list load come before the handler exists,
     * and scheduleNextTask comes last because it does nothing while workHandler is null.
     */
    private void init() {
        Logger.info(TAG, "init");
        EventBus.getDefault().register(this);
        String taskFileJsonStr = getJsonStrFromAsrFile();
        if (TextUtils.isEmpty(taskFileJsonStr)) {
            Logger.info(TAG, "no asr task wait");
        }
        // Parsing runs even for an empty string; the emptiness check below keeps a null or empty
        // result out of taskItems.
        List<AsrTaskItem> tasks = GsonUtil.fromJson(taskFileJsonStr, new TypeToken<List<AsrTaskItem>>() { }.getType());
        if (!CollectionUtils.isEmpty(tasks)) {
            taskItems.addAll(tasks);
        }
        registerNetworkReceiver();
        initWorkHandler();
        scheduleNextTask();
    }

    private void initWorkHandler() {
        Logger.debug(TAG, "initWorkHandler");
        // The thread must be started before getLooper is used to build the handler.
        workThread = CommonHandlerThreadManager.getInstance().createHandlerThread("Asr-task-thread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                Logger.info(TAG, "handleMessage what:{0}", msg.what);
                // Each case runs on workThread, so starting tasks, reading the file, writing
                // frames and stopping the agent never overlap one another.
                switch (msg.what) {
                    case MSG_TASK_CAN_START:
                        startAsrTask();
                        break;
                    case MSG_TASK_FILE_SYNC:
                        startReadShortAudioData();
                        break;
                    case MSG_ADD_DATA:
                        handleAddData(msg);
                        break;
                    case MSG_TASK_FILE_END:
                        stopShortAudioAgent();
                        break;
                    default :
                        break;
                }
            }
        };
    }

    /**
     * Duration must be in seconds. A START task stored as 25000 ms becomes 25 in
     * onAccountForUpload and then counts as short.
     */
    private boolean isShortAudio(long duration) {
        return duration <= SHORT_AUDIO_SECONDS_LIMIT;
    }

    /**
     * Callback of the login started by fetchAccountForTask. Without an account the task stays
     * queued and a retry is scheduled. An account whose uid differs from the task's userId drops
     * every queued task and schedules nothing.
     */
    private void onAccountForUpload(AsrBatchTaskParam param, int code, Account result) {
        if (code != 0 || result == null) {
            Logger.error(TAG, "user has not login");
            scheduleNextTask();
            return;
        }
        if (!TextUtils.equals(result.getUid(), param.getUserId())) {
            Logger.warn(TAG, "HW ID changed");
            clearAllTasks();
            return;
        }
        param.setTokenAccess(result.getAccessToken());
        // 时长由毫秒换算为秒
        if (param.getTaskStage() == AsrTaskStage.START.getTaskStage()) {
            param.setAudioDuration(param.getAudioDuration() / 1000L);
        }
        createAsrTaskId(param);
    }

    /**
     * Runs on the work thread for each queued frame. Once the agent stops listening, all remaining
     * frame messages are discarded, so no stale audio is written after the stop.
     */
    private void handleAddData(Message msg) {
        if (!ShortAudioHwAIAgent.getShortAudioAgent().isListening()) {
            workHandler.removeMessages(MSG_ADD_DATA);
            return;
        }
        if (msg.obj instanceof SoundFrame) {
            SoundFrame sound = (SoundFrame) msg.obj;
            ShortAudioHwAIAgent.getShortAudioAgent().writeAudioBytes(sound.getData(), sound.getLength());
        }
    }

    /**
     * Scans notes in list order, acts on the first record that needs work and then returns, so
     * each call advances at most one record. Notes that no longer exist in the database are
     * removed and saved; idx-- makes sure the element shifted into this slot is not skipped.
     */
    private void startAsrWork(String userId) {
        Logger.debug(TAG, "doStartAsrWork");
        for (int idx = 0; idx < taskItems.size(); idx++) {
            if (NotesMainDaoImpl.getInstance().getNote(taskItems.get(idx).getNoteId()) == null) {
                taskItems.remove(idx);
                saveAsrTaskList();
                idx--;
                continue;
            }
            Logger.info(TAG, "doStartAsrWork size:{0}, idx:{1},", taskItems.size(), idx);
            int curPos = 0;
            for (int i = 0; i < taskItems.get(idx).getRecordAsrTaskItem().size(); i++) {
                // A record owned by a user other than the logged-in uid causes the whole list to
                // be cleared.
                if (!TextUtils.equals(userId, taskItems.get(idx).getRecordAsrTaskItem().get(i).getUserId())) {
                    clearAllTasks();
                    return;
                }
                int status = taskItems.get(idx).getRecordAsrTaskItem().get(i).getTaskStage();
                // START: begin the upload flow (login, order, dispatch) for this record.
                if (status == AsrTaskStage.START.getTaskStage()) {
                    Logger.info(TAG, "start new Asr task");
                    fetchAccountForTask(taskItems.get(idx).getRecordAsrTaskItem().get(i));
                    return;
                }

                // Already uploading or uploaded, for example after a restart: resume it rather
                // than open a new order.
                if (status == AsrTaskStage.UPLOADING.getTaskStage() || status == AsrTaskStage.UPLOADED.getTaskStage()) {
                    Logger.info(TAG, "has asr task uploading, id:{0}",
                            taskItems.get(idx).getRecordAsrTaskItem().get(i).getRecordItemId());
                    dispatchAsrTask(taskItems.get(idx).getRecordAsrTaskItem().get(i));
                    return;
                }

                if (status == AsrTaskStage.SUCCESS.getTaskStage() || status == AsrTaskStage.FAILED.getTaskStage()) {
                    Logger.info(TAG, "finished task, curPos:{0}, idx:{1}", i, idx);
                } else {
                    Logger.alert(TAG, "abnormal status : {0}", status);
                }
                // Only reached for finished or abnormal records, so after a full pass curPos
                // equals the last index.
                curPos = i;
            }

            // True when the inner loop finished without returning and the note has records, which
            // means none of them needs work. For example, stages [SUCCESS, FAILED] leave curPos 1
            // == 2 - 1, and the note is removed.
            if (curPos == taskItems.get(idx).getRecordAsrTaskItem().size() - 1) {
                Logger.info(TAG, "this note's task done, curPos:{0}, idx:{1}", curPos, idx);
                taskItems.remove(idx);
                saveAsrTaskList();
                idx--;
            }
        }
    }

    /**
     * Login with the false flag; its result continues in onAccountForUpload with the same param.
     */
    private void fetchAccountForTask(AsrBatchTaskParam param) {
        HmsHelper.getInstance().login(AppGlobalContext.getApplication(), false,
            (code, result) -> onAccountForUpload(param, code, result));
    }

    /**
     * Writes the canceled text and the failed status to the record row. It then runs the same
     * bookkeeping as a failed event, so the stage becomes FAILED and the next task is scheduled.
     */
    private void markTaskFailed(AsrBatchTaskParam param) {
        AsrMsg taskFailedMsg = new AsrMsg(AsrMsg.TransFuncType.TASK_FAILED);
        taskFailedMsg.setRecordId(param.getRecordItemId());
        RecordItemEntity itemEntity = AppDatabase.getInstance().getRecordItemDao().getEntityById(param.getRecordItemId());
        if (itemEntity != null) {
            itemEntity.setTransText(AppGlobalContext.getApplication().getString(R.string.consumed_order_canceled));
            itemEntity.setCloudSyncState(1);
            itemEntity.setTransStatus(AsrMsg.TransFuncType.TASK_FAILED.ordinal());
            AppDatabase.getInstance().getRecordItemDao().insertOrReplace(itemEntity);
        }
        onAsrTaskFinished(taskFailedMsg, false);
    }

    /**
     * Only connectivity broadcasts are acted on; every such change, connected or not, goes to
     * handleNetworkState.
     */
    private void registerNetworkReceiver() {
        HiNoteNetworkObserver.getInstance().addNetworkStatusListener(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    Logger.error(TAG, "parameter is null ");
                    return;
                }
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    boolean isNetworkConnected = NetworkManager.getInstance().isNetworkConnected();
                    Logger.debug(TAG, "LoginManager:: CONNECTIVITY_ACTION, isNetworkConnected:{0}",
                        isNetworkConnected);
                    handleNetworkState(isNetworkConnected);
                }
            }
        });
    }

    /**
     * Any connectivity change queues a start attempt, and startAsrTask itself retries after 10 s
     * while offline. A loss of network is also reported to the batch controller.
     */
    private void handleNetworkState(boolean isNetworkConnected) {
        scheduleNextTask();
        if (!isNetworkConnected) {
            AsrBatchTaskController.onLostNetWork(AppGlobalContext.getApplication());
        }
    }

    /**
     * Called from the listener's onEnd. If a record is active, its result is saved as success,
     * which also schedules the next task through onAsrTaskFinished, and the active record is then
     * cleared.
     */
    private static void finishCurrentShortAudio() {
        if (currentShortAudioParam == null) {
            getInstance().scheduleNextTask();
            return;
        }
        saveAsrResultOnEnd(currentShortAudioParam.getRecordItemId());
        currentShortAudioParam = null;
    }

    /**
     * Marks a record successful with whatever text it holds, storing the placeholder None when the
     * text is empty. It then updates the task list and reports event 342 with ret 2. A missing row
     * only schedules the next task and leaves the list stage untouched.
     */
    private static void saveAsrResultOnEnd(String recordItemId) {
        Logger.info(TAG, "do saveAsrRetOnEnd");
        RecordItemEntity itemEntity = AppDatabase.getInstance().getRecordItemDao().getEntityById(recordItemId);
        if (itemEntity == null) {
            Logger.alert(TAG, "onEnd RecordItemEntity is null, recordId:{0}", recordItemId);
            getInstance().scheduleNextTask();
            return;
        }
        if (TextUtils.isEmpty(itemEntity.getTransText())) {
            itemEntity.setTransText("None");
        }
        itemEntity.setCloudSyncState(1);
        itemEntity.setTransStatus(AsrMsg.TransFuncType.TASK_SUCCESS.ordinal());
        AppDatabase.getInstance().getRecordItemDao().insertOrReplace(itemEntity);
        AsrMsg successMsg = new AsrMsg(AsrMsg.TransFuncType.TASK_SUCCESS);
        successMsg.setRecordId(recordItemId);
        getInstance().onAsrTaskFinished(successMsg, true);
        HiNoteReportManager.getInstance().report(342, "{\"ret\":%d,\"errorCode\":%d}",
            SUCCESS_CODE, 0);
    }

    /**
     * Fails the active record only when it has no text and the listener has received no result.
     * Otherwise nothing changes here and currentShortAudioParam stays set.
     */
    private static void onShortAudioError(boolean retReceived, int code) {
        if (currentShortAudioParam == null) {
            getInstance().scheduleNextTask();
            return;
        }
        String recordId = currentShortAudioParam.getRecordItemId();
        RecordItemEntity itemEntity = AppDatabase.getInstance().getRecordItemDao().getEntityById(recordId);
        if (itemEntity == null) {
            Logger.alert(TAG, "onError RecordItemEntity is null, recordId:{0}", recordId);
            getInstance().scheduleNextTask();
            return;
        }
        if (TextUtils.isEmpty(itemEntity.getTransText()) && !retReceived) {
            Logger.warn(TAG, "short audio asr failed");
            itemEntity.setTransText(AppGlobalContext.getApplication().getString(R.string.consumed_order_canceled));
            itemEntity.setCloudSyncState(1);
            itemEntity.setTransStatus(AsrMsg.TransFuncType.TASK_FAILED.ordinal());
            AppDatabase.getInstance().getRecordItemDao().insertOrReplace(itemEntity);
            AsrMsg taskFailedMsg = new AsrMsg(AsrMsg.TransFuncType.TASK_FAILED);
            taskFailedMsg.setRecordId(recordId);
            getInstance().onAsrTaskFinished(taskFailedMsg, false);
            // Once this is cleared, a later onEnd takes the null branch of finishCurrentShortAudio
            // and does not save a success.
            currentShortAudioParam = null;
            HiNoteReportManager.getInstance().report(342, "{\"ret\":%d,\"errorCode\":%d}",
                ERROR_NET_CODE, code);
        }
    }

    /**
     * Resumes a record found in UPLOADING or UPLOADED stage. A short record is closed as success
     * from its stored text instead of being streamed again. A long one restarts the upload flow
     * when the batch queue is empty and resumes the queue otherwise.
     */
    private void dispatchAsrTask(AsrBatchTaskParam param) {
        if (isShortAudio(param.getAudioDuration())) {
            saveAsrResultOnEnd(param.getRecordItemId());
            return;
        }
        if (AsrBatchTaskQueue.getTaskQueueSize(AppGlobalContext.getApplication()) <= 0) {
            fetchAccountForTask(param);
            return;
        }
        AsrBatchTaskQueue.resumeAsrBatchTask(AppGlobalContext.getApplication());
    }

    /**
     * Passes the same list instances to each callback.
     */
    private void notifyTaskFinished(String noteId, List<String> success, List<String> failed) {
        for (NonRealTimeAsrTaskCallBack callBack : callBacks) {
            callBack.onTaskFinished(noteId, success, failed);
        }
    }

    /**
     * Handler for MSG_TASK_CAN_START. When offline it posts itself again after 10 s. When online
     * it removes pending start messages, so a burst of scheduleNextTask calls collapses into one
     * login.
     */
    private void startAsrTask() {
        Logger.info(TAG, "startAsrTask");
        if (CollectionUtils.isEmpty(taskItems)) {
            Logger.info(TAG, "no wait AsrTask");
            return;
        }
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            Logger.info(TAG, "no network, keep loop");
            workHandler.sendEmptyMessageDelayed(MSG_TASK_CAN_START, DELEY_TIME);
            return;
        }
        workHandler.removeMessages(MSG_TASK_CAN_START);
        HmsHelper.getInstance().login(AppGlobalContext.getApplication(), false,
            (code, result) -> onAccountFetched(code, result));
    }

    /**
     * A failed login retries after 10 s; otherwise startAsrWork uses the account uid to check who
     * owns each task.
     */
    private void onAccountFetched(int code, Account result) {
        if (code != 0 || result == null) {
            Logger.warn(TAG, "user has not login");
            workHandler.sendEmptyMessageDelayed(MSG_TASK_CAN_START, DELEY_TIME);
            return;
        }
        startAsrWork(result.getUid());
    }

    /**
     * Marks the note as changed for cloud sync and posts a home-page refresh event; the event is
     * sent even when the note is missing.
     */
    private void updateNoteSyncState(String id) {
        NoteMainEntity note = NotesMainDaoImpl.getInstance().getNote(id);
        if (note != null) {
            note.setCloudSyncState(1);
            note.setModifiedTime(System.currentTimeMillis());
            NotesMainDaoImpl.getInstance().updateNote(note);
        }
        EventBus.getDefault().post(new HomePageRefreshFuncMsg());
    }

    /**
     * Sums the durations of records still in START stage, which have not yet been divided by 1000
     * in onAccountForUpload. An empty list returns early and leaves the previous value. The
     * compound += narrows each long sum back to int.
     */
    private void calculatePendingDuration() {
        if (CollectionUtils.isEmpty(taskItems)) {
            Logger.info(TAG, "no wait AsrTask");
            return;
        }
        pendingDuration = 0;
        for (AsrTaskItem item : taskItems) {
            for (AsrBatchTaskParam task : item.getRecordAsrTaskItem()) {
                if (task.getTaskStage() == AsrTaskStage.START.getTaskStage()) {
                    pendingDuration += task.getAudioDuration();
                }
            }
        }
    }

    /**
     * Callback of createOrder. A failed call or an empty order number marks the record failed, and
     * a failed call also shows a toast.
     */
    private void onTaskIdCreated(AsrBatchTaskParam param, int code, HagResponseBean result) {
        if (code != 0 || result == null) {
            ToastUtils.showShortText(AppGlobalContext.getApplication(),
                AppGlobalContext.getApplication().getString(R.string.server_failed_tips));
            Logger.info(TAG, "createAsrTaskId fail code:{0}", code);
            markTaskFailed(param);
            return;
        }
        String orderNo = AsrAppUtils.getUserTaskId(result);
        Logger.debug(TAG, "createAsrTaskId success OrderId: {0}", orderNo);
        if (TextUtils.isEmpty(orderNo)) {
            Logger.error(TAG, "server failed");
            markTaskFailed(param);
            return;
        }
        param.setAsrTaskId(orderNo);
        HiNoteReportManager.getInstance().report(343, "{\"audioDur\":%d}", (int) param.getAudioDuration());
        // A 20 s record streams through the short-audio agent when checkScreenState returns false.
        // A 45 s record, or any record while checkScreenState returns true, goes to the batch
        // queue.
        if (isShortAudio(param.getAudioDuration()) && !ScreenUtils.checkScreenState()) {
            startShortAudioAsr(param);
        } else {
            AsrBatchTaskController.addTaskToQueue(AppGlobalContext.getApplication(), param);
        }
        // Saving UPLOADING lets a later startAsrWork, including one after a restart, resume this
        // record through dispatchAsrTask instead of opening another order.
        param.setTaskStage(AsrTaskStage.UPLOADING.getTaskStage());
        saveAsrTaskList();
    }

    /**
     * Sets up the agent with the task's account, order and languages, and makes param the active
     * record before reading starts. If the agent already reports a listener, reading begins now;
     * otherwise initAsr is called and reading begins from the listener's onInit.
     */
    private void startShortAudioAsr(AsrBatchTaskParam param) {
        Logger.info(TAG, "asrForShortAudio");
        ShortAudioHwAIAgent.getShortAudioAgent().resetAsrState();
        ShortAudioHwAIAgent.getShortAudioAgent().setHuaweiUid(param.getUserId());
        ShortAudioHwAIAgent.getShortAudioAgent().setAccessToken(param.getTokenAccess());
        ShortAudioHwAIAgent.getShortAudioAgent().setTaskId(param.getAsrTaskId());
        ShortAudioHwAIAgent.getShortAudioAgent().setSourceLanguage(param.getSourceLanguage());
        ShortAudioHwAIAgent.getShortAudioAgent().setDestLanguage(param.getDestLanguage());
        currentShortAudioParam = param;
        if (ShortAudioHwAIAgent.getShortAudioAgent().getHwAsrListener() == null) {
            Logger.info(TAG, "asrForShortAudio mHwAsrListener is null, initialize asr");
            ShortAudioHwAIAgent.getShortAudioAgent().initAsr(AppGlobalContext.getApplication(), new ShortAudioAsrListener());
        } else {
            prepareShortAudioRead();
        }
    }

    /**
     * Clearing the stored text gives onResult an empty start, so the first result is stored as is
     * and later ones are merged into it. File reading is posted 100 ms later on the work thread.
     */
    private void prepareShortAudioRead() {
        ShortAudioHwAIAgent.getShortAudioAgent().startListeningPcm();
        RecordItemEntity itemEntity = AppDatabase.getInstance().getRecordItemDao()
                .getEntityById(currentShortAudioParam.getRecordItemId());
        if (itemEntity != null) {
            itemEntity.setTransText("");
            AppDatabase.getInstance().getRecordItemDao().insertOrReplace(itemEntity);
        }

        workHandler.sendEmptyMessageDelayed(MSG_TASK_FILE_SYNC, WORK_INETERVAL);
    }

    /**
     * Reads the whole file in one pass and posts one frame message per read of up to 1280 bytes,
     * spaced 40 ms apart. The frames share this looper, so none is handled until this method
     * returns. Example: 3000 bytes gives reads of 1280, 1280 and 440 at delays of about 0, 40 and
     * 80 ms, then the end message about 180 ms out.
     */
    private void startReadShortAudioData() {
        if (currentShortAudioParam == null) {
            scheduleNextTask();
            return;
        }
        if (!FileUtils.isFileExists(currentShortAudioParam.getAudioUri())) {
            Logger.warn(TAG, "startReadShortAudioData invalid path");
            scheduleNextTask();
            return;
        }
        try (FileInputStream inputStream = new FileInputStream(currentShortAudioParam.getAudioUri())) {
            byte[] buffer = new byte[BYTES_INTERVAL];
            long nextTime = System.currentTimeMillis();
            long delayms = 0;
            // 按固定时间间隔依次投递音频帧
            int readLen;
            while ((readLen = inputStream.read(buffer)) != -1) {
                if (!ShortAudioHwAIAgent.getShortAudioAgent().isListening()) {
                    return;
                }
                // Each SoundFrame copies only the bytes this read returned.
                Message msg = workHandler.obtainMessage(MSG_ADD_DATA, new SoundFrame(buffer, 0, readLen));
                // nextTime tracks the planned send time; a read that runs late gets a delay of 0
                // rather than a negative value.
                delayms = nextTime > System.currentTimeMillis() ? (nextTime - System.currentTimeMillis()) : 0;
                workHandler.sendMessageDelayed(msg, delayms);
                nextTime += DELEY_TIME_INTERVAL;
            }
            Logger.info(TAG, "startReadShortAudioData end deley time :{0}", delayms);
            // The stop message comes 100 ms after the last frame's delay, so it is handled after
            // every frame has been written.
            workHandler.sendEmptyMessageDelayed(MSG_TASK_FILE_END, delayms + WORK_INETERVAL);
        } catch (IOException e) {
            Logger.warn(TAG, "File exception");
        }
    }

    /**
     * Per-record notification; onAsrTaskFinished sends it before updating the record's stage.
     */
    private void notifyRecordResult(String noteId, String recordId) {
        for (NonRealTimeAsrTaskCallBack callBack : callBacks) {
            callBack.onRecordResult(noteId, recordId);
        }
    }

    /**
     * Tells callbacks there is no network and saves the list; processAsrEvent then schedules a
     * retry.
     */
    private void onNetworkError() {
        Logger.warn(TAG, "NetWorkError");
        for (NonRealTimeAsrTaskCallBack callBack : callBacks) {
            callBack.onNoNetwork();
        }
        saveAsrTaskList();
    }

    /**
     * Saves the whole list as JSON. An empty list releases the short-audio agent and deletes the
     * file. An empty serialization releases the agent but leaves the file as it was.
     */
    private void saveAsrTaskList() {
        Logger.info(TAG, "saveAsrTaskListToSp");
        if (CollectionUtils.isEmpty(taskItems)) {
            Logger.info(TAG, "mAsrTaskItems is empty");
            ShortAudioHwAIAgent.getShortAudioAgent().release();
            FileUtils.deleteFile(taskFilePath);
            return;
        }
        String jsonTaskItems = GsonUtil.toJson(taskItems);
        if (TextUtils.isEmpty(jsonTaskItems)) {
            Logger.info(TAG, "no left AsrTaskItems");
            ShortAudioHwAIAgent.getShortAudioAgent().release();
            return;
        }
        AudioUtils.getInstance().saveAsrTaskResultFile(taskFilePath, jsonTaskItems);
        DataSafeUtils.setSecurityLevelS3(taskFilePath);
    }

    /**
     * Sets the first record whose id matches to UPLOADED in memory and returns at once.
     */
    private void onFileUploaded(AsrMsg msg) {
        if (CollectionUtils.isEmpty(taskItems)) {
            return;
        }

        for (int idx = 0; idx < taskItems.size(); idx++) {
            for (int i = 0; i < taskItems.get(idx).getRecordAsrTaskItem().size(); i++) {
                if (TextUtils.equals(taskItems.get(idx).getRecordAsrTaskItem().get(i).getRecordItemId(),
                        msg.getRecordId())) {
                    Logger.info(TAG, "start new Asr task");
                    taskItems.get(idx).getRecordAsrTaskItem().get(i).setTaskStage(AsrTaskStage.UPLOADED.getTaskStage());
                    return;
                }
            }
        }

        saveAsrTaskList();
    }

    /**
     * Finds the note that owns msg's record, sets the record's stage to SUCCESS or FAILED from
     * isAdd, and saves. While scanning it collects the ids already marked SUCCESS or FAILED, and
     * count ends at the match index plus one. Example: three records matched at index 2 give count
     * 3, so the note is complete, callbacks get both lists and the note is removed. A match at
     * index 0 only schedules the next task. An unknown record id changes nothing.
     */
    private void onAsrTaskFinished(AsrMsg msg, boolean isAdd) {
        Logger.info(TAG, "onAsrTaskFinished isSuccess : {0}", isAdd);
        if (CollectionUtils.isEmpty(taskItems)) {
            return;
        }

        List<String> idSuccess = new ArrayList<>();
        List<String> idFailed = new ArrayList<>();
        for (int idx = 0; idx < taskItems.size(); idx++) {
            // The lists are reused for each note and only cover records up to the match.
            idSuccess.clear();
            idFailed.clear();
            int count = 0;
            boolean found = false;
            for (int cur = 0; cur < taskItems.get(idx).getRecordAsrTaskItem().size(); cur++) {
                count++;
                int status = taskItems.get(idx).getRecordAsrTaskItem().get(cur).getTaskStage();
                if (status == AsrTaskStage.SUCCESS.getTaskStage()) {
                    idSuccess.add(taskItems.get(idx).getRecordAsrTaskItem().get(cur).getRecordItemId());
                }

                if (status == AsrTaskStage.FAILED.getTaskStage()) {
                    idFailed.add(taskItems.get(idx).getRecordAsrTaskItem().get(cur).getRecordItemId());
                }

                if (TextUtils.equals(taskItems.get(idx).getRecordAsrTaskItem().get(cur).getRecordItemId(),
                        msg.getRecordId())) {
                    found = true;
                    updateNoteSyncState(taskItems.get(idx).getNoteId());
                    notifyRecordResult(taskItems.get(idx).getNoteId(), msg.getRecordId());
                    taskItems.get(idx).getRecordAsrTaskItem().get(cur).setTaskStage(isAdd
                            ? AsrTaskStage.SUCCESS.getTaskStage() : AsrTaskStage.FAILED.getTaskStage());
                    // The argument expression adds the finished id to idSuccess or idFailed, so
                    // the lists include this record even though its stage was read before being
                    // updated.
                    Logger.debug(TAG, "find finished Asr task, isAdd : {0}, id = {1}",
                            isAdd ? idSuccess.add(msg.getRecordId()) : idFailed.add(msg.getRecordId()),
                            msg.getRecordId());
                    saveAsrTaskList();
                    break;
                }
            }
            // Records run front to back, so when the last one finishes, every record of the note
            // is done.
            if (found && taskItems.get(idx).getRecordAsrTaskItem().size() == count) {
                notifyTaskFinished(taskItems.get(idx).getNoteId(), idSuccess, idFailed);
                taskItems.remove(idx);
                saveAsrTaskList();
                scheduleNextTask();
                return;
            }

            if (found) {
                scheduleNextTask();
                return;
            }
        }
    }

    private void stopShortAudioAgent() {
        ShortAudioHwAIAgent.getShortAudioAgent().stopListening();
    }

    /**
     * Location inside the app's own data directory.
     */
    private static String buildTaskFilePath() {
        return AppGlobalContext.getApplication().getApplicationInfo().dataDir + ASR_TASK_FILE;
    }

    /**
     * 获取剩余时长
     *
     * @return 任务剩余时长
     */
    public int getPendingDuration() {
        // Recomputed on every call, so it reflects the current list.
        calculatePendingDuration();
        return pendingDuration;
    }

    /**
     * 延时触发下一个转写任务
     */
    public void scheduleNextTask() {
        // Does nothing before initWorkHandler runs. After that, each call adds another delayed
        // start message, and startAsrTask removes the extras when online.
        if (workHandler == null) {
            return;
        }
        workHandler.sendEmptyMessageDelayed(MSG_TASK_CAN_START, WORK_INETERVAL);
    }

    /**
     * 添加录音转写任务
     *
     * @param task 转写任务
     */
    public void addTask(AsrTaskItem task) {
        // Null is ignored. The task is appended after existing notes and saved, but no start is
        // scheduled here.
        if (task == null) {
            return;
        }
        taskItems.add(task);
        saveAsrTaskList();
    }

    /**
     * 用户变更
     *
     * @param uid 用户id
     */
    public void onUserChanged(String uid) {
        // Compares uid with the first record's user of each note, so every note must hold at least
        // one record. Any mismatch clears the whole list.
        if (CollectionUtils.isEmpty(taskItems)) {
            return;
        }
        for (AsrTaskItem item : taskItems) {
            if (!TextUtils.equals(uid, item.getRecordAsrTaskItem().get(0).getUserId())) {
                clearAllTasks();
                break;
            }
        }
    }

    /**
     * 清空任务列表
     */
    public void clearAllTasks() {
        // Deletes both the in-memory and the file copy and releases the agent. A later start
        // message finds the list empty and returns.
        Logger.info(TAG, "clearAllTask");
        taskItems.clear();
        FileUtils.deleteFile(taskFilePath);
        pendingDuration = 0;
        ShortAudioHwAIAgent.getShortAudioAgent().release();
    }

    /**
     * 转写事件处理
     *
     * @param msg 转写任务事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processAsrEvent(AsrMsg msg) {
        // Runs on the main thread. TAST_START is only logged, success and failure finish the
        // record, and NO_NETWORK notifies, saves and schedules a retry.
        if (msg == null) {
            Logger.error(TAG, "asr mode message is null");
            return;
        }
        Logger.info(TAG, "processAsrEvent type:{0}", msg.getType());
        switch (msg.getType()) {
            case TAST_START:
                Logger.info(TAG, "TAST_START");
                break;
            case FILE_UPLOADED:
                onFileUploaded(msg);
                break;
            case TASK_SUCCESS:
                onAsrTaskFinished(msg, true);
                break;
            case TASK_FAILED:
                onAsrTaskFinished(msg, false);
                break;
            case NO_NETWORK:
                onNetworkError();
                scheduleNextTask();
                break;

            default:
        }
    }

    /**
     * 设置任务回调
     *
     * @param callBack 转写任务回调
     */
    public void registerAsrResultCallBack(NonRealTimeAsrTaskCallBack callBack) {
        if (callBack == null) {
            return;
        }
        // Duplicate registrations are ignored, so each callback is notified once per event.
        if (!callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    /**
     * 反注册
     *
     * @param callBack 转写任务回调
     */
    public void unRegisterAsrResultCallBack(NonRealTimeAsrTaskCallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (callBacks.contains(callBack)) {
            callBacks.remove(callBack);
        }
    }

    /**
     * Listener for the short-audio agent. It relies on the static active record, so it serves one
     * run at a time. retReceived remembers whether any result arrived during the current run and
     * is reset in onEnd.
     */
    private static class ShortAudioAsrListener implements HwAIAgent.HwAsrListener {
        boolean retReceived = false;

        @Override
        public void onPartialText(String partial) {
            Logger.debug(TAG, "onPartialResults : {0}", partial);
        }

        @Override
        public void onResult(AsrResult asrResult) {
            // Each result is stored as JSON in the record's text: the first one as is, later ones
            // merged with the stored result through AsrResultParser. The status is set to success
            // on every result, before onEnd.
            Logger.debug(TAG, "onResults : {0}", asrResult);
            if (asrResult == null || currentShortAudioParam == null) {
                return;
            }
            String recordId = currentShortAudioParam.getRecordItemId();
            RecordItemEntity itemEntity = AppDatabase.getInstance().getRecordItemDao().getEntityById(recordId);
            if (itemEntity == null) {
                Logger.alert(TAG, "onResults RecordItemEntity is null, recordId:{0}", recordId);
                return;
            }
            retReceived = true;
            itemEntity.setCloudSyncState(1);
            itemEntity.setTransText(TextUtils.isEmpty(itemEntity.getTransText())
                    ? FastJsonUtil.toJsonString(asrResult)
                    : FastJsonUtil
                    .toJsonString(AsrResultParser
                            .mergeAsrResult(FastJsonUtil.parseObject(itemEntity.getTransText(), AsrResult.class),
                                    asrResult)));
            itemEntity.setTransStatus(AsrMsg.TransFuncType.TASK_SUCCESS.ordinal());
            AppDatabase.getInstance().getRecordItemDao().insertOrReplace(itemEntity);
        }

        @Override
        public void onEnd() {
            // Saves the run's outcome, stops the agent, then resets the flag for the next run.
            Logger.info(TAG, "onEnd");
            finishCurrentShortAudio();
            getInstance().stopShortAudioAgent();
            retReceived = false;
        }

        @Override
        public void onError(int errorCode) {
            Logger.info(TAG, "onError : {0}", errorCode);
            onShortAudioError(retReceived, errorCode);
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            Logger.info(TAG, "onEvent : {0}", eventType);
        }

        @Override
        public void onInit(Bundle params) {
            // Starts the file feed for the record that startShortAudioAsr made active.
            Logger.info(TAG, "onInit");
            getInstance().prepareShortAudioRead();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            Logger.debug(TAG, "onRmsChanged : {0}", rmsdB);
        }

        @Override
        public void onStop() {
            Logger.info(TAG, "onStop");
        }
    }

    /**
     * NonRealTimeAsrTaskCallBack
     * 转写回调
     */
    public interface NonRealTimeAsrTaskCallBack {
        /**
         * 笔记下全部录音转写结束回调
         *
         * @param noteId 笔记id
         * @param success 成功录音id
         * @param failed 失败录音id
         */
        void onTaskFinished(String noteId, List<String> success, List<String> failed);

        /**
         * 单条录音转写结束回调
         *
         * @param noteId 笔记id
         * @param recordId 录音id
         */
        void onRecordResult(String noteId, String recordId);

        /**
         * 无网络回调
         */
        void onNoNetwork();
    }

    /**
     * Any stage other than SUCCESS or FAILED maps to 1, and finished stages fall back to defValue.
     * For example, UPLOADING gives 1 and SUCCESS gives defValue.
     */
    private int mapFinishedStatus(int stage, int defValue) {
        if (stage != AsrTaskStage.SUCCESS.getTaskStage()
                && stage != AsrTaskStage.FAILED.getTaskStage()) {
            return 1;
        }
        return defValue;
    }

    /**
     * getTaskStatus
     *
     * @param recordId 录音id
     * @param defValue 默认值
     * @return 任务状态
     */
    public int getTaskStatus(String recordId, int defValue) {
        // Returns the mapped stage of the first record with this id across all notes. An empty id,
        // or an id not in the list, returns defValue.
        if (TextUtils.isEmpty(recordId)) {
            return defValue;
        }

        for (AsrTaskItem item : taskItems) {
            for (AsrBatchTaskParam param : item.getRecordAsrTaskItem()) {
                if (TextUtils.equals(param.getRecordItemId(), recordId)) {
                    return mapFinishedStatus(param.getTaskStage(), defValue);
                }
            }
        }
        return defValue;
    }
}
