package com.huawei.hinote.cloud.intface;

/**
 * Called with the guid of an attachment once its download finishes.
 */
public interface AttachmentDownloadObserver {
    /**
     * 附件下载完成
     *
     * @param guid 附件guid
     */
    void onDownloadFinished(String guid);
}
