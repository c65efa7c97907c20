package com.huawei.hinote.edit.convert.loading;

/**
 * 取消导入的回调接口
 */
public interface CancelImportCallback {
    /**
     * 处理取消操作
     */
    void onCancel();
}
