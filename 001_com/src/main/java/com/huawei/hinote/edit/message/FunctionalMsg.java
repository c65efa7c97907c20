/*
 * Generic envelope pairing a FunctionType with a payload of any MessageBody subtype and an
 * optional boolean flag. It delivers itself to the activity's EditorPresenter through
 * onReceiveFunctionalMsg. obtain leaves the flag false, while obtainWithFlag sets it explicitly.
 * Sending looks up the presenter for the given context and does nothing if none is found.
 */
package com.huawei.hinote.edit.message;

import android.content.Context;

import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.constants.FunctionType;
import com.huawei.hinote.edit.message.send.ISendInActivity;
import com.huawei.hinote.edit.presenter.EditorPresenter;

/**
 * 功能型消息体基类型
 */
public class FunctionalMsg<T extends MessageBody> implements ISendInActivity {
    private final FunctionType type;
    private final T body;
    /**
     * Defaults to false and only the flag constructor changes it; no setter exists, so it is fixed
     * once built.
     */
    private boolean flag = false;

    private FunctionalMsg(FunctionType type, T body) {
        this.type = type;
        this.body = body;
    }

    private FunctionalMsg(FunctionType type, T body, boolean flag) {
        this.type = type;
        this.body = body;
        this.flag = flag;
    }

    public static <T extends MessageBody> FunctionalMsg<T> obtain(FunctionType type, T body) {
        return new FunctionalMsg<>(type, body);
    }

    public static <T extends MessageBody> FunctionalMsg<T> obtainWithFlag(FunctionType type, T body, boolean flag) {
        return new FunctionalMsg<>(type, body, flag);
    }

    public T getBody() {
        return body;
    }

    public boolean isFlag() {
        return flag;
    }

    public FunctionType getType() {
        return type;
    }

    @Override
    public void sendInActivity(Context context) {
        PresenterHelper.getEditorPresenter(context).ifPresent(this::notifyPresenter);
    }

    private void notifyPresenter(EditorPresenter presenter) {
        presenter.onReceiveFunctionalMsg(this);
    }
}
