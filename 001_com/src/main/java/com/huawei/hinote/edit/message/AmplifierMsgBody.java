/*
 * Immutable message body holding a single enable flag, read back through getStatus.
 */
package com.huawei.hinote.edit.message;

public class AmplifierMsgBody extends MessageBody {
    private final boolean mIsEnableStatus;

    public AmplifierMsgBody(boolean isEnableStatus) {
        mIsEnableStatus = isEnableStatus;
    }

    public boolean getStatus() {
        return mIsEnableStatus;
    }
}
