/*
 * Single-method callback that passes a result code together with a typed payload, used by
 * Repository.
 */
package com.huawei.hinote.asr.mall;

public interface CallbackResult<T> {
    void onResult(int resultCode, T data);
}
