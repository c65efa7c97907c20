/*
 * Stand-in for com.huawei.hiai.asr.authentication.bean.TokenKeyInfo (HiAI speech SDK part the
 * tree lacks): what a cached access token is stored under; the key is a SHA-256 of the
 * credentials and the address, so no credential is kept in clear.
 */
package com.huawei.hiai.asr.authentication.bean;

import com.huawei.secure.android.common.encrypt.hash.SHA;

public class TokenKeyInfo {
    private String ak;
    private String sk;
    private String cert;
    private String connectAddress;

    public void setAk(String ak) {
        this.ak = ak;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setConnectAddress(String connectAddress) {
        this.connectAddress = connectAddress;
    }

    public String toKey() {
        return SHA.sha256Encrypt(ak + "\n" + sk + "\n" + cert + "\n" + connectAddress);
    }
}
