package com.huawei.hinote.rescenter.network.client.base.interfaces;

/**
 * 用户相关接口
 *
 */
public interface AuthApi {
}
