package com.huawei.hinote.asr.mall.hms;

import com.huawei.hinote.asr.mall.CallbackResult;

/**
 * 支付结果回调
 */
public interface PayResultCallback extends CallbackResult<PayHandleResult> {
}
