/*
 * Stand-in for com.huawei.hms.support.api.pay.HuaweiPay (HMS payment SDK the tree lacks): the
 * payment service. There is none on this host, so no payment is ever made: every request answers
 * unpaid (no result).
 */
package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.WithholdRequest;

public final class HuaweiPay {
    /**
     * The payment service's code for a payment that was not made.
     */
    public static final int PAY_NOT_PAID = 30000;

    private HuaweiPay() {
    }

    public static PayResultInfo pay(PayReq payReq) {
        return null;
    }

    public static PayResultInfo withhold(WithholdRequest withholdRequest) {
        return null;
    }
}
