/*
 * Same two-step parse as ParseResponseBean, with ProductAbilityInfo as the target. The full body
 * is read a second time only when the envelope code is 0. A nonzero code is logged here and then
 * thrown as NetError by getResult.
 */
package com.huawei.hinote.asr.mall.remote.connect.bean;

import androidx.annotation.NonNull;

import com.huawei.hinote.asr.utils.GsonUtil;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.utils.Logger;

@NotObfuscationPointCut
public class ProductAbilityResponseBean extends BaseResponseBean<ProductAbilityInfo> {
    @Override
    protected void parseResponseJsonString(@NonNull String jsonStr) {
        super.parseResponseJsonString(jsonStr);
        if (isSuccess) {
            result = GsonUtil.fromJson(jsonStr, ProductAbilityInfo.class);
        } else {
            Logger.logInfoFormatted(TAG, "response code: ", responseCode);
        }
    }
}
