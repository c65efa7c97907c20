/*
 * Stand-in for com.huawei.hms.framework.network.grs.GrsBaseInfo (HMS route service SDK the tree
 * lacks): who asks for routes, and for which country.
 */
package com.huawei.hms.framework.network.grs;

public class GrsBaseInfo {
    private String appName;

    private String serCountry;

    private String countrySource;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public void setCountrySource(String countrySource) {
        this.countrySource = countrySource;
    }
}
