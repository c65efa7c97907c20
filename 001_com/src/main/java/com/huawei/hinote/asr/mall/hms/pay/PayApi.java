/*
 * Runs one payment through HuaweiPay and reports the return code and result to a PayHandler on the
 * caller's thread. A withholding request takes the place of a plain payment request whenever one
 * is given.
 */
package com.huawei.hinote.asr.mall.hms.pay;

import com.huawei.hinote.asr.mall.hms.common.HmsAgentLog;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.WithholdRequest;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResultInfo;

/**
 * Hands a payment (or a withholding subscription) to the payment service and tells its outcome.
 */
public enum PayApi {
    INSTANCE;

    public void pay(PayReq payReq, WithholdRequest withholdRequest, PayHandler handler) {
        // When withholdRequest is non-null, payReq is not used at all.
        PayResultInfo result = withholdRequest != null ? HuaweiPay.withhold(withholdRequest) : HuaweiPay.pay(payReq);
        // A null result is reported as HuaweiPay.PAY_NOT_PAID, so the handler always gets a code.
        int retCode = result == null ? HuaweiPay.PAY_NOT_PAID : result.getReturnCode();
        HmsAgentLog.info("pay:callback=" + retCode);
        if (handler != null) {
            handler.onResult(retCode, result);
        }
    }
}
