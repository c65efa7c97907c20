/*
 * Abstract view of a store product as a product id and a price group id, each with a getter and a
 * setter for subclasses to implement.
 */
package com.huawei.hinote.asr.mall.bean;

/**
 * A product of the speech-to-text store: the sku it is sold as and its price group.
 */
public abstract class ProductInfo {
    public abstract String getProductId();

    public abstract void setProductId(String productId);

    public abstract String getPriceGroupId();

    public abstract void setPriceGroupId(String priceGroupId);
}
