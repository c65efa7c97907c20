/*
 * Pairs an inflated button view with its action; a null action makes
 * MessageDisplayImpl.onButtonClick only dismiss the message, with no click callback.
 */
package com.huawei.agconnect.appmessaging.display;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.agconnect.appmessaging.model.Action;

/**
 * message button
 */
public class MessageButton {

    private View view;

    private Action action;

    public MessageButton(@NonNull View view, @Nullable Action action) {
        this.view = view;
        this.action = action;
    }

    public View getView() {
        return view;
    }

    public Action getAction() {
        return action;
    }
}
