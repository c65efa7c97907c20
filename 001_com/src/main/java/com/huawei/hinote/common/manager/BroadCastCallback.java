package com.huawei.hinote.common.manager;

/**
 * 广播回调接口
 *
 */
public interface BroadCastCallback {
}
