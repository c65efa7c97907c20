/*
 * Resolves the download address and metadata for a resource before the byte transfer starts.
 * subscribe starts an asynchronous QueryContentDetail request for the entity's content id. On
 * success, checkDetailsAndPrepare validates the reply, checks free storage and payment, removes a
 * stale file, and copies CDN URL, hash, size, title, cover and sub-file list into the entity,
 * which is then emitted. Any failed check or query error ends the stream with an error instead.
 * The callbacks capture the emitter, so results arrive after subscribe has returned.
 */
package com.huawei.hinote.rescenter.download.engine;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.operation.QueryContentDetail;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.DetailsPageBean;
import com.huawei.hinote.rescenter.ui.main.bean.FileListBean;
import com.huawei.hinote.rescenter.ui.main.bean.FileResourceBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.json.ParseUtil;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.io.File;
import java.util.List;

/**
 * 下载URL Subscribe
 */
public class DownloadUrlSubscribe implements ObservableOnSubscribe<DownloadEntity> {
    private final DownloadEntity downloadEntity;

    public DownloadUrlSubscribe(DownloadEntity mDownloadEntity) {
        this.downloadEntity = mDownloadEntity;
    }

    /**
     * Deletes the saved file only when the entity already holds a hash that differs from the
     * server's, so data from another file version is not resumed; with no stored hash nothing is
     * removed.
     */
    private void deleteOldFile(FileResourceBean fileResource) {
        if (!ObjectUtils.isEmpty(downloadEntity.getFileSha256()) && !ObjectUtils.isEqual(downloadEntity.getFileSha256(), fileResource.getFileSha256())) {
            File existFile = new File(downloadEntity.getRootPath() + downloadEntity.getSavePath());
            if (existFile.exists()) {
                Logger.info("DownloadUrlSubscribe", "delete old file, {0}", existFile.delete());
            }
        }
    }

    /**
     * Reports too little space when no context or files directory is available, or when free space
     * minus three times the file size is under 100 MiB. E.g. 300 MiB free and a 50 MiB file leaves
     * 150 MiB, which passes; a 90 MiB file leaves 30 MiB and fails.
     */
    private boolean hasInsufficientStorage(long fileSize) {
        return RcAppManager.getContext() == null ||
                RcAppManager.getContext().getFilesDir() == null ||
                RcAppManager.getContext().getFilesDir().getFreeSpace() - 3 * fileSize < 100 * 1024 * 1024;
    }

    private void emitDetailsResult(ObservableEmitter emitter, DetailsPageBean bean) {
        CustomError customError = checkDetailsAndPrepare(bean);
        if (customError != null) {
            // tryOnError does not throw if the downstream is already disposed.
            emitter.tryOnError(customError);
            return;
        }
        emitter.onNext(downloadEntity);
    }

    private static void emitQueryError(ObservableEmitter emitter, ErrorData errorData) {
        if (errorData != null) {
            // A server-supplied code and message are kept in a CustomError; without error data a
            // generic Throwable is used.
            emitter.tryOnError(new CustomError(errorData.getCode(), errorData.getMessage()));
        } else {
            emitter.tryOnError(new Throwable("get download url fail"));
        }
    }

    /**
     * Returns null on success, or a CustomError for the first failing check. All checks run before
     * deleteOldFile and fillDownloadInfo, so a rejected reply leaves both the entity and the disk
     * untouched. Only the first entry of the file list is used.
     */
    private CustomError checkDetailsAndPrepare(DetailsPageBean bean) {
        if (bean == null || bean.getData() == null || bean.getData().getFileList() == null) {
            return new CustomError("-400", "data is error, id:" + downloadEntity.getContentId());
        }
        List<FileListBean> fileListBeans = bean.getData().getFileList();
        if (fileListBeans.isEmpty() || fileListBeans.get(0) == null) {
            return new CustomError("-400", "fileListBeans is error, id:" + downloadEntity.getContentId());
        }
        FileResourceBean fileResource = fileListBeans.get(0).getFileResource();
        if (fileResource == null
                || ObjectUtils.isEmpty(fileResource.getCdnUrl())
                || ObjectUtils.isEmpty(fileResource.getFileSha256())) {
            return new CustomError("-400", "resource is error, id:" + downloadEntity.getContentId());
        }
        if (fileResource.getFileSize() <= 0) {
            return new CustomError("-400", "file size is error, id:" + downloadEntity.getContentId()
                    + " size:" + fileResource.getFileSize());
        }
        if (fileResource.getSubFileList() == null || fileResource.getSubFileList().isEmpty()) {
            return new CustomError("-400", "subFileList is error, id:" + downloadEntity.getContentId());
        }
        // Storage is checked before payment, so a paid resource on a full device is reported with
        // code 402.
        if (hasInsufficientStorage(fileResource.getFileSize())) {
            return new CustomError(String.valueOf(402), "storage fulled, id:" + downloadEntity.getContentId());
        }
        // Any payType above zero rejects the download with code 100026002.
        if (bean.getData().getPaymentInfo() != null && bean.getData().getPaymentInfo().getPayType() > 0) {
            return new CustomError("100026002", "need Charges");
        }
        deleteOldFile(fileResource);
        fillDownloadInfo(bean, fileResource);
        return null;
    }

    /**
     * payType and title are copied only when their source objects exist; otherwise the entity
     * keeps its earlier values.
     */
    private void fillDownloadInfo(DetailsPageBean detailsPageBean, FileResourceBean fileResource) {
        downloadEntity.setDownloadPath(fileResource.getCdnUrl());
        downloadEntity.setFileSha256(fileResource.getFileSha256());
        downloadEntity.setContentType(detailsPageBean.getData().getContentType());
        downloadEntity.setFileType(fileResource.getFileType());
        downloadEntity.setFileName(fileResource.getFileName());
        if (detailsPageBean.getData().getPaymentInfo() != null) {
            downloadEntity.setPayType(detailsPageBean.getData().getPaymentInfo().getPayType());
        }
        // totalSize is the value DownloadSubscribe and UnzipSubscribe compare progress against.
        downloadEntity.setTotalSize(fileResource.getFileSize());
        BaseInfoBean baseInfo = detailsPageBean.getData().getBaseInfo();
        if (baseInfo != null) {
            downloadEntity.setTitle(baseInfo.getTitle());
        }
        downloadEntity.setCoverUrl(ParseUtil.getCoverUrl(detailsPageBean.getData().getImgList()));
        downloadEntity.setSubFileList(fileResource.getSubFileList());
    }

    @Override
    public void subscribe(ObservableEmitter<DownloadEntity> emitter) {
        if (emitter == null) {
            Logger.warn("DownloadUrlSubscribe", "emitter is null");
            return;
        }
        // Unlike a null emitter, a missing entity is reported downstream as an error.
        if (downloadEntity == null) {
            Logger.warn("DownloadUrlSubscribe", "subscribe mDownloadInfo is null");
            emitter.onError(new Throwable("mDownloadInfo is null"));
            return;
        }
        // 查询 fileList
        // 先获取到文件地址-》 然后才开始正常走http下载流程
        Logger.info("DownloadUrlSubscribe", "subscribe QueryContentDetail");
        new QueryContentDetail(downloadEntity.getContentId(), true)
                .setSuccessCallback(bean -> emitDetailsResult(emitter, bean))
                .setErrorCallback(errData -> emitQueryError(emitter, errData)).request();
    }
}
