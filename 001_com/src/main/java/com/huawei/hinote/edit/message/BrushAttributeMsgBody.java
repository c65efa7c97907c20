/*
 * Mutable message body pairing an AttributeChangeType, which is one of the type, colour or width
 * change constants, with an integer target value. Both can be replaced after construction through
 * setters, with no validation.
 */
package com.huawei.hinote.edit.message;

public class BrushAttributeMsgBody extends MessageBody {
    private AttributeChangeType mChangeType;
    private int mTargetValue;

    public BrushAttributeMsgBody(AttributeChangeType changeType, int targetValue) {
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
        mTargetValue = targetValue;
    }

    public enum AttributeChangeType {BRUSH_TYPE_CHANGE, BRUSH_COLOR_CHANGE, BRUSH_WIDTH_CHANGE}
}
