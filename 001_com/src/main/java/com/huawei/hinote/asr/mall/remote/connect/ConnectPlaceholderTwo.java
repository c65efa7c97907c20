package com.huawei.hinote.asr.mall.remote.connect;

/**
 * 占位
 */

public final class ConnectPlaceholderTwo {
}
