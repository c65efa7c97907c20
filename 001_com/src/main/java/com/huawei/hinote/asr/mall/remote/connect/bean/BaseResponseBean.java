/*
 * Turns a JSON response body into a typed result or a NetError. getResult first runs
 * parseResponseJsonString, which reads the code and desc fields through Gson and marks success
 * only for code 0; on failure, code and desc go into the thrown NetError. Subclasses override the
 * parse step, call super first and set result only on success.
 */
package com.huawei.hinote.asr.mall.remote.connect.bean;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.asr.mall.remote.connect.NetError;
import com.huawei.hinote.asr.mall.remote.connect.ResultParser;
import com.huawei.hinote.asr.utils.GsonUtil;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

@NotObfuscationPointCut
public class BaseResponseBean<R> implements ResultParser<R> {
    protected static final String TAG = "BaseResponseBean";
    protected int responseCode = -1;
    protected String responseMsg = "";
    /**
     * Left null here; only a subclass's parse step fills it, so getResult returns null for a plain
     * envelope.
     */
    protected R result;
    protected boolean isSuccess = false;

    @Nullable
    @Override
    public R getResult(String response) throws NetError {
        parseResponseJsonString(response);
        if (!isSuccess) {
            throw new NetError(responseCode, responseMsg);
        }
        return result;
    }

    /**
     * Reads responseCode directly, so it is false before any parse, while the code still holds its
     * starting -1.
     */
    public boolean isSuccess() {
        return responseCode == 0;
    }

    @CallSuper
    protected void parseResponseJsonString(@NonNull String jsonStr) {
        Response response = GsonUtil.fromJson(jsonStr, Response.class);
        if (response != null) {
            responseCode = response.code;
            responseMsg = response.desc;
        } else {
            // A body that does not parse into Response counts as failure with code -1, and
            // responseMsg keeps its previous value.
            responseCode = -1;
        }
        isSuccess = (responseCode == 0);
    }

    @NotObfuscationPointCut
    static class Response {
        int code;
        String desc;
    }
}
