/*
 * Holds the payment parameters the store server returns for one order, read-only and all as
 * strings. A caller copies them, unchanged, into a payment request for the payment service.
 * Nothing here validates or formats them, so values pass on exactly as received, the amount
 * included.
 */
package com.huawei.hinote.asr.mall.remote.connect.bean;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * What the store server hands the payment service to pay an order.
 */
@NotObfuscationPointCut
public class PayInfoBean {
    private String productName;
    private String productDesc;
    private String merchantId;
    private String applicationId;
    /**
     * The amount is a string, not a number, so precision is whatever the server sent.
     */
    private String amount;
    private String requestId;
    private String sdkChannel;
    private String url;
    private String urlver;
    /**
     * The signature is carried as received and is only meaningful together with the other fields
     * exactly as received.
     */
    private String sign;
    private String merchantName;
    private String serviceCatalog;
    private String country;
    private String currency;
    /**
     * Passed through untouched alongside the other fields.
     */
    private String extReserved;
    private String tradeType;

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getAmount() {
        return amount;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSdkChannel() {
        return sdkChannel;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlver() {
        return urlver;
    }

    public String getSign() {
        return sign;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getServiceCatalog() {
        return serviceCatalog;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExtReserved() {
        return extReserved;
    }

    public String getTradeType() {
        return tradeType;
    }
}
