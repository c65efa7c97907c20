/*
 * Holds a client version and a list of signature entries describing agreement signing: agreement
 * type, country, language, sign id, sign type, designated version and sub-version, and whether the
 * user agreed. Both classes only store and return values; no field is validated, and lists are
 * kept as the reference passed in.
 */
package com.huawei.hinote.edit.asr.privacy;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 签约协议信息
 */
@NotObfuscationPointCut
public class SignVersionBean {
    private String clientVersion;
    /**
     * Null until setSignInfo is called, so callers that iterate it must handle null.
     */
    private List<SignatureInfo> signInfo;

    public String getClientVersion() {
        return clientVersion;
    }

    public List<SignatureInfo> getSignInfo() {
        return signInfo;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setSignInfo(List<SignatureInfo> signInfo) {
        this.signInfo = signInfo;
    }

    /**
     * 签约信息
     */
    @NotObfuscationPointCut
    public static class SignatureInfo {
        /**
         * This SignatureInfo is separate from VersionQueryBean.SignatureInfo, which has the same
         * simple name but no designatedSubVersion, so the import decides which one is built.
         */
        private int agrType;
        private String country;
        private long designatedSubVersion;
        private long designatedVersion;
        private String language;
        private String signId;
        private long signType;
        /**
         * Exposed through isAgree and setAgree, which under JavaBean naming form a property called
         * agree.
         */
        private boolean isAgree;

        public int getAgrType() {
            return agrType;
        }

        public String getCountry() {
            return country;
        }

        public long getDesignatedSubVersion() {
            return designatedSubVersion;
        }

        public long getDesignatedVersion() {
            return designatedVersion;
        }

        public String getLanguage() {
            return language;
        }

        public String getSignId() {
            return signId;
        }

        public long getSignType() {
            return signType;
        }

        public boolean isAgree() {
            return isAgree;
        }

        public void setAgrType(int agrType) {
            this.agrType = agrType;
        }

        public void setAgree(boolean agree) {
            isAgree = agree;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setDesignatedSubVersion(long designatedSubVersion) {
            this.designatedSubVersion = designatedSubVersion;
        }

        public void setDesignatedVersion(long designatedVersion) {
            this.designatedVersion = designatedVersion;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setSignId(String signId) {
            this.signId = signId;
        }

        public void setSignType(long signType) {
            this.signType = signType;
        }
    }
}
