package com.huawei.hinote.rescenter.network.client.base.interfaces;

import java.util.Map;

/**
 * 网络请求规范类
 *
 */
public interface RequestApi {

    /**
     * 域名
     */
    String getDomain();

    /**
     * 请求方式：GET,POST
     */
    String getMethod();

    /**
     * 接口地址
     */
    String getUrl();

    /**
     * 请求头参数
     *
     * @return header
     */
    Map<String, String> getHeader();

    /**
     * 请求体参数
     *
     * @return body
     */
    Map<String, Object> getBody();
}
