/*
 * Sends a download report for the entity's content id and title, then passes the entity on once
 * the server answers. Success and failure both emit the same entity, so a failed report never
 * stops the chain; only the log line differs.
 */
package com.huawei.hinote.rescenter.download.engine;

import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.operation.ReportDownloadApi;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.ui.main.bean.HomeDataBean;
import com.huawei.hinote.rescenter.utils.Logger;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * 上报
 */
public class ReportSubscribe implements ObservableOnSubscribe<DownloadEntity> {
    private final DownloadEntity downloadEntity;

    public ReportSubscribe(DownloadEntity downloadEntity) {
        this.downloadEntity = downloadEntity;
    }

    private void onReportSuccess(ObservableEmitter emitter, HomeDataBean bean) {
        Logger.info("ReportSubscribe", "download report success");
        emitter.onNext(downloadEntity);
    }

    private void onReportFailure(ObservableEmitter emitter, ErrorData errorData) {
        Logger.error("ReportSubscribe", "download report fail");
        emitter.onNext(downloadEntity);
    }

    @Override
    public void subscribe(ObservableEmitter<DownloadEntity> emitter) {
        if (emitter == null || downloadEntity == null) {
            Logger.warn("ReportSubscribe", "subscribe emitter or mDownloadInfo is null");
            return;
        }
        // The request is asynchronous; emission happens later from one of the two callbacks, not
        // within subscribe.
        new ReportDownloadApi(downloadEntity.getContentId(), downloadEntity.getTitle())
                .setSuccessCallback(bean -> onReportSuccess(emitter, bean))
                .setErrorCallback(errorData -> onReportFailure(emitter, errorData))
                .request();
    }
}
