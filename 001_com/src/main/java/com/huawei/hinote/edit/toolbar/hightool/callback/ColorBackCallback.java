/*
 * Callback that passes the triggering view when a color-back selection occurs.
 */
package com.huawei.hinote.edit.toolbar.hightool.callback;

import android.view.View;

public interface ColorBackCallback {
    /**
     * 颜色返回回调
     *
     * @param recyclerView 触发回调的视图
     */
    void onColorBackSelected(View recyclerView);
}
