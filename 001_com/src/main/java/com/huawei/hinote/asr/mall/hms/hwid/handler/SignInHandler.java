/*
 * Callback for SignInApi. It receives code 0 with the account, or SignInApi.SIGN_IN_FAILED with a
 * null account.
 */
package com.huawei.hinote.asr.mall.hms.hwid.handler;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * Told the outcome of a sign-in: code 0 and the account, or an error code.
 */
public interface SignInHandler {
    void onResult(int retCode, AuthHuaweiId authHuaweiId);
}
