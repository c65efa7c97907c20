package com.huawei.hinote.rescenter.network.client.base.interfaces;

/**
 * post请求参数urlencode编码
 *
 */
public interface PostParamsUrlEncode {
}
