/*
 * Holds one recharge record and sorts records by creation time, newest first, for list display.
 * Time setters take UTC strings and store epoch milliseconds through TimeUtils.parseUtcToLocal,
 * and formatTime renders the stored creation time. Equality is Object identity, so two records
 * with the same order ID are still distinct.
 */
package com.huawei.hinote.common.mall.bean;

import androidx.annotation.NonNull;

import com.huawei.hinote.base.utils.TimeUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 充值记录信息
 */
public class RechargeInfo implements TextGroup<RechargeInfo>, Serializable {
    @Retention(RetentionPolicy.SOURCE)
    public @interface RechargeState {}

    private static final long serialVersionUID = 5212078112651752545L;

    /**
     * 商品名称
     */
    private String mProductName;

    /**
     * 商品过期时间
     */
    private long mProductExpired;

    /**
     * 价格
     */
    private String mPrice;

    /**
     * 创建时间
     */
    private long mCreateTime = 0;

    /**
     * 币种代码
     */
    private String mCurrencyCode;

    /**
     * 订单流水号
     */
    private String mOrderId;

    /**
     * Compared as exact text by isComplete; any other value, including null, means not complete.
     */
    private String status;

    /**
     * Long.compare with its arguments swapped sorts later times first: this at 100 and another at
     * 200 gives 1, so this follows. Distinct records with equal times give 0.
     */
    @Override
    public int compareTo(@NonNull RechargeInfo another) {
        return this.equals(another) ? 0 : Long.compare(another.getCreateTime(), getCreateTime());
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPrice() {
        return mPrice;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public long getProductExpired() {
        return mProductExpired;
    }

    public String getProductName() {
        return mProductName;
    }

    public boolean isComplete() {
        return "complete".equals(status);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setCreateTime(String createTime) {
        // Stores the creation time as epoch milliseconds from TimeUtils.parseUtcToLocal.
        mCreateTime = TimeUtils.parseUtcToLocal(createTime);
    }

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public void setPrice(String price) {
        this.mPrice = price;
    }

    /**
     * The expiry string goes through the same UTC parse as the creation time, so both hold
     * comparable epoch milliseconds.
     */
    public void setProductExpired(String productExpired) {
        this.mProductExpired = TimeUtils.parseUtcToLocal(productExpired);
    }

    public void setProductName(String productName) {
        this.mProductName = productName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String formatTime() {
        return TimeUtils.formatDateTimeLong(mCreateTime);
    }
}
