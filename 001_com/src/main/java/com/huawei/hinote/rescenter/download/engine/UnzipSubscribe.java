/*
 * Finishes a download by checking and extracting the saved archive. subscribe requires progress to
 * equal total size and the file's SHA-256 to match the stored hash. It then recreates the target
 * directory, lets the base bridge extract the archive there, and deletes the archive either way.
 * On success the sub-file list is saved to the database, status becomes 507 and a notification is
 * posted to the UI thread; on failure progress resets to 0 and status becomes 508. Past the null
 * check, the entity is emitted once on every path.
 */
package com.huawei.hinote.rescenter.download.engine;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.storage.RcDataBase;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.storage.entity.ResourceSubListEntity;
import com.huawei.hinote.rescenter.storage.utils.Files;
import com.huawei.hinote.rescenter.ui.main.bean.FileResourceBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.thread.UiHandler;
import com.huawei.secure.android.common.encrypt.hash.FileSHA256;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 解压任务
 */
public class UnzipSubscribe implements ObservableOnSubscribe<DownloadEntity> {
    private final DownloadEntity downloadEntity;

    public UnzipSubscribe(DownloadEntity entity) {
        this.downloadEntity = entity;
    }

    /**
     * Removes any existing directory first, so files from an earlier extraction do not mix with
     * the new ones.
     */
    private void prepareUnzipDir() {
        File unzipDir = new File(downloadEntity.getRootPath() + downloadEntity.getUnzipPath());
        if (unzipDir.exists()) {
            Logger.info("UnzipSubscribe", "unzipDir exists delete:{0}", Files.deleteDir(unzipDir));
        }
        Logger.info("UnzipSubscribe", "unzipDir mkdirs:{0}", unzipDir.mkdirs());
    }

    /**
     * Runs on the UI thread through UiHandler; informs the feature bridge, then formats the
     * downloaded-resource string with the title and passes it to navigate.
     */
    private void notifyDownloaded() {
        RcAppManager.getFeatureBridge().onDownloadAdded(downloadEntity);
        RcAppManager.navigate(RcAppManager.getContext(),
                String.format(Locale.ENGLISH,
                        RcAppManager.getContext().getResources().getString(R.string.rc_resource_downloaded),
                        downloadEntity.getTitle()),
                1);
    }

    /**
     * Builds one database row per non-null sub-file, with its path prefixed by the unzip path. For
     * content type "10" rows are stored as they are. For other types the relative path is split on
     * the separator: index 1 gives the screen type and, for type "11", index 2 gives the size
     * type. E.g. "res/land/big/a.png" gives screen "land" and size "big".
     */
    private void saveSubFileListInfo() {
        List<FileResourceBean.SubFileListBean> subFileList = downloadEntity.getSubFileList();
        if (subFileList == null) {
            return;
        }
        List<ResourceSubListEntity> fileListEntities = new ArrayList<>();
        for (FileResourceBean.SubFileListBean fileListBean : subFileList) {
            if (fileListBean == null) {
                Logger.warn("UnzipSubscribe", "saveSubFileListInfo fileListBean is null");
                continue;
            }
            ResourceSubListEntity fileListEntity = new ResourceSubListEntity();
            fileListEntity.setUserId(RcAppManager.getUserIdSha256());
            fileListEntity.setContentId(downloadEntity.getContentId());
            fileListEntity.setContentType(downloadEntity.getContentType());
            fileListEntity.setResourceId(fileListBean.getResourceId());
            fileListEntity.setShowName(fileListBean.getResourceName());
            fileListEntity.setFileSize(fileListBean.getFileSize());
            fileListEntity.setFilePath(downloadEntity.getUnzipPath() + File.separator + fileListBean.getFilePath());
            if (ObjectUtils.isEqual("10", downloadEntity.getContentType())) {
                fileListEntities.add(fileListEntity);
            } else {
                String[] split = fileListBean.getFilePath().split(File.separator);
                if (split.length > 1) {
                    fileListEntity.setScreenType(split[1]);
                }
                if (ObjectUtils.isEqual("11", downloadEntity.getContentType()) && split.length > 2) {
                    fileListEntity.setSizeType(split[2]);
                }
                fileListEntities.add(fileListEntity);
            }
        }
        RcDataBase.getInstance().resourceSubListDao().insertAll(fileListEntities);
    }

    @Override
    public void subscribe(ObservableEmitter<DownloadEntity> emitter) {
        Logger.debug("UnzipSubscribe", "get subscribe request {0}", Thread.currentThread());
        if (emitter == null || downloadEntity == null) {
            Logger.warn("UnzipSubscribe", "subscribe emitter or mDownloadInfo is null");
            return;
        }

        // 解压文件
        File zipFile = new File(downloadEntity.getRootPath() + downloadEntity.getSavePath());
        // Both checks keep a truncated or altered file from being extracted.
        boolean downloadFinish = downloadEntity.getProgress() == downloadEntity.getTotalSize()
                && FileSHA256.validateFileSHA256(zipFile, downloadEntity.getFileSha256());
        if (!downloadFinish) {
            // 使下载状态失败
            downloadEntity.setStatus(508);
            // 下载未完成或hash校验失败,删除未下载完成的zip文件
            Logger.warn("UnzipSubscribe", "download zip Incomplete,zip isDelete:{0}", zipFile.delete());
            emitter.onNext(downloadEntity);
            return;
        }
        prepareUnzipDir();
        Logger.info("UnzipSubscribe", "download end");
        // zip删除失败也不影响结果，不重要
        boolean unzipFlag = RcAppManager.getBaseBridge().copyFileToSandbox(RcAppManager.getContext(),
                zipFile,
                downloadEntity.getRootPath() + downloadEntity.getUnzipPath());
        // The archive is deleted whether or not extraction succeeded.
        boolean isDel = zipFile.delete();
        Logger.info("UnzipSubscribe", "unzip status:{0},zip isDelete:{1}", unzipFlag, isDel);

        if (unzipFlag) {
            saveSubFileListInfo();
            downloadEntity.setStatus(507);
            UiHandler.post(this::notifyDownloaded);
        } else {
            // 解压失败的业务处理
            downloadEntity.setProgress(0);
            downloadEntity.setStatus(508);
        }

        emitter.onNext(downloadEntity);
    }
}
