/*
 * Stand-in for com.huawei.hms.support.api.pay.PayResultInfo (HMS payment SDK the tree lacks): the
 * outcome of a payment as the payment service reports it.
 */
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
    private int returnCode;

    private String errMsg;

    private String orderID;

    private String amount;

    private String time;

    private String requestId;

    private String userName;

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUserName() {
        return userName;
    }
}
