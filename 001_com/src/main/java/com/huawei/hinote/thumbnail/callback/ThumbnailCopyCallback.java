package com.huawei.hinote.thumbnail.callback;

import com.huawei.hinote.data.entity.NotePageEntity;

/**
 * 复制页成功后的回调
 */
public interface ThumbnailCopyCallback {
    /**
     * 复制页面新对象回调
     * @param newItem 新拷贝页面信息
     */
    void onPageCopied(NotePageEntity newItem);
}
