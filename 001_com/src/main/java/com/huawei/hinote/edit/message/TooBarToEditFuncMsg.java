/*
 * Forwards a toolbar type to the editor presenter of an activity, which handles it in
 * onReceiveToolBarMsg. The type is fixed when obtain builds the message. sendInActivity delivers
 * it only when the context resolves to an editor presenter; otherwise nothing happens.
 */
package com.huawei.hinote.edit.message;

import android.content.Context;

import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.constants.ToolBarType;
import com.huawei.hinote.edit.message.send.ISendInActivity;
import com.huawei.hinote.edit.presenter.EditorPresenter;

/**
 * Toolbar action forwarded to the editor
 */
public class TooBarToEditFuncMsg implements ISendInActivity {
    private final ToolBarType toolBarType;

    private TooBarToEditFuncMsg(ToolBarType toolBarType) {
        this.toolBarType = toolBarType;
    }

    private void sendToPresenter(EditorPresenter presenter) {
        presenter.onReceiveToolBarMsg(this);
    }

    public static TooBarToEditFuncMsg obtain(ToolBarType toolBarType) {
        return new TooBarToEditFuncMsg(toolBarType);
    }

    public ToolBarType getToolBarType() {
        return this.toolBarType;
    }

    @Override
    public void sendInActivity(Context context) {
        PresenterHelper.getEditorPresenter(context).ifPresent(presenter -> sendToPresenter(presenter));
    }
}
