package com.huawei.hinote.asr.mall.remote.connect;

import androidx.annotation.Nullable;

/**
 * 请求结果解析接口
 */

public interface ResultParser<R> {
    /**
     * 支持解析异常, 由调用方处理
     *
     * @param result 请求返回的原始数据
     * @return 处理后的返回值
     */
    @Nullable
    R getResult(String result) throws NetError;
}
