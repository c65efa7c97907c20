/*
 * Holds one laser pen attribute change: which attribute is changing, colour or handwriting type,
 * and the integer value it should change to. Both fields stay mutable through setters, so one
 * instance can be reused for a later change.
 */
package com.huawei.hinote.edit.message;

public class LaserPenAttrMsgBody extends MessageBody {
    private AttributeChangeType mChangeType;
    private int mTargetValue;

    public LaserPenAttrMsgBody(AttributeChangeType changeType, int targetValue) {
        mChangeType = changeType;
        mTargetValue = targetValue;
    }

    public AttributeChangeType getChangeType() {
        return mChangeType;
    }

    public int getTargetValue() {
        return mTargetValue;
    }

    public void setChangeType(AttributeChangeType changeType) {
        mChangeType = changeType;
    }

    public void setTargetValue(int targetValue) {
        this.mTargetValue = targetValue;
    }

    public enum AttributeChangeType {COLOR, HANDWRITING_TYPE}
}
