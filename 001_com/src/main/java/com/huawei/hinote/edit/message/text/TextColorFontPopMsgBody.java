/*
 * Carries one flag saying whether the text color and font popup is to be shown. The value set at
 * construction can be changed through the setter.
 */
package com.huawei.hinote.edit.message.text;

import com.huawei.hinote.edit.message.MessageBody;

public class TextColorFontPopMsgBody extends MessageBody {
    private boolean isShowTextColorFontPop;

    public TextColorFontPopMsgBody(boolean isShowTextColorFontPop) {
        this.isShowTextColorFontPop = isShowTextColorFontPop;
    }

    public boolean isShowTextColorFontPop() {

        return isShowTextColorFontPop;
    }

    public void setIsShowTextColorFontPop(boolean isShowTextColorFontPop) {
        this.isShowTextColorFontPop = isShowTextColorFontPop;
    }
}
