/*
 * Receives the single result of one startDownload chain and turns it into stored and published
 * state. onSubscribe registers the disposable under contentId; onNext or onError sets status and
 * time on the entity and, while that disposable is still registered, pushes it to LiveData and the
 * DB. Both paths end in onComplete, which fires the callback once and unregisters the disposable;
 * the callback is how DownloadService learns it may start the next queued id.
 */
package com.huawei.hinote.rescenter.download.engine;

import androidx.lifecycle.LiveData;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.download.utils.DownloadUtils;
import com.huawei.hinote.rescenter.storage.RcDataBase;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.ui.common.interfaces.ICallback;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载监听类
 *
 */
public class DownloadObserver implements Observer<DownloadEntity> {
    // maps a contentId to a disposable, used to cancel one download task
    private final ConcurrentHashMap<String, Disposable> disposables;

    // contentId of the observed download task
    private final String contentId;

    /**
     * Called exactly once with true, on success or failure alike.
     */
    private final ICallback<Boolean> callback;

    /**
     * Last emitted entity, or on error the stored row; null when the chain finished without
     * emitting.
     */
    private DownloadEntity downloadInfo;

    /**
     * Guards against the second onComplete that follows onNext's own call.
     */
    private boolean isCompleted;

    public DownloadObserver(String contentId,
                            ConcurrentHashMap<String, Disposable> disposables, ICallback<Boolean> callback) {
        this.disposables = disposables;
        this.contentId = contentId;
        this.callback = callback;
    }

    /**
     * With a LiveData entry and no active observer the task becomes 508 and a toast is shown; with
     * observers, or with no entry at all, it becomes 402. Every queued id is then set to 508.
     */
    private void handleNoMemory() {
        LiveData<DownloadEntity> liveData =
                DownloadManager.getInstance().getDownloadMap().get(downloadInfo.getContentId());
        if (liveData != null && !liveData.hasActiveObservers()) {
            downloadInfo.setStatus(508);
            DownloadUtils.showToastOnce(R.string.hinote_dlg_import_memory_failed);

        } else {
            downloadInfo.setStatus(402);
        }
        DownloadManager.getInstance().stopAllDownloads(508);
    }

    private void updateDownloadInfo() {
        // A missing disposable means the task was cancelled or already finished, so the update is
        // dropped.
        if (!disposables.containsKey(downloadInfo.getContentId())) {
            Logger.warn("DownloadObserver", "updateDownloadInfo mDisposables is not contains");
            return;
        }
        downloadInfo.setModifiedTime(System.currentTimeMillis());
        DownloadManager.getInstance().refreshDownloadInfo(downloadInfo);
        RcDataBase.getInstance().downloadTaskDao().insert(downloadInfo);
    }

    @Override
    public void onNext(DownloadEntity downloadInfo) {
        if (downloadInfo == null) {
            Logger.warn("DownloadObserver", "onNext downloadInfo is null");
            return;
        }
        Logger.info("DownloadObserver", "onNext:{0}, {1}", downloadInfo.getContentId(), downloadInfo.getStatus());
        this.downloadInfo = downloadInfo;

        // 更新数据库下载数据
        updateDownloadInfo();
        // 508 coming from the chain itself gets the same toast as a failed download.
        if (this.downloadInfo.getStatus() == 508) {
            DownloadUtils.showToastOnce(R.string.hinote_preset_notes_download_failed);
        }
        // Only one item is expected, so completion is handled here too. onComplete may then be
        // called twice, but the second call does nothing.
        onComplete();
    }

    @Override
    public void onComplete() {
        Logger.info("DownloadObserver", "down onComplete:{0}", contentId);
        if (isCompleted) {
            return;
        }
        isCompleted = true;
        if (callback != null) {
            callback.onResult(true);
        }
        // 由于下载与自身状态都会触发onComplete函数,所以该处需要判断
        if (downloadInfo == null) {
            Logger.warn("DownloadObserver", "down onComplete mDownloadInfo is null");
            return;
        }
        disposables.remove(downloadInfo.getContentId());
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.error("DownloadObserver", "onError, mContentId:{0}, {1}", contentId, throwable);
        // An error before any onNext leaves no entity, so the stored row is loaded instead.
        if (downloadInfo == null) {
            downloadInfo = RcDataBase.getInstance().downloadTaskDao()
                    .queryByContentId(RcAppManager.getUserIdSha256(), contentId);
        }
        // Without a row there is nothing to update; finishing still lets the service continue.
        if (downloadInfo == null) {
            Logger.error("DownloadObserver", "onError, mDownloadInfo not exist", contentId);
            onComplete();
            return;
        }
        // Error codes map to statuses: 100002030 and 100002001 give 504 with resourceStatus 0,
        // 100026002 gives 509, "402" goes to handleNoMemory, "408" gives 508 with the failed
        // toast, other codes give 508 with the not-downloaded toast; any other throwable gives
        // 508.
        if (throwable instanceof CustomError) {
            CustomError customError = (CustomError) throwable;
            if (ObjectUtils.isEquals("100002030",
                    customError.getErrorCode())
                    || ObjectUtils.isEquals("100002001",
                    customError.getErrorCode())) {
                downloadInfo.setResourceStatus(0);
                downloadInfo.setStatus(504);
            } else if (ObjectUtils.isEquals("100026002",
                    customError.getErrorCode())) {
                downloadInfo.setStatus(509);
            } else if (ObjectUtils.isEquals(String.valueOf(402),
                    customError.getErrorCode())) {
                handleNoMemory();
            } else if (ObjectUtils.isEquals(String.valueOf(408),
                    customError.getErrorCode())) {
                downloadInfo.setStatus(508);
                DownloadUtils.showToastOnce(R.string.hinote_preset_notes_download_failed);
            } else {
                downloadInfo.setStatus(508);
                DownloadUtils.showToastOnce(R.string.rc_resource_not_download);
            }
        } else {
            downloadInfo.setStatus(508);
            DownloadUtils.showToastOnce(R.string.hinote_preset_notes_download_failed);
        }
        // Runs before onComplete, while the disposable is still registered, so the new status is
        // stored.
        updateDownloadInfo();
        onComplete();
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        Logger.debug("DownloadObserver", "onSubscribe:{0}", Thread.currentThread());
        // With an empty contentId nothing is registered, so every later update for this task is
        // skipped.
        if (ObjectUtils.isEmpty(contentId) || disposable == null) {
            Logger.warn("DownloadObserver", "onSubscribe is error");
            return;
        }
        if (disposables != null) {
            disposables.put(contentId, disposable);
        }
    }
}
