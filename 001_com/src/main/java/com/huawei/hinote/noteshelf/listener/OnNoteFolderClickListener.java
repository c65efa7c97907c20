package com.huawei.hinote.noteshelf.listener;

import android.view.View;

public interface OnNoteFolderClickListener {
    /**
     * onFolderClick
     *
     * @param view view
     */
    void onFolderClick(View view);

    /**
     * onFolderLongClick
     *
     * @param view view
     */
    void onFolderLongClick(View view);
}
