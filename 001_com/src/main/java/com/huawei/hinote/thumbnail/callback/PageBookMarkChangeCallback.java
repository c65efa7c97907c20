package com.huawei.hinote.thumbnail.callback;

import com.huawei.hinote.data.entity.NotePageEntity;

/**
 * 书签变更回调
 */
public interface PageBookMarkChangeCallback {
    /**
     * 书签状态变更
     * @param notePage 页面信息
     */
    void onBookMarkChanged(NotePageEntity notePage);
}
