/*
 * Pairs a list of SignatureInfoBean entries with a client version string and gives the pair value
 * semantics. Equality and hashing both cover the list and the string. The list part relies on
 * SignatureInfoBean.equals and hashCode for each element, so two beans match only when their lists
 * hold equal entries in the same order. setSignInfo keeps the caller's list reference without
 * copying it.
 */
package com.huawei.hinote.rescenter.ui.privacy.bean;

import java.util.List;

public class SignVersionBean {
    private List<SignatureInfoBean> signInfo;
    private String clientVersion;

    protected boolean canEqual(Object other) {
        return other instanceof SignVersionBean;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SignVersionBean)) {
            return false;
        }
        SignVersionBean other = (SignVersionBean) obj;
        if (!other.canEqual(this)) {
            return false;
        }
        List<SignatureInfoBean> this$signInfo = getSignInfo();
        List<SignatureInfoBean> other$signInfo = other.getSignInfo();
        // Null lists on both sides are equal. An empty list and a null list are not equal.
        if (this$signInfo == null) {
            if (other$signInfo != null) {
                return false;
            }
        } else if (!this$signInfo.equals(other$signInfo)) {
            return false;
        }
        String this$clientVersion = getClientVersion();
        String other$clientVersion = other.getClientVersion();
        if (this$clientVersion == null) {
            if (other$clientVersion != null) {
                return false;
            }
        } else if (!this$clientVersion.equals(other$clientVersion)) {
            return false;
        }
        return true;
    }

    public String getClientVersion() {
        return this.clientVersion;
    }

    public List<SignatureInfoBean> getSignInfo() {
        return this.signInfo;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        List<SignatureInfoBean> $signInfo = getSignInfo();
        // A null list contributes 43, while an empty list contributes the List hashCode of 1, so
        // the hash draws the same line that equals does.
        result = (result * PRIME) + ($signInfo == null ? 43 : $signInfo.hashCode());
        String $clientVersion = getClientVersion();
        return (result * PRIME) + ($clientVersion == null ? 43 : $clientVersion.hashCode());
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setSignInfo(List<SignatureInfoBean> signInfo) {
        this.signInfo = signInfo;
    }

    @Override
    public String toString() {
        // The list's own toString is used, so each SignatureInfoBean is printed with all of its
        // fields.
        return "SignVersionBean(signInfo=" + getSignInfo() + ", clientVersion=" + getClientVersion() + ")";
    }
}
