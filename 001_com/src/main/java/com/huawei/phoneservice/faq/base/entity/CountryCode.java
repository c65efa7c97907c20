/*
 * Gson-mapped holder for a JSON countryCode value; it can be set but has no getter.
 */
package com.huawei.phoneservice.faq.base.entity;

import com.google.gson.annotations.SerializedName;

/**
 * CountryCode.
 */

public class CountryCode {

    @SerializedName("countryCode")
    private String countryCode;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
