package com.huawei.hinote.cover.load;

/**
 * cover 加载读取
 */
public interface CoverLoad {
}
