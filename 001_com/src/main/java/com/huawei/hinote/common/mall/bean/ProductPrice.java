/*
 * Serialisable price data for a product: a sale flag plus current and original prices, kept as the
 * strings given. The currency and country codes default to CNY and CN, and nothing in this class
 * changes them.
 */
package com.huawei.hinote.common.mall.bean;

import java.io.Serializable;

public class ProductPrice implements Serializable {
    private static final long serialVersionUID = 8272998555158888081L;

    private String mCurrencyCode = "CNY";

    private String mCountryCode = "CN";

    private boolean mIsSale;

    private String mOriginalPrice;

    private String mPrice;

    public boolean isSale() {
        return mIsSale;
    }

    public String getOriginalPrice() {
        return mOriginalPrice;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setSale(boolean sale) {
        this.mIsSale = sale;
    }

    public void setOriginalPrice(String originalPrice) {
        this.mOriginalPrice = originalPrice;
    }

    public void setPrice(String price) {
        this.mPrice = price;
    }
}
