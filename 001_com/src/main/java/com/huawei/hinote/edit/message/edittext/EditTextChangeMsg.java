/*
 * Wraps an edit-text change, a type plus a typed body, and delivers it within an activity. Sending
 * hands the message to the sub toolbar presenter and to the text toolbar presenter found for the
 * activity context. Instances come only from obtain because the constructor is private. Both
 * fields are final, so a message keeps the type and body it was created with.
 */
package com.huawei.hinote.edit.message.edittext;

import android.content.Context;

import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.constants.EditTextChangeType;
import com.huawei.hinote.edit.message.MessageBody;
import com.huawei.hinote.edit.message.send.ISendInActivity;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;
import com.huawei.hinote.edit.toolbar.TextToolBarPresenter;

public class EditTextChangeMsg<T extends MessageBody> implements ISendInActivity {
    private final T body;

    private final EditTextChangeType type;

    private EditTextChangeMsg(EditTextChangeType type, T body) {
        this.type = type;
        this.body = body;
    }

    private void notifySubToolBar(SubToolBarPresenter subToolBarPresenter) {
        subToolBarPresenter.onEditTextChanged(this);
    }

    private void notifyTextToolBar(TextToolBarPresenter textToolBarPresenter) {
        textToolBarPresenter.onEditTextChanged(this);
    }

    public static <T extends MessageBody> EditTextChangeMsg<T> obtain(EditTextChangeType type, T body) {
        return new EditTextChangeMsg<>(type, body);
    }

    public T getBody() {
        return body;
    }

    public EditTextChangeType getType() {
        return type;
    }

    @Override
    public void sendInActivity(Context activityContext) {
        // The presenters are notified in order, sub toolbar first and then text toolbar. Each is
        // notified only if the lookup yields one, and a lookup that yields nothing skips that step
        // silently.
        PresenterHelper.getSubToolBarPresenter(activityContext)
            .ifPresent(this::notifySubToolBar);
        PresenterHelper.getTextToolBarPresenter(activityContext)
            .ifPresent(this::notifyTextToolBar);
    }
}
