/*
 * Carries a single text color int that can be set after construction. The value passes through
 * unchanged, with no range check.
 */
package com.huawei.hinote.edit.message.text;

import com.huawei.hinote.edit.message.MessageBody;

public class TextColorMsgBody extends MessageBody {

    private  int mTextColor;

    public TextColorMsgBody(int textColor) {
        mTextColor = textColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }
}
