package com.huawei.hinote.common.message;

/**
 * 首页红点刷新事件
 *
 */

public class HomeRedDotRefreshFuncMsg {
}
