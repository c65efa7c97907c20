/*
 * Carries title or list style state for the editor. It holds either a specific TitleSpan subclass
 * with an enabled flag, or, through the second constructor, a flag that applies to all styles.
 */
package com.huawei.hinote.edit.message.edittext;

import com.huawei.hinote.edit.message.MessageBody;
import com.huawei.hinote.edit.richedit.span.TitleSpan;

public class EditTextListMsgBody extends MessageBody {

    private Class<? extends TitleSpan> styleClass;
    private boolean mIsEnable;
    /**
     * Defaults to false, so a body built with the class-based constructor targets all styles only
     * after setForAllStyle(true) is called.
     */
    private boolean isForAllStyle = false;

    public <T> EditTextListMsgBody(Class<? extends TitleSpan> styleClass, boolean isEnable) {
        this.styleClass = styleClass;
        this.mIsEnable = isEnable;
    }

    public Class<? extends TitleSpan> getStyleClass() {
        return  styleClass;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public boolean isForAllStyle() {
        return isForAllStyle;
    }

    public void setEnable(boolean enable) {
        mIsEnable = enable;
    }

    public void setForAllStyle(boolean forAllStyle) {
        isForAllStyle = forAllStyle;
    }

    public void setStyleClass(Class<? extends TitleSpan> styleClass) {
        this.styleClass = styleClass;
    }

    /**
     * styleClass is left null here, so getStyleClass returns null for bodies built this way unless
     * setStyleClass is called later.
     */
    public EditTextListMsgBody(boolean isForAllStyle, boolean isEnable) {
        this.isForAllStyle = isForAllStyle;
        this.mIsEnable = isEnable;
    }
}
