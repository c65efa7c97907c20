package com.galnolia.common.callback;

/**
 * Receives the result of an authorisation request.
 */
public interface IHWRAuthorResultCallback {
    /**
     * 授权回调
     *
     * @param code 授权结果码
     * @param message 结果描述
     * @param policy 范围信息
     */
    void onCallback(int code, String message, String policy);
}
