/*
 * Stand-in for com.huawei.hms.support.hwid.result.AuthHuaweiId (HMS account SDK the tree lacks): a
 * signed-in account; the stand-in sign-in gives none.
 */
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
    private String uid;

    public String getUid() {
        return uid;
    }
}
