/*
 * Stand-in for com.huawei.hms.support.api.entity.pay.WithholdRequest (HMS payment SDK the tree lacks): the
 * fields of a payment request.
 */
package com.huawei.hms.support.api.entity.pay;

public class WithholdRequest {
    public String productName;

    public String productDesc;

    public String merchantId;

    public String applicationID;

    public String amount;

    public String requestId;

    public int sdkChannel;

    public String url;

    public String urlVer;

    public String sign;

    public String merchantName;

    public String serviceCatalog;

    public String country;

    public String currency;

    public String extReserved;

    public String tradeType;
}
