/*
 * Mutable message body holding one integer target value, set by the constructor and replaceable
 * through setTargetValue without range checks.
 */
package com.huawei.hinote.edit.message;

public class EraserWidthMsgBody extends MessageBody {
    private int mTargetValue;

    public EraserWidthMsgBody(int targetValue) {
        mTargetValue = targetValue;
    }

    public int getTargetValue() {
        return mTargetValue;
    }

    public void setTargetValue(int targetValue) {
        mTargetValue = targetValue;
    }
}
