package com.huawei.hinote.edit.note;

/**
 * be triggered when picture load finished
 *
 */
public interface PictureLoadFinishCallback {
    /**
     * 加载完毕回调函数
     */
    void onLoadFinished();
}
