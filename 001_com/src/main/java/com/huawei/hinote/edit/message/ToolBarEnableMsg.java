/*
 * Tells the sub toolbar presenter of an activity to enable or disable one toolbar entry. The type
 * and the flag are final and set by obtain. sendInActivity passes the message to onToolBarEnable
 * when the context yields such a presenter and drops it otherwise.
 */
package com.huawei.hinote.edit.message;

import android.content.Context;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.constants.ToolBarType;
import com.huawei.hinote.edit.message.send.ISendInActivity;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;

@NotObfuscationPointCut
public class ToolBarEnableMsg implements ISendInActivity {
    private final ToolBarType mType;
    /**
     * True asks for the entry to be enabled; false asks for it to be disabled.
     */
    private final boolean mIsEnable;

    private ToolBarEnableMsg(ToolBarType type, boolean enable) {
        this.mType = type;
        this.mIsEnable = enable;
    }

    public static ToolBarEnableMsg obtain(ToolBarType type, boolean enable) {
        return new ToolBarEnableMsg(type, enable);
    }

    public ToolBarType getType() {
        return mType;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    @Override
    public void sendInActivity(Context context) {
        PresenterHelper.getSubToolBarPresenter(context).ifPresent(presenter -> presenter.onToolBarEnable(this));
    }
}
