/*
 * Holds a list of AgreementInfo entries, a client version string and a boolean obtainVersion flag,
 * along with the nested AgreementInfo type for each entry. Both classes are mutable holders whose
 * equals, hashCode and toString cover every field through the getters. The outer equals checks
 * obtainVersion first, then the list, which relies on AgreementInfo.equals for each element in
 * order, and then the version string. AgreementInfo is a static nested class, so it can be created
 * and filled without an enclosing VersionQueryBean.
 */
package com.huawei.hinote.rescenter.ui.privacy.bean;

import java.util.List;

/**
 * 查询用户服务协议
 */
public class VersionQueryBean {
    /**
     * setAgrInfo keeps the caller's list, so adding entries to that list afterwards changes this
     * bean's equality and hash.
     */
    private List<AgreementInfo> agrInfo;
    private String clientVersion;
    private boolean obtainVersion;

    protected boolean canEqual(Object other) {
        return other instanceof VersionQueryBean;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof VersionQueryBean)) {
            return false;
        }
        VersionQueryBean other = (VersionQueryBean) obj;
        // canEqual and the boolean flag are checked together. If either fails, the comparison ends
        // before the list is walked.
        if (!other.canEqual(this) || isObtainVersion() != other.isObtainVersion()) {
            return false;
        }
        List<AgreementInfo> this$agrInfo = getAgrInfo();
        List<AgreementInfo> other$agrInfo = other.getAgrInfo();
        if (this$agrInfo == null) {
            if (other$agrInfo != null) {
                return false;
            }
        } else if (!this$agrInfo.equals(other$agrInfo)) {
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

    public List<AgreementInfo> getAgrInfo() {
        return this.agrInfo;
    }

    public String getClientVersion() {
        return this.clientVersion;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        // The literal 59 is the same value as PRIME. The flag adds 79 when true and 97 when false.
        // A new bean with a false flag and null list and version hashes to ((59+97)*59+43)*59+43 =
        // 545616.
        int result2 = (result * 59) + (isObtainVersion() ? 79 : 97);
        List<AgreementInfo> $agrInfo = getAgrInfo();
        int result3 = (result2 * PRIME) + ($agrInfo == null ? 43 : $agrInfo.hashCode());
        String $clientVersion = getClientVersion();
        return (result3 * PRIME) + ($clientVersion == null ? 43 : $clientVersion.hashCode());
    }

    public boolean isObtainVersion() {
        return this.obtainVersion;
    }

    public void setAgrInfo(List<AgreementInfo> agrInfo) {
        this.agrInfo = agrInfo;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setObtainVersion(boolean obtainVersion) {
        this.obtainVersion = obtainVersion;
    }

    @Override
    public String toString() {
        return "VersionQueryBean(agrInfo=" + getAgrInfo() + ", clientVersion=" + getClientVersion() + ", obtainVersion=" + isObtainVersion() + ")";
    }

    /**
     * Describes one element of agrInfo with six fields. Unlike RevokeInfoBean and
     * SignatureInfoBean it also carries branchId, and it has no clientVersion or isAgree field.
     */
    public static class AgreementInfo {
        private int agrType;
        private String country;
        private String branchId;
        private String language;
        private long signType;
        private String signId;

        protected boolean canEqual(Object other) {
            return other instanceof AgreementInfo;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof AgreementInfo)) {
                return false;
            }
            AgreementInfo other = (AgreementInfo) obj;
            // canEqual, agrType and signType are checked in one short-circuit test. The four
            // strings follow in the order country, branchId, language, signId, and each treats two
            // nulls as equal.
            if (!other.canEqual(this) || getAgrType() != other.getAgrType() || getSignType() != other.getSignType()) {
                return false;
            }
            String this$country = getCountry();
            String other$country = other.getCountry();
            if (this$country == null) {
                if (other$country != null) {
                    return false;
                }
            } else if (!this$country.equals(other$country)) {
                return false;
            }
            String this$branchId = getBranchId();
            String other$branchId = other.getBranchId();
            if (this$branchId == null) {
                if (other$branchId != null) {
                    return false;
                }
            } else if (!this$branchId.equals(other$branchId)) {
                return false;
            }
            String this$language = getLanguage();
            String other$language = other.getLanguage();
            if (this$language == null) {
                if (other$language != null) {
                    return false;
                }
            } else if (!this$language.equals(other$language)) {
                return false;
            }
            String this$signId = getSignId();
            String other$signId = other.getSignId();
            if (this$signId == null) {
                if (other$signId != null) {
                    return false;
                }
            } else if (!this$signId.equals(other$signId)) {
                return false;
            }
            return true;
        }

        public int getAgrType() {
            return this.agrType;
        }

        public String getBranchId() {
            return this.branchId;
        }

        public String getCountry() {
            return this.country;
        }

        public String getLanguage() {
            return this.language;
        }

        public String getSignId() {
            return this.signId;
        }

        public long getSignType() {
            return this.signType;
        }

        @Override
        public int hashCode() {
            int PRIME = 59;
            int result = 1;
            String $country = getCountry();
            // XORs the high half of signType with the whole value before the int cast. Because XOR
            // is commutative, this gives the same result as the other beans' form; for example,
            // signType 7 contributes 7. country follows, with 43 for null.
            int result2 = (((((result * 59) + getAgrType()) * PRIME) + ((int) ((getSignType() >>> 32) ^ getSignType()))) * PRIME) + ($country == null ? 43 : $country.hashCode());
            String $branchId = getBranchId();
            int result3 = (result2 * PRIME) + ($branchId == null ? 43 : $branchId.hashCode());
            String $language = getLanguage();
            int result4 = (result3 * PRIME) + ($language == null ? 43 : $language.hashCode());
            String $signId = getSignId();
            // branchId is mixed in between country and language, matching its place in equals, so
            // beans that differ only in branchId usually hash differently.
            return (result4 * PRIME) + ($signId == null ? 43 : $signId.hashCode());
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

        @Override
        public String toString() {
            // The prefix names the enclosing class, so printed output shows
            // VersionQueryBean.AgreementInfo rather than just AgreementInfo.
            return "VersionQueryBean.AgreementInfo(agrType=" + getAgrType() + ", country=" + getCountry() + ", branchId=" + getBranchId() + ", language=" + getLanguage() + ", signType=" + getSignType() + ", signId=" + getSignId() + ")";
        }
    }
}
