/*
 * Stand-in for com.huawei.hms.support.hwid.HuaweiIdAuthManager (HMS account SDK the tree lacks):
 * the account signed in on the device. Nobody is signed in unless a test sets one.
 */
package com.huawei.hms.support.hwid;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public final class HuaweiIdAuthManager {
    private static volatile AuthHuaweiId sAuthResult;

    private HuaweiIdAuthManager() {
    }

    public static AuthHuaweiId getAuthResult() {
        return sAuthResult;
    }

    public static void setAuthResult(AuthHuaweiId authHuaweiId) {
        sAuthResult = authHuaweiId;
    }
}
