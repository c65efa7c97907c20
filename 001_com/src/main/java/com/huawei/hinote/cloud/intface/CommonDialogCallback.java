package com.huawei.hinote.cloud.intface;

/**
 * 公共弹出框回调
 */
public interface CommonDialogCallback {
    /**
     * 弹出框的确定按钮点击回调
     */
    void onConfirm();

    /**
     * 弹出框的取消按钮点击回调
     */
    void onCancel();
}
