package com.huawei.hinote.common.helper;

/**
 * 占位符
 */
public final class PlaceholderHolder {
}
