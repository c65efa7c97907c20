/*
 * Describes a query about agreement versions: a client version, lists of agreement entries to look
 * up, signature entries, entries whose history is requested and entries whose last signing record
 * is wanted, plus an obtainVersion flag. Each nested class is a flat set of fields with plain
 * getters and setters, and none checks or copies its input. Every list is null until its setter is
 * called, and history requests reuse the AgreementInfo shape.
 */
package com.huawei.hinote.edit.asr.privacy;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 签约协议询问对象
 */
@NotObfuscationPointCut
public class VersionQueryBean {
    private String clientVersion;
    /**
     * Written through setAgreementInfo rather than a setter named after the field, and read
     * through getAgrInfo.
     */
    private List<AgreementInfo> agrInfo;
    private List<SignatureInfo> signInfo;
    /**
     * Stays false when setObtainVersion is never called.
     */
    private boolean obtainVersion;
    /**
     * Same element type as agrInfo, so one AgreementInfo list can be handed to both setters when
     * both queries target the same agreements.
     */
    private List<AgreementInfo> historyVersionRequest;
    private List<LastSignRecordQueryInfo> lastSignRecordQueryInfo;

    public List<AgreementInfo> getAgrInfo() {
        return agrInfo;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public List<AgreementInfo> getHistoryVersionRequest() {
        return historyVersionRequest;
    }

    public List<LastSignRecordQueryInfo> getLastSignRecordQueryInfo() {
        return lastSignRecordQueryInfo;
    }

    public List<SignatureInfo> getSignInfo() {
        return signInfo;
    }

    public boolean isObtainVersion() {
        return obtainVersion;
    }

    /**
     * Stores the reference, so later changes to the caller's list show through getAgrInfo.
     */
    public void setAgreementInfo(List<AgreementInfo> agrInfo) {
        this.agrInfo = agrInfo;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setHistoryVersionRequest(List<AgreementInfo> historyVersionRequest) {
        this.historyVersionRequest = historyVersionRequest;
    }

    public void setLastSignRecordQueryInfo(List<LastSignRecordQueryInfo> lastSignRecordQueryInfo) {
        this.lastSignRecordQueryInfo = lastSignRecordQueryInfo;
    }

    public void setObtainVersion(boolean obtainVersion) {
        this.obtainVersion = obtainVersion;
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
         * A distinct type from SignVersionBean.SignatureInfo despite the shared simple name; it
         * carries a single designatedVersion and no sub-version.
         */
        private int agrType;
        private String country;
        private long signType;
        private String signId;
        private String language;
        private boolean isAgree;

        public int getAgrType() {
            return agrType;
        }

        public String getCountry() {
            return country;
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

        /**
         * Declared after the getters but an ordinary instance field like the rest; it reads 0
         * until setDesignatedVersion is called.
         */
        private long designatedVersion;

        public void setAgrType(int agrType) {
            this.agrType = agrType;
        }

        /**
         * Pairs with isAgree to form the JavaBean property agree, while the field itself is named
         * isAgree.
         */
        public void setAgree(boolean agree) {
            isAgree = agree;
        }

        public void setCountry(String country) {
            this.country = country;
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


    /**
     * 协议信息
     */
    @NotObfuscationPointCut
    public static class AgreementInfo {
        /**
         * signType is a long in every request class, while agrType is an int.
         */
        private long signType;
        private String country;
        private String language;
        private String signId;
        private int agrType;
        /**
         * Held as a String here, whereas VersionResponseBean.VersionInfo reads branchId as an int.
         */
        private String branchId;

        public int getAgrType() {
            return agrType;
        }

        public String getBranchId() {
            return branchId;
        }

        public String getCountry() {
            return country;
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

        public void setAgrType(int agrType) {
            this.agrType = agrType;
        }

        public void setBranchId(String branchId) {
            this.branchId = branchId;
        }

        public void setCountry(String country) {
            this.country = country;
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


    /**
     * 上次签约记录查询信息
     */
    @NotObfuscationPointCut
    public static class LastSignRecordQueryInfo {
        /**
         * Same identifying fields as AgreementInfo except language, which is not part of this
         * query.
         */
        private int agrType;
        private String branchId;
        private String country;
        private String signId;
        private long signType;

        public int getAgrType() {
            return agrType;
        }

        public String getBranchId() {
            return branchId;
        }

        public String getCountry() {
            return country;
        }

        public String getSignId() {
            return signId;
        }

        public long getSignType() {
            return signType;
        }

        public void setAgrType(int agrType) {
            this.agrType = agrType;
        }

        public void setBranchId(String branchId) {
            this.branchId = branchId;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setSignId(String signId) {
            this.signId = signId;
        }

        public void setSignType(long signType) {
            this.signType = signType;
        }
    }
}
