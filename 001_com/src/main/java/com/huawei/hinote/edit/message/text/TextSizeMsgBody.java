/*
 * Carries a text size index. The constructor argument, named textSize, is stored directly as that
 * index with no range check.
 */
package com.huawei.hinote.edit.message.text;

import com.huawei.hinote.edit.message.MessageBody;

public class TextSizeMsgBody extends MessageBody {

    private  int mTextSizeIndex;

    public TextSizeMsgBody(int textSize) {
        mTextSizeIndex = textSize;
    }

    public int getTextSizeIndex() {
        return mTextSizeIndex;
    }

    public void setTextSizeIndex(int textSizeIndex) {
        mTextSizeIndex = textSizeIndex;
    }
}
