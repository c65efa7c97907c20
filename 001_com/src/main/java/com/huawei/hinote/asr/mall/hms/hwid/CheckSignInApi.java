/*
 * Checks for a signed-in account by handing the given handler straight to SignInApi.signIn, which
 * reports the result without any user interaction.
 */
package com.huawei.hinote.asr.mall.hms.hwid;

import com.huawei.hinote.asr.mall.hms.hwid.handler.SignInHandler;

/**
 * Checks, without asking the user, whether an account is signed in.
 */
public class CheckSignInApi {
    public void checkSignIn(SignInHandler handler) {
        SignInApi.INSTANCE.signIn(handler);
    }
}
