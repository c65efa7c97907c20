package com.huawei.hinote.rescenter.utils;

/**
 * 应用提供给户允许下载的资源的类型
 *
 */
public class ContentType {
}
