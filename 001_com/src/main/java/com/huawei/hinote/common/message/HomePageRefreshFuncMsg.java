package com.huawei.hinote.common.message;

/**
 * 首页刷新事件
 *
 */

public class HomePageRefreshFuncMsg {
}
