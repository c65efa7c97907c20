/*
 * Callback interface receiving an integer stretch scale on attachment addition.
 */
package com.huawei.hinote.edit.attachment.callback;

public interface AddAttachmentSuccessCallback {
    void onAttachmentAdded(int stretchScale);
}
