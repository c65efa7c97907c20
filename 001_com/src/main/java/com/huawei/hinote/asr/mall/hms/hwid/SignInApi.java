/*
 * Reports sign-in through a SignInHandler by taking the current auth result from
 * HuaweiIdAuthManager. The code is 0 when an account is present and SIGN_IN_FAILED when it is
 * null. The call is synchronous, and the handler runs on the caller's thread.
 */
package com.huawei.hinote.asr.mall.hms.hwid;

import com.huawei.hinote.asr.mall.hms.common.HmsAgentLog;
import com.huawei.hinote.asr.mall.hms.hwid.handler.SignInHandler;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * Signs in with the account service; with no account signed in there, the sign-in fails.
 */
public enum SignInApi {
    INSTANCE;

    /**
     * The account service's code for a sign-in that did not give an account.
     */
    public static final int SIGN_IN_FAILED = 2002;

    public void signIn(SignInHandler handler) {
        AuthHuaweiId authHuaweiId = HuaweiIdAuthManager.getAuthResult();
        // Only two codes come out of this method: 0 with the account, or 2002 with null.
        int retCode = authHuaweiId == null ? SIGN_IN_FAILED : 0;
        HmsAgentLog.info("signIn:callback=" + retCode);
        // A null handler is allowed. The result is then only logged.
        if (handler != null) {
            handler.onResult(retCode, authHuaweiId);
        }
    }
}
