/*
 * Holds a list of RevokeInfoBean entries together with a client version string, and compares,
 * hashes and prints them by value. equals, hashCode and toString all read the fields through the
 * getters, so a subclass that overrides a getter changes all three. setRevokeInfo stores the list
 * reference as given, so later changes to that list show through this bean.
 */
package com.huawei.hinote.rescenter.ui.privacy.bean;

import java.util.List;

public class RevokeAllInfoBean {
    private List<RevokeInfoBean> revokeInfo;
    private String clientVersion;

    /**
     * equals asks the other object this question, so both sides must accept each other before any
     * field is compared.
     */
    protected boolean canEqual(Object other) {
        return other instanceof RevokeAllInfoBean;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RevokeAllInfoBean)) {
            return false;
        }
        RevokeAllInfoBean other = (RevokeAllInfoBean) obj;
        if (!other.canEqual(this)) {
            return false;
        }
        List<RevokeInfoBean> this$revokeInfo = getRevokeInfo();
        List<RevokeInfoBean> other$revokeInfo = other.getRevokeInfo();
        // Two null lists count as equal, and a null on only one side is unequal. Non-null lists
        // match only when they hold equal RevokeInfoBean entries in the same order.
        if (this$revokeInfo == null) {
            if (other$revokeInfo != null) {
                return false;
            }
        } else if (!this$revokeInfo.equals(other$revokeInfo)) {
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

    public List<RevokeInfoBean> getRevokeInfo() {
        return this.revokeInfo;
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, with 43 standing for null. With both
        // fields null the result is (1*59+43)*59+43 = 6061.
        int PRIME = 59;
        int result = 1;
        List<RevokeInfoBean> $revokeInfo = getRevokeInfo();
        result = (result * PRIME) + ($revokeInfo == null ? 43 : $revokeInfo.hashCode());
        String $clientVersion = getClientVersion();
        return (result * PRIME) + ($clientVersion == null ? 43 : $clientVersion.hashCode());
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setRevokeInfo(List<RevokeInfoBean> revokeInfo) {
        this.revokeInfo = revokeInfo;
    }

    @Override
    public String toString() {
        return "RevokeAllInfoBean(revokeInfo=" + getRevokeInfo() + ", clientVersion=" + getClientVersion() + ")";
    }
}
