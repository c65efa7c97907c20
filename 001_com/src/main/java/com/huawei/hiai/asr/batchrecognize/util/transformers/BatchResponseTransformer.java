/*
 * Turns a BatchBaseResponse into an Optional of its data for an RxJava map step, or throws
 * BatchRecognizeException carrying the response's code and message. A null response gives empty,
 * and an ok response gives its data, which is empty when the data is null. When
 * ProductUtil.isOemProduct() is true, every non-ok response throws. Otherwise codes 20008, 20011
 * and 20013 are let through as data.
 */
package com.huawei.hiai.asr.batchrecognize.util.transformers;

import com.huawei.hiai.asr.batchrecognize.error.BatchRecognizeException;
import com.huawei.hiai.asr.batchrecognize.log.Log;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.BatchBaseResponse;
import com.huawei.hiai.asr.batchrecognize.util.ProductUtil;

import io.reactivex.functions.Function;

import java.util.Optional;

/**
 * 所有请求提供error errCode表示错误码 返回值为optional 当json data为null时，返回optional.empty(), 否则返回optional 存在
 *
 * @param <T> 实际返回类型
 */
public class BatchResponseTransformer<T> implements Function<BatchBaseResponse<T>, Optional<T>> {
    private static final String TAG = "BatchResponseTransformer";

    @Override
    public Optional<T> apply(BatchBaseResponse<T> response) throws Exception {
        if (response == null) {
            Log.e(TAG, "apply response is null.");
            return Optional.empty();
        }
        if (response.isOk()) {
            return Optional.ofNullable(response.getData());
        }
        int errCode = response.getCode();
        Log.i(TAG, "errCode:" + errCode);
        if (ProductUtil.isOemProduct()) {
            throw new BatchRecognizeException(response.getCode(), response.getMessage());
        }
        // Code 20008 passes only when data is present; with null data it throws, so callers never
        // get an empty Optional for this code.
        if (errCode == 20008) {
            Log.i(TAG, "order already processing");
            if (response.getData() == null) {
                throw new BatchRecognizeException(response.getCode(), response.getMessage());
            }
            Log.i(TAG, "order already processing, task id returned");
            return Optional.ofNullable(response.getData());
        }
        if (errCode == 20011
                || errCode == 20013) {
            Log.i(TAG, "endUpload already processing");
            return Optional.ofNullable(response.getData());
        }
        throw new BatchRecognizeException(response.getCode(), response.getMessage());
    }
}
