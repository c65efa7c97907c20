package com.huawei.hinote.noteshelf.callback;

import android.view.View;

/**
 * 新建笔记的回调
 *
 */
public interface CreateNoteCallback {
    /**
     * 快速创建一个新笔记
     */
    void onQuickCreate();

    /**
     * 按照选定的笔记本选择类型创建一个新笔记
     * @param categoryView View
     */
    void onStandardCreate(final View categoryView);

}
