/*
 * Callback asking a listener to refresh the high-frequency toolbar for a given brush type.
 */
package com.huawei.hinote.edit.toolbar.hightool.callback;

import com.huawei.hinote.data.enums.edit.PenKitBrushType;

public interface HighToolRefreshCallback {
    /**
     * 刷新高频工具栏
     *
     * @param brushType 笔刷类型
     */
    void onHighToolRefresh(PenKitBrushType brushType);
}
