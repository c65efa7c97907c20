/*
 * Holds the body of a protocol-version query: a list of AgreementInfo entries, the client version,
 * and a flag asking for the latest version. The fastjson2 JSONField annotations set the JSON keys,
 * so the Java field names can differ from the wire names; for example, agreementInfoList is sent
 * as agrInfo. The class and its nested type are plain mutable beans with no validation. A field
 * left unset is serialized with its default value: null, 0 or false.
 */
package com.huawei.hinote.protocol.bean;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * Query protocol request bean
 *
 */
@NotObfuscationPointCut
public class QueryRequestBean {
    /**
     * Protocol list
     */
    @JSONField(name = "agrInfo")
    private List<AgreementInfo> agreementInfoList;

    /**
     * Client version
     */
    @JSONField(name = "clientVersion")
    private String clientVersion;

    /**
     * Whether to need to get the latest version
     */
    @JSONField(name = "obtainVersion")
    private boolean obtainVersion;

    public List<AgreementInfo> getAgreementInfoList() {
        return agreementInfoList;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public boolean isObtainVersion() {
        return obtainVersion;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show up when the
     * bean is serialized.
     */
    public void setAgreementInfoList(List<AgreementInfo> agreementInfoList) {
        this.agreementInfoList = agreementInfoList;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setObtainVersion(boolean obtainVersion) {
        this.obtainVersion = obtainVersion;
    }

    /**
     * One requested agreement, keyed by branch, country and protocol number; protocolNumber is
     * written under the JSON key agrType.
     */
    @NotObfuscationPointCut
    public static class AgreementInfo {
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


        public int getBranchId() {
            return branchId;
        }

        public String getCountry() {
            return country;
        }

        public int getProtocolNumber() {
            return protocolNumber;
        }

        public void setBranchId(int branchId) {
            this.branchId = branchId;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setProtocolNumber(int protocolNumber) {
            this.protocolNumber = protocolNumber;
        }
    }
}
