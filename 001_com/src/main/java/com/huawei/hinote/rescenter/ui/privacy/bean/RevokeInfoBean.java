/*
 * Carries five fields for one element of the list held by RevokeAllInfoBean, and compares, hashes
 * and prints them by value. Its equals and hashCode decide how those lists compare and hash. Every
 * field has a setter, and the hash is computed from the current values, so changing a field while
 * the bean sits in a hash-based collection leaves it filed under its old hash.
 */
package com.huawei.hinote.rescenter.ui.privacy.bean;

public class RevokeInfoBean {
    /**
     * The primitive fields start at 0 and the strings at null until set, and equals and hashCode
     * both handle these defaults.
     */
    private int agrType;
    private String country;
    private String language;
    private long signType;
    private String signId;

    protected boolean canEqual(Object other) {
        return other instanceof RevokeInfoBean;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RevokeInfoBean)) {
            return false;
        }
        RevokeInfoBean other = (RevokeInfoBean) obj;
        // Asked from the other side so that a subclass which narrows canEqual is not counted equal
        // to a plain instance, which keeps equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        // The primitive fields are compared first. The nullable strings follow, and each one
        // treats two nulls as equal.
        if (getAgrType() != other.getAgrType()) {
            return false;
        }
        if (getSignType() != other.getSignType()) {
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
        int result2 = (result * PRIME) + getAgrType();
        long $signType = getSignType();
        String $country = getCountry();
        // The long signType is folded into an int by XOR-ing its high 32 bits into its low 32 bits
        // before the cast. For example, signType 5 contributes 5, and 1L<<32 contributes 1.
        // country then joins, with 43 for null.
        result = (((result2 * PRIME) + ((int) ($signType ^ ($signType >>> 32)))) * PRIME) + ($country == null ? 43 : $country.hashCode());
        String $language = getLanguage();
        result = (result * PRIME) + ($language == null ? 43 : $language.hashCode());
        String $signId = getSignId();
        return (result * PRIME) + ($signId == null ? 43 : $signId.hashCode());
    }

    public void setAgrType(int agrType) {
        this.agrType = agrType;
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
        return "RevokeInfoBean(agrType=" + getAgrType() + ", country=" + getCountry() + ", language=" + getLanguage() + ", signType=" + getSignType() + ", signId=" + getSignId() + ")";
    }
}
