/*
 * Downloads one resource file over HTTP into local storage, resuming from the byte count already
 * stored on the DownloadEntity. subscribe records the entity in the database and sends a ranged
 * request. It registers the Call in the shared callMap so other code can cancel it, then hands the
 * response to writeResponseBody. That method appends chunks to the save file and calls
 * updateProgress after each one, which pushes the entity to DownloadManager when the whole
 * percentage rises and writes progress to the database at most once per 200 ms. In every case the
 * Call is removed from callMap, and the entity is emitted once unless the emitter is already
 * disposed.
 */
package com.huawei.hinote.rescenter.download.engine;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.network.client.base.SecurityClient;
import com.huawei.hinote.rescenter.storage.RcDataBase;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.utils.Logger;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载任务
 *
 */
public class DownloadSubscribe implements ObservableOnSubscribe<DownloadEntity> {
    /**
     * Minimum gap in milliseconds between two database progress writes in updateProgress.
     */
    private static final int UPDATE_PROGRESS_NOTIFY_THRESHOLD = 200;

    /**
     * 下载信息
     */
    private final DownloadEntity downloadEntity;

    /**
     * 进行中的下载请求, 以contentId为键
     */
    private final HashMap<String, Call> callMap;

    /**
     * 上次推送给UI的进度百分比
     */
    private int lastPercent;

    /**
     * 上次数据库刷新时间
     */
    private long lastUpdateTime;

    public DownloadSubscribe(HashMap<String, Call> callMap, DownloadEntity entity) {
        this.downloadEntity = entity;
        this.callMap = callMap;
    }

    /**
     * Copies the response body to the save file in 8 KB chunks. The stream is opened in append
     * mode, so bytes received after a resume land after those already on disk, keeping file length
     * in step with the progress counter. isCanceled is checked before each read, so a cancel
     * through callMap stops the loop after the current chunk and leaves the status as the last
     * chunk set it. An IOException sets status 508 instead of propagating.
     */
    private void writeResponseBody(ObservableEmitter<DownloadEntity> emitter, Call call, Response response) {
        if (!handleResponseCode(emitter, response)) {
            return;
        }
        try (InputStream inputStream = response.body().byteStream();
             FileOutputStream outputStream = new FileOutputStream(downloadEntity.getRootPath() + downloadEntity.getSavePath(), true)) {
            byte[] buffer = new byte[8192];
            int len;
            while (!call.isCanceled() && (len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                downloadEntity.setProgress(downloadEntity.getProgress() + len);
                downloadEntity.setStatus(503);
                updateProgress();
            }
            outputStream.flush();
        } catch (IOException ioException) {
            Logger.error("DownloadSubscribe", "InputStream exception");
            // 下载中断
            downloadEntity.setStatus(508);
        }
    }

    private boolean handleResponseCode(ObservableEmitter<DownloadEntity> emitter, Response response) {
        // Only 206 Partial Content with a body is accepted, which matches the Range header that
        // subscribe sends; a plain 200 or any error code goes to onError.
        if (response.code() == HttpURLConnection.HTTP_PARTIAL && response.body() != null) {
            return true;
        } else {
            Logger.warn("DownloadSubscribe", "response code,{0}", response.code());
            if (!emitter.isDisposed()) {
                emitter.onError(new Throwable("body is null"));
            }
            return false;
        }
    }

    private void updateProgress() {
        if (downloadEntity.getTotalSize() <= 0) {
            Logger.warn("DownloadSubscribe", "total size error, mContentId:{0}", downloadEntity.getContentId());
            return;
        }
        // Multiplies by 100 as a long before dividing so the result is not truncated early; e.g.
        // progress 512,000 of 1,000,000 gives 51.
        int percent = (int) (downloadEntity.getProgress() * 100L / downloadEntity.getTotalSize());
        // Pushes only when at least one whole percent has been added since the last push;
        // lastPercent starts at 0, so the first push happens at 1%.
        if (percent - lastPercent < 1) {
            return;
        }
        // 推送给UI
        DownloadManager.getInstance().refreshDownloadInfo(downloadEntity);
        lastPercent = percent;

        // 数据库每隔200ms刷新一次
        long nowTime = System.currentTimeMillis();
        // abs keeps a clock that moved backwards from blocking writes. A database write needs both
        // a new percent step and 200 ms since the last write.
        if (Math.abs(nowTime - lastUpdateTime) < UPDATE_PROGRESS_NOTIFY_THRESHOLD) {
            return;
        }
        lastUpdateTime = nowTime;
        downloadEntity.setModifiedTime(System.currentTimeMillis());
        RcDataBase.getInstance().downloadTaskDao().updateProgress(RcAppManager.getUserIdSha256(),
                downloadEntity.getContentId(),
                downloadEntity.getStatus(),
                downloadEntity.getProgress());
    }

    @Override
    public void subscribe(ObservableEmitter<DownloadEntity> emitter) {
        Logger.debug("DownloadSubscribe", "get subscribe request");
        if (emitter == null || downloadEntity == null) {
            Logger.warn("DownloadSubscribe", "subscribe emitter or downloadInfo is null");
            return;
        }

        // Stores the entity before any network work, so the task exists in the database even if
        // the request fails.
        RcDataBase.getInstance().downloadTaskDao().insert(downloadEntity);
        String downloadUrl = downloadEntity.getDownloadPath();
        long progress = downloadEntity.getProgress();
        long totalSize = downloadEntity.getTotalSize();

        // A finished file, or a task whose progress and total are both zero, is emitted at once
        // without a request.
        if (progress == totalSize) {
            Logger.info("DownloadSubscribe", "subscribe already downloadEnd");
            emitter.onNext(downloadEntity);
            return;
        }

        // The Range header asks for bytes from the current progress onward, so an interrupted
        // download continues where it stopped.
        Request request = new Request.Builder()
                .addHeader("RANGE", "bytes=" + progress + "-" + totalSize)
                .url(downloadUrl)
                .build();
        Response response = null;
        try {
            Call call = SecurityClient.getInstance().getSecureClient().newCall(request);
            // Registered before execute so the call can be cancelled while it blocks; the finally
            // block removes it again.
            callMap.put(downloadEntity.getContentId(), call);
            response = call.execute();
            writeResponseBody(emitter, call, response);
        } catch (IOException e) {
            Logger.error("DownloadSubscribe", "download Exception : {0}", downloadEntity.getContentId());
            // 下载中断
            downloadEntity.setStatus(508);
        } finally {
            Logger.info("DownloadSubscribe", "finally download end: {0}", downloadEntity.getContentId());
            // 结束, 关闭response 释放资源
            if (response != null) {
                response.close();
            }
            callMap.remove(downloadEntity.getContentId());
            // After handleResponseCode calls onError the emitter reports disposed, so an error
            // result is not followed by onNext.
            if (!emitter.isDisposed()) {
                emitter.onNext(downloadEntity);
            }
        }
    }
}
