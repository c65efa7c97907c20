/*
 * Coordinates resource downloads through one process-wide instance. addToDownload marks an entity
 * 502, saves it, queues its contentId and starts DownloadService, which polls the queue and calls
 * startDownload for one id at a time. startDownload builds an RxJava chain that checks the id,
 * loads the stored entity, runs DownloadUrlSubscribe, checkFile, DownloadSubscribe, UnzipSubscribe
 * and ReportSubscribe in turn, and hands the result to a DownloadObserver. The chain shares three
 * maps with this class: downloadCalls for in-flight OkHttp calls, disposables for each
 * subscription, and downloadLiveData for the latest entity per contentId. cancelTask, stopAll and
 * deleteDownloadResource tear these down and rewrite the stored status.
 */
package com.huawei.hinote.rescenter.download.engine;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;

import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.download.utils.DownloadUtils;
import com.huawei.hinote.rescenter.storage.RcDataBase;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.storage.entity.DownloadSimpleEntity;
import com.huawei.hinote.rescenter.storage.utils.Files;
import com.huawei.hinote.rescenter.ui.common.interfaces.ICallback;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.thread.UiHandler;
import com.huawei.secure.android.common.encrypt.hash.FileSHA256;
import com.huawei.secure.android.common.encrypt.hash.SHA;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

import okhttp3.Call;

/**
 * 下载业务管理类
 *
 */
public class DownloadManager {
    /**
     * Guards lazy creation in getInstance and also serializes the whole body of cancelTask.
     */
    private static final Object instanceLock = new Object();
    /**
     * Archive folder relative to rootFilePath; checkFile creates it on demand and builds each
     * savePath inside it.
     */
    private static final String zipDir = "resourceCenter" + File.separator + "zip";
    /**
     * volatile so the double-checked read in getInstance never sees a partly constructed instance.
     */
    private static volatile DownloadManager instance = null;

    // 记录正在下载的任务,取消下载要用
    private final HashMap<String, Call> downloadCalls = new HashMap<>();

    /**
     * One subscription per contentId, put by DownloadObserver.onSubscribe and removed on
     * completion, on cancel or by checkLegal; status updates for ids missing here are ignored.
     */
    private final ConcurrentHashMap<String, Disposable> disposables = new ConcurrentHashMap<>();

    // 待下载任务队列
    private final LinkedBlockingDeque<String> waitingQueue = new LinkedBlockingDeque<>();

    /**
     * Latest entity per contentId for the UI; an entry is created on the first updateLiveData for
     * that id, and this class never removes entries.
     */
    private final ConcurrentHashMap<String, MutableLiveData<DownloadEntity>> downloadLiveData =
            new ConcurrentHashMap<>(64);

    /**
     * Canonical app files directory; stays null if the context or files dir is missing or
     * canonicalising fails, and then checkLegal rejects every id until addToDownload retries
     * initSavePath.
     */
    private String rootFilePath;

    /**
     * 私有构造方法,不允许外部构造
     */
    private DownloadManager() {
        // Runs once per process; a null context here is retried later by addToDownload.
        initSavePath(RcAppManager.getContext());
    }

    /**
     * observable模块, 上报下载结果
     * @param entity entity
     * @return entity
     */
    private static ObservableSource<DownloadEntity> reportObservable(DownloadEntity entity) {
        // Last stage of the startDownload chain, run after unzipping.
        return Observable.create(new ReportSubscribe(entity));
    }

    /**
     * Resets the published entity after its files and rows are gone: status 501, progress 0, empty
     * paths; only the LiveData is changed because the DB row is already deleted.
     */
    private void updateDeleteStatus(String contentId) {
        if (contentId == null) {
            Logger.warn("DownloadManager", "updateDeleteDownloadStatus contentId is null");
            return;
        }
        MutableLiveData<DownloadEntity> entity = downloadLiveData.get(contentId);
        if (entity != null) {
            DownloadEntity downloadEntity = entity.getValue();
            if (downloadEntity == null) {
                Logger.warn("DownloadManager", "updateDeleteDownloadStatus downloadEntity is null");
                return;
            }
            downloadEntity.setStatus(501);
            downloadEntity.setProgress(0);
            downloadEntity.setDownloadPath("");
            downloadEntity.setSavePath("");
            updateLiveData(downloadEntity);
        }
    }

    /**
     * Prefers the in-memory entity and falls back to the current user's DB row, so queued ids that
     * were never published still get their status written.
     */
    private void updateStatus(String contentId, int status) {
        DownloadEntity downloadTask;
        MutableLiveData<DownloadEntity> downloadEntity = downloadLiveData.get(contentId);
        if (downloadEntity == null || downloadEntity.getValue() == null) {
            downloadTask = RcDataBase.getInstance().downloadTaskDao()
                    .queryByContentId(RcAppManager.getUserIdSha256(), contentId);
        } else {
            downloadTask = downloadEntity.getValue();
        }

        if (downloadTask != null) {
            downloadTask.setStatus(status);
            downloadTask.setModifiedTime(System.currentTimeMillis());
            // The same object goes to LiveData and the DB, keeping both views in step.
            updateLiveData(downloadTask);
            RcDataBase.getInstance().downloadTaskDao().insert(downloadTask);
        } else {
            Logger.warn("DownloadManager", "downloadTask is null,{0}", status);
        }
    }

    /**
     * postValue lets this run from the io or download threads; when several values are posted
     * before the main thread runs, observers get only the last.
     */
    private void updateLiveData(DownloadEntity downloadTask) {
        MutableLiveData<DownloadEntity> downloadEntityMutableLiveData =
                downloadLiveData.get(downloadTask.getContentId());
        if (downloadEntityMutableLiveData != null) {
            downloadEntityMutableLiveData.postValue(downloadTask);
        } else {
            // A new entry starts with the task as its value, so nothing needs posting.
            downloadLiveData.put(downloadTask.getContentId(), new MutableLiveData<>(downloadTask));
        }
    }

    /**
     * 采用懒加载模式初始化获取下载管理类实例
     *
     * @return DownloadManager
     */
    public static DownloadManager getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still null.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Leaves rootFilePath unchanged on a null context, a null files dir or an IOException from
     * getCanonicalPath.
     */
    private void initSavePath(Context content) {
        if (content == null) {
            Logger.error("DownloadManager", "content is null");
            return;
        }
        try {
            File filePath = content.getFilesDir();
            if (filePath == null) {
                Logger.warn("DownloadManager", "download path is null");
                return;
            }
            this.rootFilePath = filePath.getCanonicalPath();
        } catch (IOException e) {
            Logger.error("DownloadManager", "get save path is error");
        }
    }

    /**
     * 加入下载队列, 已在队列中则不重复添加
     *
     * @param contentId contentId
     */
    private void enqueueContentId(String contentId) {
        // The contains scan keeps repeated addToDownload calls from queuing one contentId twice.
        if (!waitingQueue.contains(contentId)) {
            waitingQueue.add(contentId);
        } else {
            Logger.warn("DownloadManager", "contentId is contains");
        }
    }

    /**
     * 文件检查: 下载路径, 解压路径, 校验下载进度与文件实际大小, 校验下载进度与实际大小一致时的文件hash
     * 检查不通过时删除缓存文件并将进度置0
     */
    private DownloadEntity checkFile(DownloadEntity downloadTask) {
        Logger.debug("DownloadManager", "checkFile {0}", Thread.currentThread());
        // Makes sure the zip folder exists before a file is written into it.
        File saveDir = new File(downloadTask.getRootPath() + File.separator + zipDir);
        if (!saveDir.exists()) {
            Logger.info("DownloadManager", "saveDir mkdirs:{0}", saveDir.mkdirs());
        }
        // Both paths are relative to rootPath and share the per-user hashed name, e.g. fileType
        // "zip" gives "/resourceCenter/zip/<hash>.zip" and an unzip folder "/resourceCenter/<type
        // name>/<hash>".
        downloadTask.setSavePath(
                File.separator + zipDir + File.separator + buildFileName(downloadTask) + "."
                        + downloadTask.getFileType());
        downloadTask.setUnzipPath(File.separator + "resourceCenter" + File.separator
                + DownloadUtils.getContentTypeName(downloadTask.getContentType())
                + File.separator + buildFileName(downloadTask));

        final String filePath = downloadTask.getRootPath() + downloadTask.getSavePath();
        File cacheFile = new File(filePath);
        // Progress is taken from the bytes already on disk: with totalSize 1000, a 1200-byte file
        // is deleted and progress set to 0, a 1000-byte file whose SHA-256 does not match is also
        // deleted and reset, and a 600-byte file keeps progress 600.
        if (cacheFile.exists()) {
            downloadTask.setProgress(cacheFile.length());
            if (downloadTask.getProgress() > downloadTask.getTotalSize()) {
                downloadTask.setProgress(0);
                Logger.warn("DownloadManager", "progress > totalSize, delete:{0}", cacheFile.delete());
            }
            if (downloadTask.getProgress() == downloadTask.getTotalSize()) {
                if (!FileSHA256.validateFileSHA256(cacheFile, downloadTask.getFileSha256())) {
                    downloadTask.setProgress(0);
                    Logger.warn("DownloadManager", "progress == totalSize and SHA256 is error, delete:{0}",
                            cacheFile.delete());
                }
            }
        } else {
            downloadTask.setProgress(0);
        }
        return downloadTask;
    }

    /**
     * The unzip folder is always removed; the archive only when a savePath was recorded and the
     * file still exists.
     */
    private void deleteFiles(DownloadSimpleEntity downloadSimple) {
        File unzipDir =
                new File(getInstance().getRootFilePath() + downloadSimple.getUnzipPath());
        boolean deleteUnzipDir = Files.deleteDir(unzipDir);
        Logger.info("DownloadManager", "delete dir : {0}", deleteUnzipDir);

        if (ObjectUtils.isEmpty(downloadSimple.getSavePath())) {
            return;
        }

        File zipPath =
                new File(getInstance().getRootFilePath() + downloadSimple.getSavePath());
        if (zipPath.exists()) {
            boolean deleteFile = zipPath.delete();
            Logger.info("DownloadManager", "delete zip file : {0}", deleteFile);
        }
    }

    private DownloadEntity prepareDownload(DownloadEntity downloadTask) {
        Logger.debug("DownloadManager", "downloadPrepare {0}", Thread.currentThread());
        // Every later stage builds absolute paths from this root, so it must be set before
        // checkFile.
        downloadTask.setRootPath(this.rootFilePath);
        return downloadTask;
    }

    private String buildFileName(DownloadEntity downloadTask) {
        // Hash of the current user id joined with contentId, so two users downloading the same
        // content get separate files.
        return SHA.sha256Encrypt(
                RcAppManager.getLoginBridge().getUserId() + downloadTask.getContentId());
    }

    /**
     * 判断contentId是否符合下载条件,
     * 如果不符合条件, 则将下载状态置为错误, 并从disposable移除;
     * 符合条件, 直接放行
     *
     * @param contentId contentId
     * @return 合法: true, 不合法: false
     */
    private boolean checkLegal(String contentId) {
        Logger.debug("DownloadManager", "isLegal {0}", Thread.currentThread());
        boolean isLegal = true;
        // An id that already has a recorded call is dropped without touching its status, so a
        // second start cannot race the running download.
        if (!ObjectUtils.isEmpty(contentId) && downloadCalls.containsKey(contentId)) {
            return false;
        }
        // An empty id or a missing root path is a failure.
        if (ObjectUtils.isEmpty(contentId) || ObjectUtils.isEmpty(rootFilePath)) {
            isLegal = false;
        }
        if (!isLegal) {
            // Runs for an empty id or a missing root path; the task
            // is marked 508 and its disposable dropped so the observer does not track it.
            updateStatus(contentId, 508);
            disposables.remove(contentId);
        }
        return isLegal;
    }

    /**
     * Stops the service when nothing is queued or in flight; otherwise restarts it with the
     * cancelled id so onStartCommand can move on if that id was the current one.
     */
    private void sendCancelIntent(String contentId) {
        Intent intent = new Intent(RcAppManager.getContext(),
                DownloadService.class);
        if (waitingQueue.isEmpty() && downloadCalls.isEmpty()) {
            RcAppManager.getContext().stopService(intent);
        } else {
            intent.putExtra("downloadCancel", true);
            intent.putExtra("CancelContentId", contentId);
            RcAppManager.getContext().startService(intent);
        }
    }

    private static ObservableSource<DownloadEntity> queryEntity(String contentId) {
        // just() runs the query at once, on the io thread because of subscribeOn; with no stored
        // row just(null) throws NullPointerException and the chain ends in the observer's onError.
        return Observable.just(RcDataBase.getInstance().downloadTaskDao()
                .queryByContentId(RcAppManager.getUserIdSha256(), contentId));
    }

    private static ObservableSource<DownloadEntity> downloadUrlObservable(DownloadEntity entity) {
        return Observable.create(new DownloadUrlSubscribe(entity));
    }

    private ObservableSource<DownloadEntity> downloadObservable(DownloadEntity entity) {
        // Hands the shared downloadCalls map to the download stage; cancelTask, checkLegal and
        // isDownloading read the same map.
        return Observable.create(new DownloadSubscribe(downloadCalls, entity));
    }

    private static ObservableSource<DownloadEntity> unzipObservable(DownloadEntity entity) {
        return Observable.create(new UnzipSubscribe(entity));
    }

    /**
     * 从下载队列中取下队首任务
     *
     * @return String
     */
    public String pollContentId() {
        // Returns null when the queue is empty, which DownloadService takes to mean there is
        // nothing left to run.
        return waitingQueue.poll();
    }

    /**
     * 清空队列, 并将队列中任务置为指定状态
     */
    public void stopAllDownloads(int status) {
        // Drains the queue and gives every waiting id the status passed in: 504 from stopAll, 508
        // from the observer when storage runs out.
        while (!waitingQueue.isEmpty()) {
            String id = waitingQueue.poll();
            updateStatus(id, status);
            Logger.info("DownloadManager", "stop download,{0}", id);
        }
    }

    /**
     * 停止全部下载入口, 清除disposable队列, 取消下载任务的队列, 清除下载任务队列, 清除下载中的网络请求
     */
    public void stopAll() {
        // Subscriptions are disposed before the queue statuses are rewritten, so no running chain
        // publishes over them.
        for (String contentId : disposables.keySet()) {
            disposables.get(contentId).dispose();
        }

        stopAllDownloads(504);

        disposables.clear();
        downloadCalls.clear();

        // Stops the service whatever is left, since queue and maps have just been emptied.
        Intent intent = new Intent(RcAppManager.getContext(), DownloadService.class);
        RcAppManager.getContext().stopService(intent);
    }

    /**
     * 刷新下载状态数据,并进行实体对象更新
     *
     * @param downloadTask 下载实体类
     */
    public void refreshDownloadInfo(DownloadEntity downloadTask) {
        if (downloadTask == null) {
            Logger.warn("DownloadManager", "updateDownloadStatus downloadTask is null");
            return;
        }

        // After a cancel has removed the disposable, late results from that chain cannot overwrite
        // the cancel status.
        if (!disposables.containsKey(downloadTask.getContentId())) {
            Logger.warn("DownloadManager", "mDownloadMap not contains :{0}", downloadTask.getContentId());
            return;
        }
        updateLiveData(downloadTask);
    }

    public ConcurrentHashMap<String, MutableLiveData<DownloadEntity>> getDownloadMap() {
        // Returns the live map itself; callers observe and read the same instances.
        return this.downloadLiveData;
    }

    public String getRootFilePath() {
        return rootFilePath;
    }

    /**
     * 初始化下载队列
     *
     * @param list String型列表
     */
    public void restoreQueue(List<String> list) {
        // Replaces the whole queue; a null list leaves it untouched. DownloadService calls this on
        // creation with ids stored as 502.
        if (list != null) {
            waitingQueue.clear();
            waitingQueue.addAll(list);
        }
    }

    /**
     * 下载添加入口, 保存下载状态, 加入下载队列并启动下载服务
     *
     * @param downloadEntity data
     */
    public void addToDownload(DownloadEntity downloadEntity) {
        if (RcAppManager.getContext() == null) {
            Logger.warn("DownloadManager", "context is null");
            return;
        }

        if (downloadEntity == null || ObjectUtils.isEmpty(downloadEntity.getContentId())) {
            Logger.warn("DownloadManager", "addToDownload data error");
            return;
        }
        // Retries the root path in case the context was missing when the instance was built.
        if (ObjectUtils.isEmpty(this.rootFilePath)) {
            initSavePath(RcAppManager.getContext());
        }

        // 修改下载状态
        downloadEntity.setStatus(502);
        // Published before the DB write and the queueing, so the UI shows the pending state at
        // once; 502 is also the status DownloadService restores from.
        updateLiveData(downloadEntity);

        RcDataBase.getInstance().downloadTaskDao().insert(downloadEntity);
        // 添加到下载队列, 开始下载
        enqueueContentId(downloadEntity.getContentId());

        // If the service is already running, onStartCommand starts a task only when none is
        // current, so this id waits its turn.
        Intent intent = new Intent(RcAppManager.getContext(),
                DownloadService.class);
        RcAppManager.getContext().startService(intent);
    }

    /**
     * 取消单个下载任务
     *
     * @param contentId contentId
     */
    public void cancelTask(String contentId) {
        // Order matters: the id leaves the queue, its HTTP call is cancelled and its subscription
        // disposed before 504 is written; with the disposable gone, the observer's later updates
        // are skipped and 504 stays.
        synchronized (instanceLock) {
            // 清除等待任务队列
            boolean isRemove = waitingQueue.remove(contentId);
            Logger.info("DownloadManager", "cancelTask isRemove:{0}", isRemove);
            Call call = downloadCalls.get(contentId);
            if (call != null) {
                // 执行任务取消
                call.cancel();
                downloadCalls.remove(contentId);
            }
            Disposable disposable = disposables.get(contentId);
            if (disposable != null) {
                disposable.dispose();
                disposables.remove(contentId);
            }
            updateStatus(contentId, 504);
        }
        // Posted to the UI thread after the lock is released; the service is then stopped or told
        // which id was cancelled.
        UiHandler.post(() -> {
            // 通知下载service
            sendCancelIntent(contentId);
        });
    }

    /**
     * 删除下载资源
     *
     * @param downloadSimple info
     */
    public void deleteDownloadResource(DownloadSimpleEntity downloadSimple) {
        if (downloadSimple == null || ObjectUtils.isEmpty(downloadSimple.getContentId())) {
            Logger.warn("DownloadManager", "deleteDownloadResource downloadSimple error");
            return;
        }

        // 不等于已下载, 需要将下载任务取消
        if (downloadSimple.getStatus() != 507) {
            // 当前状态为下载中或者等待下载中，则取消下载回调
            DownloadEntity downloadTask =
                    RcDataBase.getInstance().downloadTaskDao()
                            .queryByContentId(RcAppManager.getUserIdSha256(), downloadSimple.getContentId());
            // Only a stored 503 or 502 task has queue, call or subscription state to cancel.
            if (downloadTask != null && (downloadTask.getStatus() == 503
                    || downloadTask.getStatus() == 502)) {
                cancelTask(downloadSimple.getContentId());
            }
        }
        // Both row deletes share one transaction; if endTransaction throws, the method returns
        // before any file or LiveData is touched.
        RcDataBase.getInstance().getOpenHelper().getReadableDatabase().beginTransaction();
        RcDataBase.getInstance().downloadTaskDao()
                .delete(RcAppManager.getUserIdSha256(), downloadSimple.getContentId());
        RcDataBase.getInstance().resourceSubListDao()
                .deleteByUserAndContent(RcAppManager.getUserIdSha256(), downloadSimple.getContentId());
        RcDataBase.getInstance().getOpenHelper().getReadableDatabase().setTransactionSuccessful();
        boolean passedSQL = true;
        try {
            RcDataBase.getInstance().getOpenHelper().getReadableDatabase().endTransaction();
        } catch (SQLException | IllegalStateException e) {
            passedSQL = false;
        }
        if (!passedSQL) {
            Logger.error("DownloadManager", "endTransaction -> sqLite exception");
            return;
        }
        // Files go only after the rows are gone, then the UI copy is reset.
        deleteFiles(downloadSimple);
        updateDeleteStatus(downloadSimple.getContentId());
    }

    /**
     * 下载入口, 初始化downloadTask, Rx流, 并开始执行下载
     *
     * @param contentId contentId
     */
    public void startDownload(String contentId, ICallback<Boolean> downloadCallback) {
        // subscribeOn runs the check, query, preparation, URL stage and checkFile on the io
        // scheduler; observeOn moves download, unzip and report to a new thread. If checkLegal
        // returns false the stream completes empty, the observer's onComplete fires the callback
        // with a null entity, and the service moves to the next id.
        Observable.just(contentId)
                .filter(str -> checkLegal(str))
                .flatMap(str -> queryEntity(str))
                .map(this::prepareDownload)
                .flatMap(DownloadManager::downloadUrlObservable)
                .map(this::checkFile)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .flatMap(downloadEntity -> downloadObservable(downloadEntity))
                .flatMap(DownloadManager::unzipObservable)
                .flatMap(DownloadManager::reportObservable)
                .subscribe(new DownloadObserver(contentId, disposables, downloadCallback));
    }

    /**
     * True only while an HTTP call for this id is recorded, not while it waits in the queue.
     */
    public boolean isDownloading(String contentId) {
        return downloadCalls.containsKey(contentId);
    }
}
