package com.huawei.hinote.common.constants;

/**
 * 资源来源
 */
public interface ResourceOrigin {
}
