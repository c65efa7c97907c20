package com.huawei.hinote.common.message;

/**
 * 首页布局模式变更事件
 *
 */

public class HomeLayoutModeChangeFuncMsg {
}
