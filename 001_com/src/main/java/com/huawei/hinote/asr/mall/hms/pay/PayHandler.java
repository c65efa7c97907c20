/*
 * Callback for PayApi. It receives the return code and the payment result, which is null when the
 * code was substituted with PAY_NOT_PAID.
 */
package com.huawei.hinote.asr.mall.hms.pay;

import com.huawei.hms.support.api.pay.PayResultInfo;

/**
 * Told the outcome of a payment: the payment service's code and its result.
 */
public interface PayHandler {
    void onResult(int retCode, PayResultInfo payResultInfo);
}
