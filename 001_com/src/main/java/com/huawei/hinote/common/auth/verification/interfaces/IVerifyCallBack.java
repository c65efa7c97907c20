package com.huawei.hinote.common.auth.verification.interfaces;

/**
 * IVerifyCallBack 认证回调接口
 *
 */
public interface IVerifyCallBack {
    /**
     * 认证成功
     */
    void onSuccess();

    /**
     * 认证失败
     *
     * @param error error
     */
    void onFailure(String error);
}
