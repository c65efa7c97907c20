/*
 * Callback interface with a single argument-less touch notification.
 */
package com.huawei.hinote.edit.attachment.callback;

public interface TouchAttachmentCallBack {
    void onTouch();
}
