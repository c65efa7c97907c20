package com.huawei.hinote.common.listener;

/**
 * 检查版本更新的监听器
 */
public interface UpdateOperateListener {
    /**
     * 用户同意了更新
     */
    void onUpdateAccepted();

    /**
     * 用户忽略本次更新
     */
    void onUpdateIgnored();

    /**
     * 用户取消更新
     */
    void onUpdateCancelled();
}
