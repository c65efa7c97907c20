/*
 * Carries one Font.SymbolStyle value for a list-symbol request. The value given at construction
 * can be replaced through setType.
 */
package com.huawei.hinote.edit.message.text;

import com.huawei.hinote.edit.constants.Font;
import com.huawei.hinote.edit.message.MessageBody;

public class TextListMsgBody extends MessageBody {
    private Font.SymbolStyle mType;

    public TextListMsgBody(Font.SymbolStyle type) {
        this.mType = type;
    }

    public Font.SymbolStyle getType() {
        return mType;
    }

    public void setType(Font.SymbolStyle mType) {
        this.mType = mType;
    }
}
