/*
 * Stand-in for com.huawei.hiai.asr.authentication.bean.AuthBody (HiAI speech SDK part the tree
 * lacks): the credentials an access-token request sends.
 */
package com.huawei.hiai.asr.authentication.bean;

public class AuthBody {
    private final String ak;
    private final String sk;
    private final String cert;

    public AuthBody(String ak, String sk, String cert) {
        this.ak = ak;
        this.sk = sk;
        this.cert = cert;
    }

    public String getAuthenticationAkValue() {
        return ak;
    }

    public String getAuthenticationSkValue() {
        return sk;
    }

    public String getAuthenticationCertValue() {
        return cert;
    }
}
