package com.huawei.hinote.edit.content.callback;

/**
 * 文件下载返回结果回调接口
 *
 */
public interface FileDownloadRequestCallback {


    /**
     * 文件下载成功或失败时会回调此接口方法。
     *
     * @param isDownloadSuccess true 下载成功
     */
    void onFinish(boolean isDownloadSuccess);

    /**
     * 文件下载失败的回调
     *
     * @param uriId              素材库ID号
     * @param fileName           下载文件名
     * @param isAnyFileMissing   是否有文件丢失
     * @param file               文件目录
     */
    void onDownloadFailure(int uriId, String fileName, boolean isAnyFileMissing, String file);

    /**
     * 文件下载进度步进方法。
     *
     * @param file        下载的文件的绝对路径。
     * @param fileSize    文件的大小
     * @param downLoadLen 已下载文件的大小。
     */
    void onProgress(String file, int fileSize, int downLoadLen, boolean isInterrupt, long totalDownFileLen);


}
