/*
 * Pairs a TextStyleManager.SelectionContextInfo with a string so that selection context and text
 * travel together in one message body. Both values can be replaced after construction.
 */
package com.huawei.hinote.edit.message.edittext;

import com.huawei.hinote.edit.message.MessageBody;
import com.huawei.hinote.edit.richedit.TextStyleManager;

public class EditTextStyleMessageBody extends MessageBody {

    private TextStyleManager.SelectionContextInfo mInfo;
    /**
     * The info and content are stored as given, with no copy and no null check.
     */
    private String mContent;

    public EditTextStyleMessageBody(TextStyleManager.SelectionContextInfo info, String content) {
        this.mInfo = info;
        this.mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    public TextStyleManager.SelectionContextInfo getInfo() {
        return mInfo;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public void setInfo(TextStyleManager.SelectionContextInfo mInfo) {
        this.mInfo = mInfo;
    }
}
