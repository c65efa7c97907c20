/*
 * Carries text content to add plus a voice-to-text flag. There is no constructor taking values, so
 * callers fill both through setters. The flag stays false until it is set.
 */
package com.huawei.hinote.edit.message.text;

import com.huawei.hinote.edit.message.MessageBody;

public class TextAddNewMsgBody extends MessageBody {
    private CharSequence mContent;
    private boolean mIsReceiveVoiceToText = false;

    public CharSequence getContent() {
        return mContent;
    }

    public boolean isReceiveVoiceToText() {
        return mIsReceiveVoiceToText;
    }

    public void setContent(CharSequence content) {
        mContent = content;
    }

    public void setIsReceiveVoiceToText(boolean isReceiveVoiceToText) {
        mIsReceiveVoiceToText = isReceiveVoiceToText;
    }
}
