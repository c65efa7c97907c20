/*
 * Carries a flag saying whether one text function, chosen by TextEnableFuncType, is enabled. Both
 * fields can be changed through setters, so one body can be reused with a new type or state.
 */
package com.huawei.hinote.edit.message.edittext;

import com.huawei.hinote.edit.message.MessageBody;

public class EditTextEnableMsgBody extends MessageBody {
    public enum TextEnableFuncType {
        INDENT_ADD, INDENT_DELETE, INDENT_ALL, GRAVITY_ALL
    }
    private TextEnableFuncType mType;
    private boolean mIsEnable;

    public EditTextEnableMsgBody(TextEnableFuncType type, boolean isEnable) {
        this.mType = type;
        this.mIsEnable = isEnable;
    }

    public TextEnableFuncType getType() {
        return mType;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public void setEnable(boolean enable) {
        mIsEnable = enable;
    }

    public void setType(TextEnableFuncType mType) {
        this.mType = mType;
    }
}
