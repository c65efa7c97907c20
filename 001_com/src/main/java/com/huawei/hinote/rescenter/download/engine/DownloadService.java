/*
 * Runs queued downloads one at a time. A start command with no current task polls
 * DownloadManager's queue and begins that id; the task's callback clears currentContentId and
 * polls again, and an empty poll stops the service. onCreate refills the queue from ids stored as
 * 502, so pending work resumes when the service is created again. Cancel intents only advance the
 * queue when they name the current id.
 */
package com.huawei.hinote.rescenter.download.engine;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.storage.RcDataBase;
import com.huawei.hinote.rescenter.ui.common.interfaces.ICallback;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;

/**
 * Download Service
 *
 */

public class DownloadService extends SafeService {
    /**
     * Bound clients get an empty binder with no methods.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Written from the observer's callback thread and read in onStartCommand on the main thread.
     */
    private volatile String currentContentId;

    private ICallback<Boolean> downloadCallback = null;

    /**
     * The callback thread and onStartCommand can both poll; synchronizing keeps a single poll and
     * start at a time.
     */
    private synchronized void checkDownloading() {
        Logger.info("DownloadService", "service checkDownloading");
        currentContentId = DownloadManager.getInstance().pollContentId();
        if (ObjectUtils.isEmpty(currentContentId)) {
            stopIfIdle();
        } else {
            // The callback runs when the observer completes, which chains straight into the next
            // poll.
            downloadCallback = success -> onTaskCallback(success);
            DownloadManager.getInstance().startDownload(currentContentId, downloadCallback);
        }
    }

    private void onTaskCallback(Boolean callback) {
        Logger.info("DownloadService", "enqueueTask callback");
        currentContentId = null;
        checkDownloading();
    }

    private void stopIfIdle() {
        Logger.info("DownloadService", "stopSelf");
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(@NonNull Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        List<String> downloadingData =
                RcDataBase.getInstance().downloadTaskDao()
                        .queryContentIdsByStatus(RcAppManager.getUserIdSha256(), 502);
        Logger.debug("DownloadService", "downloadingData {0}", downloadingData);
        DownloadManager.getInstance().restoreQueue(downloadingData);
    }

    @Override
    public void onDestroy() {
        downloadCallback = null;
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger.debug("DownloadService", "onStartCommand:{0}, {1}", currentContentId, Thread.currentThread());
        // With no current task any start command begins one; otherwise only a cancel of the
        // current id starts the next, since cancelTask has already removed that id from the queue.
        if (ObjectUtils.isEmpty(currentContentId)) {
            checkDownloading();
        } else {
            SafeIntent safeIntent = new SafeIntent(intent);
            boolean isCancel = safeIntent.getBooleanExtra("downloadCancel", false);
            String cancelId = safeIntent.getStringExtra("CancelContentId");
            if (isCancel && ObjectUtils.isEquals(cancelId, currentContentId)) {
                Logger.info("DownloadService", "cancel and download next");
                checkDownloading();
            }
        }
        // The system does not restart the service after killing it; pending ids come back through
        // onCreate when it is next started.
        return START_NOT_STICKY;
    }
}
