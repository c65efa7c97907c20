/*
 * Pairs a Font.Type with an enabled flag, so one body can say whether that text style is on or
 * off. Both values can be changed through setters, letting one instance be reused.
 */
package com.huawei.hinote.edit.message.text;

import com.huawei.hinote.edit.constants.Font;
import com.huawei.hinote.edit.message.MessageBody;

public class TextStyleMsgBody extends MessageBody {
    private Font.Type mType;
    private boolean mIsEnable;

    public TextStyleMsgBody(Font.Type type, boolean isEnable) {
        this.mType = type;
        this.mIsEnable = isEnable;
    }

    public Font.Type getType() {
        return mType;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public void setEnable(boolean enable) {
        mIsEnable = enable;
    }

    public void setType(Font.Type mType) {
        this.mType = mType;
    }
}
