package com.huawei.hinote.edit.editor.thumbnail;

/**
 * Lets page holders register and report thumbnail changes.
 */
public interface ThumbnailCacheProxy {
    void registerHolder(ThumbnailCacheHolder holder);

    void unregisterHolder(ThumbnailCacheHolder holder);

    void notifyThumbnailChange(ThumbnailCacheHolder holder);

    /**
     * 通知缩略图文件变更
     *
     * @param pageId   渲染页唯一标识
     * @param pageNumber 页码
     * @param filePath 跟新后的文件路径
     */
    void onThumbnailFileChange(String pageId, int pageNumber, String filePath);
}
