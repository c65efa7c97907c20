package com.huawei.hinote.edit.content.callback;

/**
 * 获取内容数据的返回结果，为内容提供网络请求的结果
 *
 */
public interface ContentRequestCallback {

    /**
     * 接口调用成功时回调
     *
     * @param uriId            uri的唯一id
     * @param isSoftCoding     是否为手写排版
     * @param downFileNum      需要下载的文件数量
     * @param totalDownFileLen 需要下载的文件大小
     */
    void onComplete(int uriId, boolean isSoftCoding, int downFileNum, long totalDownFileLen);

    /**
     * 接口调用失败时回调
     *
     * @param resultCode       服务端返回的码
     * @param message          服务端返回的信息
     * @param ignoreExceptions 是否忽略异常
     */
    void onFailure(int resultCode, String message, boolean ignoreExceptions);
}
