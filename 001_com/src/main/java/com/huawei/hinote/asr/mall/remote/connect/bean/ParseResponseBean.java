/*
 * Parses a response whose payload is the whole body. Once the envelope code is 0, the same JSON
 * text is read again as a HagResponseBean into result; otherwise result is left as it was and only
 * the code is logged.
 */
package com.huawei.hinote.asr.mall.remote.connect.bean;

import androidx.annotation.NonNull;

import com.huawei.hinote.asr.utils.GsonUtil;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.utils.Logger;

@NotObfuscationPointCut
public class ParseResponseBean extends BaseResponseBean<HagResponseBean> {
    @Override
    protected void parseResponseJsonString(@NonNull String jsonStr) {
        super.parseResponseJsonString(jsonStr);
        if (isSuccess) {
            result = GsonUtil.fromJson(jsonStr, HagResponseBean.class);
        } else {
            Logger.logInfoFormatted(TAG, "response code: ", responseCode);
        }
    }
}
