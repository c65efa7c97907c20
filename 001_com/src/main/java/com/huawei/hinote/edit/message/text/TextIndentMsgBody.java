/*
 * Carries one Font.Indent value for an indent request. The value given at construction can be
 * replaced through setType.
 */
package com.huawei.hinote.edit.message.text;

import com.huawei.hinote.edit.constants.Font;
import com.huawei.hinote.edit.message.MessageBody;

public class TextIndentMsgBody extends MessageBody {
    public enum TextIndentFuncType {
        ADD, DELETE
    }
    private Font.Indent mType;

    public TextIndentMsgBody(Font.Indent type) {
        this.mType = type;
    }

    public Font.Indent getType() {
        return mType;
    }

    public void setType(Font.Indent mType) {
        this.mType = mType;
    }
}
