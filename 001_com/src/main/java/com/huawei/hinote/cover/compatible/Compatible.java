package com.huawei.hinote.cover.compatible;

/** 封面类型兼容过程接口 */
public interface Compatible {
}
