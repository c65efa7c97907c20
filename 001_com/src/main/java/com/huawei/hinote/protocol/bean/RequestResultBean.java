/*
 * Receives the reply to a protocol-version query, filled by fastjson2 through the JSONField key
 * names. errorCode starts at -1, so a reply that omits that key reads as -1 rather than 0. Each
 * VersionInfo entry repeats the branch, country and agrType of one agreement and adds its latest,
 * matched and newest version numbers and a needSign flag. versionInfoList stays null when nothing
 * sets it.
 */
package com.huawei.hinote.protocol.bean;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * Query protocol returned bean
 *
 */
@NotObfuscationPointCut
public class RequestResultBean {
    /**
     * Return status code
     */
    @JSONField(name = "errorCode")
    private int errorCode = -1;

    /**
     * Protocol information list
     */
    @JSONField(name = "versionInfo")
    private List<VersionInfo> versionInfoList;

    /**
     * Returns -1 unless errorCode was present in the reply or was set explicitly.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public List<VersionInfo> getVersionInfoList() {
        return versionInfoList;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Keeps the given list reference itself; the list is not copied.
     */
    public void setVersionInfoList(List<VersionInfo> versionInfoList) {
        this.versionInfoList = versionInfoList;
    }

    public static class VersionInfo {
        /**
         * Brand branch
         */
        @JSONField(name = "branchId")
        private int branchId;

        /**
         * Country
         */
        @JSONField(name = "country")
        private String country;

        /**
         * Protocol number
         */
        @JSONField(name = "agrType")
        private int protocolNumber;

        /**
         * Latest protocol version
         */
        @JSONField(name = "latestVersion")
        private int latestVersion;

        /**
         * Matched protocol version
         */
        @JSONField(name = "matchedVersion")
        private int matchedVersion;

        /**
         * Newest protocol version
         */
        @JSONField(name = "newestVersion")
        private int newestVersion;

        /**
         * Whether signature is required
         */
        @JSONField(name = "needSign")
        private boolean needSign;

        public int getBranchId() {
            return branchId;
        }

        public String getCountry() {
            return country;
        }

        public int getLatestVersion() {
            return latestVersion;
        }

        public int getMatchedVersion() {
            return matchedVersion;
        }

        public boolean getNeedSign() {
            return needSign;
        }

        public int getNewestVersion() {
            return newestVersion;
        }

        /**
         * Returns the value carried under the JSON key agrType.
         */
        public int getProtocolNumber() {
            return protocolNumber;
        }

        public void setBranchId(int branchId) {
            this.branchId = branchId;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setLatestVersion(int latestVersion) {
            this.latestVersion = latestVersion;
        }

        public void setMatchedVersion(int matchedVersion) {
            this.matchedVersion = matchedVersion;
        }

        public void setNeedSign(boolean needSign) {
            this.needSign = needSign;
        }

        public void setNewestVersion(int newestVersion) {
            this.newestVersion = newestVersion;
        }

        public void setProtocolNumber(int protocolNumber) {
            this.protocolNumber = protocolNumber;
        }
    }
}
