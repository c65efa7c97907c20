/*
 * Immutable body reporting whether one lasso attribute category (pen, image, text or attachment)
 * is enabled. Both values are set once through the constructor.
 */
package com.huawei.hinote.edit.message;

public class LassoAttrMsgBody extends MessageBody {
    public enum ATTR {
        PEN,
        IMAGE,
        TEXT,
        ATTACHMENT
    }

    private final ATTR mAttr;
    private final boolean mIsEnabled;

    public LassoAttrMsgBody(ATTR attr, boolean isEnabled) {
        this.mAttr = attr;
        this.mIsEnabled = isEnabled;
    }

    public ATTR getAttr() {
        return mAttr;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }
}
