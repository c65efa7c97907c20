/*
 * Carries an integer close type to the sub-toolbar presenter's onAmplifierClose when sent in an
 * activity. If PresenterHelper finds no presenter for the context, nothing happens. Each obtain
 * call creates a new instance.
 */
package com.huawei.hinote.edit.message;

import android.content.Context;

import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.message.send.ISendInActivity;

public class AmplifierCloseMsg extends MessageBody implements ISendInActivity {
    private final int mCloseType;

    private AmplifierCloseMsg(int closeType) {
        mCloseType = closeType;
    }

    public static AmplifierCloseMsg obtain(int closeType) {
        return new AmplifierCloseMsg(closeType);
    }

    public int getCloseType() {
        return mCloseType;
    }

    @Override
    public void sendInActivity(Context context) {
        PresenterHelper.getSubToolBarPresenter(context).ifPresent(presenter -> presenter.onAmplifierClose(this));
    }
}
