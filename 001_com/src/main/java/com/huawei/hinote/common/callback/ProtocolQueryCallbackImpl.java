/*
 * Implements the protocol query callback by logging alone: onSuccess and onFailure each write one
 * info line under this tag and do nothing else.
 */
package com.huawei.hinote.common.callback;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.protocol.callback.ProtocolQueryCallback;

public class ProtocolQueryCallbackImpl implements ProtocolQueryCallback {
    private static final String TAG = "ProtocolQueryCallbackImpl";

    @Override
    public void onSuccess() {
        Logger.logInfoFormatted(TAG, "HI_NOTE_CONTRACT::onProtocolVersionChanged");
    }

    @Override
    public void onFailure() {
        Logger.logInfoFormatted(TAG, "HI_NOTE_CONTRACT::onQuerySucceed");
    }
}
