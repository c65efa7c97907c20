/*
 * Base of a handler chain for the startup flow: each subclass's start either acts itself or
 * forwards the context to mNext. The type is Serializable so that ContractHandler can put the
 * remaining chain into an Intent extra.
 */
package com.huawei.hinote.login.controller;

import android.content.Context;

import com.huawei.hinote.common.utils.Logger;

import java.io.Serializable;

public abstract class LoginBaseHandler implements Serializable {
    private static final long serialVersionUID = -336916348316931100L;

    /**
     * 下一个登录操作.
     */
    protected LoginBaseHandler mNext;

    /**
     * 设置下一个登录操作, 为空时忽略.
     *
     * @param next 操作.
     */
    public void setNext(LoginBaseHandler next) {
        if (next == null) {
            Logger.logDebugFormatted("LoginBaseHandler", "setNext -> controller is null");
            return;
        }
        mNext = next;
    }

    /**
     * 操作入口.
     *
     * @param context 上下文.
     */
    public abstract void start(Context context);
}
