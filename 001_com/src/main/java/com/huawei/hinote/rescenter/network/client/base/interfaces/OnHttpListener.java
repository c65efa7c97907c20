package com.huawei.hinote.rescenter.network.client.base.interfaces;

import androidx.annotation.NonNull;

import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;

import okhttp3.Headers;

/**
 * 网络请求回调
 *
 */
public interface OnHttpListener<T> {
    /**
     * 请求成功
     */
    void onSuccess(@NonNull T response, Headers headers);

    /**
     * 请求失败
     */
    void onFailure(ErrorData error, Headers headers);
}
