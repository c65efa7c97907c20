/*
 * Immutable message body carrying one flag, set by the constructor and returned by
 * getEnableWriting.
 */
package com.huawei.hinote.edit.message;

public class EnableWritingMsgBody extends MessageBody {
    private final boolean mIsEnableWriting;

    public EnableWritingMsgBody(boolean enableWriting) {
        mIsEnableWriting = enableWriting;
    }

    public boolean getEnableWriting() {
        return mIsEnableWriting;
    }
}
