/*
 * Describes one element of a SignVersionBean list with seven fields. These include the boolean
 * isAgree flag and a clientVersion of its own, separate from the one on the enclosing bean.
 * equals, hashCode and toString each cover all seven fields through the getters, so two entries
 * match only when every field matches. Strings are compared with null treated as a value of its
 * own, and the int, long and boolean fields are compared directly.
 */
package com.huawei.hinote.rescenter.ui.privacy.bean;

public class SignatureInfoBean {
    private int agrType;
    private String country;
    private String language;
    private boolean isAgree;
    private long signType;
    private String signId;
    private String clientVersion;

    protected boolean canEqual(Object other) {
        return other instanceof SignatureInfoBean;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SignatureInfoBean)) {
            return false;
        }
        SignatureInfoBean other = (SignatureInfoBean) obj;
        if (!other.canEqual(this)) {
            return false;
        }
        // The three primitive fields are tested in one short-circuit check. A mismatch there
        // returns before any string is compared.
        if (getAgrType() != other.getAgrType() || isAgree() != other.isAgree() || getSignType() != other.getSignType()) {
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
        // clientVersion takes part in equality, so two entries that differ only in version are
        // unequal.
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

    public int getAgrType() {
        return this.agrType;
    }

    public String getClientVersion() {
        return this.clientVersion;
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
        // The hash takes agrType, isAgree and signType first, then the four strings. The boolean
        // adds 79 when true and 97 when false, and the long is folded by XOR-ing its two 32-bit
        // halves. With agrType 1, isAgree true and signType 0, this gives ((59+1)*59+79)*59+0 =
        // 3619*59 = 213521 before the strings are mixed in.
        int result2 = (((((result * PRIME) + getAgrType()) * PRIME) + (isAgree() ? 79 : 97)) * PRIME) + ((int) (getSignType() ^ (getSignType() >>> 32)));
        String $country = getCountry();
        // Each remaining string multiplies the running value by 59 and adds its hash, or 43 for
        // null. The products overflow and wrap as int arithmetic allows.
        int result3 = (result2 * PRIME) + ($country == null ? 43 : $country.hashCode());
        String $language = getLanguage();
        int result4 = (result3 * PRIME) + ($language == null ? 43 : $language.hashCode());
        String $signId = getSignId();
        int result5 = (result4 * PRIME) + ($signId == null ? 43 : $signId.hashCode());
        String $clientVersion = getClientVersion();
        return (result5 * PRIME) + ($clientVersion == null ? 43 : $clientVersion.hashCode());
    }

    public boolean isAgree() {
        return this.isAgree;
    }

    public void setAgrType(int agrType) {
        this.agrType = agrType;
    }

    public void setAgree(boolean agree) {
        this.isAgree = agree;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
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
        // signType is compared in full by equals but folded to 32 bits for hashing. Two values
        // that fold alike can therefore share a hash without being equal.
        this.signType = signType;
    }

    @Override
    public String toString() {
        return "SignatureInfoBean(agrType=" + getAgrType() + ", country=" + getCountry() + ", language=" + getLanguage() + ", isAgree=" + isAgree() + ", signType=" + getSignType() + ", signId=" + getSignId() + ", clientVersion=" + getClientVersion() + ")";
    }
}
