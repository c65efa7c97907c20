/*
 * Holds a copy of the HMS PayResultInfo fields together with the application id. HmsHelper builds
 * one only when a payment succeeds, taking the application id from the PayInfoBean.
 */
package com.huawei.hinote.asr.mall.hms;

import com.huawei.hms.support.api.pay.PayResultInfo;

/**
 * 支付结果
 */
public class PayHandleResult {
    private String userName;

    private String orderId;

    private String amount;

    private String errMsg;

    private String time;

    private String requestId;

    private String applicationId;

    /**
     * 构造函数
     *
     * @param payResultInfo 支付结果
     * @param applicationId applicationid
     */
    public PayHandleResult(PayResultInfo payResultInfo, String applicationId) {
        // With a null PayResultInfo, all six copied fields stay null and only applicationId is
        // set.
        if (payResultInfo != null) {
            this.userName = payResultInfo.getUserName();
            this.orderId = payResultInfo.getOrderID();
            this.amount = payResultInfo.getAmount();
            this.errMsg = payResultInfo.getErrMsg();
            this.time = payResultInfo.getTime();
            this.requestId = payResultInfo.getRequestId();
        }
        this.applicationId = applicationId;
    }
}
